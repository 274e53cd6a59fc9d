package app.ble;

/**
 * Constants shared by the frame codec. The salt appended to the SHA-256 challenge is one of the
 * hidden literals of this package and is left empty, like the others.
 */
public class ProtocolConstants {
    protected static final byte[] salt = {};
}
