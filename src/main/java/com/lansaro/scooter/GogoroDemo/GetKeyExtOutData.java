package com.lansaro.scooter.GogoroDemo;

import com.google.gson.annotations.Expose;

/**
 * GetKey reply: the 64-byte key sent to the scooter and the phone's matching key device.
 */
public class GetKeyExtOutData {
    @Expose
    public byte[] KeyScooter;
    @Expose
    public byte[] KeyDevice;

    /**
     * Byte-array fields are read from Base64 text. A field missing from the JSON stays null.
     */
    public static GetKeyExtOutData fromJson(String json) {
        return JsonUtils.deserialize(json, GetKeyExtOutData.class);
    }
}
