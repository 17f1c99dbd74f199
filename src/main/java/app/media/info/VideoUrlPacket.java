/*
 * Encodes and decodes video fields (resolution, URL, title, border and edit state) as tagged
 * fields, each a one-byte tag and its value. String fields carry a two-byte length.
 * encodeResolutionUrl and encodeContent each store a two-byte total length followed by the fields
 * in the inherited payload. parseUrlAndResolution and parseMusicFields read tagged fields back
 * into the same members. Both parsers treat data[0] as a tag, so encoder output must be passed in
 * starting after its two-byte total length.
 */
package app.media.info;

import com.evlerio.quasanix.parse.ByteOp;
import app.log.Logger2;

public class VideoUrlPacket extends Payload
{
    private String tag = "VideoURL";

    /**
     * Set only by the full constructor once a URL is present; the parsers leave it alone.
     */
    private boolean valid = false;

    private byte resolution = 0;

    private String url = null;

    private String title = null;

    private short border = 0;

    private byte editState = 0;

    public VideoUrlPacket() {
        super();
    }

    public VideoUrlPacket(byte resolution, String title, String url, int border, int editState) {
        super();
        // With a null url the constructor returns before assigning anything, so every field keeps
        // its default and valid stays false.
        if (url == null) {
            Logger2.warn("VideoURL", "music url is null");
            return;
        }
        this.resolution = resolution;
        this.title = title;
        // border and editState arrive as int and are narrowed to short and byte, which drops their
        // higher bits.
        this.border = (short) border;
        this.editState = (byte) editState;

        this.url = url;

        valid = true;
    }

    /**
     * Always two bytes, the tag then the one-byte value, in the form the 0x08 and 0x11 cases read
     * back.
     */
    public static byte[] encodePair(byte subcode, byte data) {
        byte[] re = new byte[2];
        re[0] = subcode;
        re[1] = data;

        return re;
    }

    /**
     * Uses the same layout as VersionData.encodeText: the tag, a two-byte short length, then the
     * text in the platform default charset. A null text gives an empty body.
     */
    public static byte[] encodeString(byte subcode, String text) {
        short len;
        byte[] body = text != null ? text.getBytes() : new byte[0];
        len = (short) body.length;

        byte[] key = ByteConverter.fromShort(len);
        byte[] data = new byte[3 + body.length];
        data[0] = subcode;
        System.arraycopy(key, 0, data, 1, 2);
        System.arraycopy(body, 0, data, 3, body.length);

        return data;
    }

    public byte[] encodeResolutionUrl() {
        byte[] resolution, url, temp;

        // Resolution always goes first, and the URL field follows only when url is set.
        resolution = encodePair((byte)0x08, this.resolution);
        url = null;

        if (this.url != null) {
            url = encodeString((byte)0x03, this.url);
        }

        if (url != null) {
            // The prefix counts only the field bytes, not itself. For url "ab" the fields take 2 +
            // 5 = 7 bytes, so the prefix says 7 and payload is 9 bytes.
            temp = ByteConverter.fromShort((short) (resolution.length + url.length));
            Logger2.debug(this.tag, "make: res, url.");
            payload = ByteOp.concat(temp, resolution, url);
        } else {
            temp = ByteConverter.fromShort((short) resolution.length);
            Logger2.debug(this.tag, "make: res.");
            payload = ByteOp.concat(temp, resolution);
        }

        Logger2.debug(this.tag, "data len:" + payload.length);
        return payload;
    }

    public byte[] encodeContent() {
        byte[] url, title, borderType, border, temp;

        // A null url is written here as a 0x03 field of length zero.
        url = encodeString((byte)0x03, this.url);
        title = new byte[0];

        if (this.title != null) {
            title = encodeString((byte)0x04, this.title);
        }

        // Border is a bare 0x10 tag followed by two raw bytes with no length prefix, which is how
        // parseMusicFields reads it.
        borderType = new byte[]{0x10};
        border = ByteConverter.fromShort(this.border);
        byte[] editState = encodePair((byte)0x11, this.editState);

        // The trailing +1 counts the borderType tag byte. For url "ab" and no title the sum is 0 +
        // 5 + 2 + 2 + 1 = 10, and payload is 12 bytes.
        temp = ByteConverter.fromShort((short)(title.length + url.length + border.length + editState.length + 1));
        Logger2.info(this.tag, "data content:" + temp[0] + " : " + temp[1]);

        // The title, when present, comes before the URL. parseMusicFields takes fields in any
        // order, so this order matters only for the bytes sent.
        payload = ByteOp.concat(temp, title, url, borderType, border, editState);

        Logger2.info(this.tag, "data content len:" + payload.length);

        for (int i = 0; i < payload.length; i++) {
            Logger2.error(this.tag, "data content: " + payload[i]);
        }

        return payload;
    }

