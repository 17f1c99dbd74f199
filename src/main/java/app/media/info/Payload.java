package app.media.info;

/**
 * Base of the media control packets and their parts: holds the encoded bytes that the subclasses
 * build.
 */
public class Payload {
    protected byte[] payload = null;

    public byte[] toBytes() {
        return payload;
    }
}
