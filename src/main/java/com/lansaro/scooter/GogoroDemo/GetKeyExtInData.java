package com.lansaro.scooter.GogoroDemo;

import app.ble.JsonBase;

import com.google.gson.annotations.Expose;

import java.util.UUID;

/**
 * GetKey request body: the scooter id and the random bytes the scooter gave for the key change.
 */
public class GetKeyExtInData extends JsonBase {
    /**
     * Only Expose fields reach the JSON, under these exact names.
     */
    @Expose
    public UUID ScooterId;
    @Expose
    public byte[] RandBytes;
}