    /**
     * Accepts only tags 0x08 and 0x03. Each field overwrites the matching member, so with a
     * repeated tag the last one wins. Returns 0 on success and -1 on an unknown tag or bad length.
     */
    public int parseUrlAndResolution(byte[] data) {
        int i, len;
        i = 0;
        byte [] res, temp;

        while(i < data.length) {
            byte type = data[i];
            Logger2.debug(this.tag, "type:" + type);
            switch(type) {
                case 0x08:
                    resolution = data[i+1];
                    Logger2.debug(this.tag, "resolution:" + resolution);
                    i += 1+1;
                    break;
                case 0x03:
                    Logger2.debug(this.tag, "to parse url, i:" + i);
                    res = new byte[2];
                    System.arraycopy(data, i+1, res, 0, 2);
                    // A negative short, or a length that runs past the end of data, is rejected
                    // before anything is copied.
                    len = ByteConverter.toShort(res);
                    Logger2.debug(this.tag, "url len:" + len);
                    i += 1+2;

                    //check length
                    if (len < 0) {
                        Logger2.error(this.tag, "invalid data length error during parsing url");
                        return -1;
                    } else {
                        if (i+len > data.length) {
                            Logger2.error(this.tag, "data length error during parsing url");
                            return -1;
                        }
                    }

                    //read payload
                    temp = new byte[len];
                    System.arraycopy(data, i, temp, 0, len);
                    url = new String(temp);
                    i += len;
                    break;
                default:
                    Logger2.warn(this.tag, "invalid type:" + type);
                    return -1;
            }
        }

        return 0;
    }

    /**
     * Reads the fields encodeContent writes (URL, title, border and edit state) but not 0x08, so
     * resolution data makes it fail with -1. Empty input returns 0 and changes nothing.
     */
    public int parseMusicFields(byte[] data) {
        int i, len;
        i = 0;
        byte [] res, temp;

        while(i < data.length) {
            byte type = data[i];
            Logger2.debug(this.tag, "type:" + type);
            switch(type) {
                case 0x03:
                    Logger2.debug(this.tag, "to parse url, i:" + i);
                    res = new byte[2];
                    System.arraycopy(data, i+1, res, 0, 2);
                    len = ByteConverter.toShort(res);
                    Logger2.debug(this.tag, "url len:" + len);
                    i += 1+2;

                    //check length
                    if (len < 0) {
                        Logger2.error(this.tag, "invalid data length error during parsing url");
                        return -1;
                    } else {
                        if (i+len > data.length) {
                            Logger2.error(this.tag, "data length error during parsing url");
                            return -1;
                        }
                    }

                    //read payload
                    temp = new byte[len];
                    System.arraycopy(data, i, temp, 0, len);
                    url = new String(temp);
                    i += len;
                    Logger2.debug(this.tag, "mUrl: " + this.url);
                    break;
                case 0x04:
                    Logger2.debug(this.tag, "to parse title, i:" + i);
                    res = new byte[2];
                    System.arraycopy(data, i+1, res, 0, 2);
                    len = ByteConverter.toShort(res);
                    Logger2.debug(this.tag, "title len:" + len);
                    i += 1+2;

                    //check length
                    if (len < 0) {
                        Logger2.error(this.tag, "invalid data length error during parsing url");
                        return -1;
                    } else {
                        if (i+len > data.length) {
                            Logger2.error(this.tag, "data length error during parsing url");
                            return -1;
                        }
                    }

                    //read payload
                    temp = new byte[len];
                    System.arraycopy(data, i, temp, 0, len);
                    title = new String(temp);
                    i += len;
                    Logger2.debug(this.tag, "mTitle: " + this.title);
                    break;
                case 0x10:
                    res = new byte[2];
                    System.arraycopy(data, i+1, res, 0, 2);
                    // The two border bytes are read back as a signed short, matching how
                    // encodeContent wrote them from one.
                    this.border = ByteConverter.toShort(res);
                    i += 1+2;
                    Logger2.debug(this.tag, "border: " + this.border);
                    break;
                case 0x11:
                    this.editState = data[i+1];
                    Logger2.debug(this.tag, "music edit state:" + this.editState);
                    i += 1+1;
                    break;
                default:
                    Logger2.warn(this.tag, "invalid type:" + type);
                    return -1;
            }
        }

        return 0;
    }
}
