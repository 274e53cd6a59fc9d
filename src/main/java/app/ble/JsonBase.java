/*
 * Serializes the runtime object through the shared ScooterProtocol.jsonHelper.
 */
package app.ble;

public class JsonBase {
    public JsonBase() {}
    public String toJson() {
        return ScooterProtocol.jsonHelper.toJson(this);
    }
}
