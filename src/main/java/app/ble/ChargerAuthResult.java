/*
 * Holds the key data, key cipher and charger UUID returned by authentication; fromJson builds one
 * through ScooterProtocol.jsonHelper.
 */
package app.ble;

import com.google.gson.annotations.Expose;

import java.util.UUID;

public class ChargerAuthResult {
    @Expose
    public byte[] keyData;
    @Expose
    public byte[] keyCipher;
    @Expose
    public UUID deviceUuid;

    public ChargerAuthResult() {}

    protected static ChargerAuthResult fromJson(String _json) {
        return ScooterProtocol.jsonHelper.fromJson(_json, ChargerAuthResult.class);
    }
}
