package app.handoff;

/**
 * A handoff message as sent: the encoded header and payload, and an optional second array (the
 * deeplink) that travels beside it.
 */
public final class ByteArrayPair {
    public final byte[] first;
    public final byte[] second;

    public ByteArrayPair(byte[] first, byte[] second) {
        this.first = first;
        this.second = second;
    }
}
