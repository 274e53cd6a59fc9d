/*
 * Serializes like JsonBase, but keeps toJson at protected visibility.
 */
package app.ble;

public class ProtectedJsonBase {
    public ProtectedJsonBase() {}
    protected String toJson() {
        return ScooterProtocol.jsonHelper.toJson(this);
    }
}
