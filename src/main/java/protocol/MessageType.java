package protocol;

/**
 * The first byte of a device profile packet on the shared channel: a request for a device's
 * profile, or the response that carries it.
 */
public enum MessageType {
    REQUEST,
    RESPONSE;

    public byte byteValue() {
        return (byte) ordinal();
    }

    public int intValue() {
        return ordinal();
    }
}
