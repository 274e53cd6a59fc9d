package app.ble;

/**
 * Constants shared by the frame codec: the salt appended to the SHA-256 challenge.
 */
public class ProtocolConstants {
    /**
     * The array stays writable despite final, so no code may change its contents.
     */
    protected static final byte[] salt = {};
}
