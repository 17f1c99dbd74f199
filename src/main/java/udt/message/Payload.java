/*
 * Wraps a byte array as a message payload without copying it; empty() gives a zero-length payload.
 */
package udt.message;

public class Payload {

    private final byte[] data;

    public Payload(byte[] data) {
        this.data = data;
    }

    public static Payload empty() {
        return new Payload(new byte[0]);
    }

    public byte[] getData() {
        return data;
    }
}
