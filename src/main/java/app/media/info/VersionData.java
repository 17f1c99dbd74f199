/*
 * Builds and reads the version part of a message as a run of tagged fields, each a one-byte
 * subcode followed by its value. The ProtocolInfo constructor encodes the version and protocol
 * name into the inherited payload at once. The no-argument constructor leaves payload untouched
 * and is filled by one of the two parsers. parseVersionText reads subcodes 0x01 and 0x02 into
 * versionInfo, while parseExtended reads 0x01, 0x03 and 0x04 into versionInfo, result and text.
 * Both stop at the first unknown subcode or bad length and report it as -1.
 */
package app.media.info;

import com.evlerio.quasanix.parse.ByteOp;
import app.log.Logger2;
import app.log.ProtocolInfo;

public class VersionData extends Payload
{
    private String tag = "VersionData";

    /**
     * Both parsers write the version into this object and encodeData reads from it; the encoding
     * constructor replaces it with the one passed in.
     */
    private ProtocolInfo versionInfo = new ProtocolInfo();

    /**
     * Stays 1 unless parseExtended meets a 0x03 field, which overwrites it with that field's byte.
     */
    private byte result = 1;

    /**
     * Filled only by a 0x04 field in parseExtended and empty until then.
     */
    private String text = "";

    public VersionData() {
        super();
    }

    public VersionData(ProtocolInfo versionInfo) {
        super();
        this.versionInfo = versionInfo;
        // Because encoding happens here, changes made to versionInfo afterwards do not reach
        // payload.
        this.encodeData();
    }

    /**
     * The result is always five bytes: the subcode, then the four bytes ByteConverter.fromInt
     * gives for version, which the 0x01 parse cases read back with toInt.
     */
    public static byte[] encodeVersion(byte subcode, int version) {
        byte[] body, response;
        body = ByteConverter.fromInt(version);
        response = new byte[5];
        response[0] = subcode;
        System.arraycopy(body, 0, response, 1, 4);
        return response;
    }

    /**
     * Lays out the subcode, a two-byte length, then the text bytes in the platform default
     * charset, and a null text becomes a zero-length field. For "abc" with subcode 0x02 the result
     * is 6 bytes: 0x02, the short 3, then the three characters.
     */
    public static byte[] encodeText(byte subcode, String text) {
        short len;
        byte[] body = text != null ? text.getBytes() : new byte[0];
        // The length is cast to short, and both parsers reject a prefix that reads back negative.
        len = (short) body.length;

        byte[] key = ByteConverter.fromShort(len);
        byte[] data = new byte[3 + body.length];
        data[0] = subcode;
        System.arraycopy(key, 0, data, 1, 2);
        System.arraycopy(body, 0, data, 3, body.length);
        return data;
    }

    /**
     * Sets payload to the version field, followed by the protocol name field when one is set, and
     * returns that same array.
     */
    private byte[] encodeData() {
        byte[] ver, text;

        ver = encodeVersion((byte)0x01, versionInfo.getVersion());
        // The name field is optional, so with a null protocol name only the five version bytes are
        // sent.
        text = null;

        if (versionInfo.getProtocolName() != null) {
            text = encodeText((byte)0x02, versionInfo.getProtocolName());
        }

        if (text != null) {
            Logger2.debug(this.tag, "make: ver and text.");
            payload = ByteOp.concat(ver, text);
        } else {
            Logger2.debug(this.tag, "make: version.");
            payload = ver.clone();
        }

        Logger2.debug(this.tag, "make version data success. len:" + payload.length);
        return payload;
    }

    public byte getResult() {
        return result;
    }

    /**
     * Fields that are absent keep their current values, so a fresh instance still reports result 1
     * when no 0x03 field came in.
     */
    public int parseExtended(byte[] data) {
        int i, len;
        i = 0;
        byte [] body, res, temp;
        byte subcode = 0;

        // Each pass reads the subcode at i and moves i past the whole field, so well-formed input
        // ends exactly at data.length. An empty array parses as success with nothing set.
        while(i < data.length) {
            subcode = data[i];
            Logger2.debug(this.tag, "subcode:" + subcode);
            switch(subcode) {
                case 0x01:
                    Logger2.debug(this.tag, "to parse version, i:" + i);
                    body = new byte[4];
                    System.arraycopy(data, i+1, body, 0, 4);
                    int version = ByteConverter.toInt(body);
                    Logger2.debug(this.tag, "version:" + version);
                    versionInfo.setVersion(version);
                    i += 5;	//1+4
                    break;
                case 0x03:
                    Logger2.debug(this.tag, "to parse version res, i:" + i);
                    res = new byte[1];
                    System.arraycopy(data, i+1, res, 0, 1);
                    byte result = res[0];
                    Logger2.debug(this.tag, "res:" + result);
                    this.result = result;
                    i += 1+1;
                    break;
                case 0x04:
                    Logger2.debug(this.tag, "to parse extra text, i:" + i);
                    res = new byte[2];
                    System.arraycopy(data, i+1, res, 0, 2);
                    // toShort yields a signed value, so a prefix with its top bit set comes out
                    // negative and is rejected below.
                    len = ByteConverter.toShort(res);
                    i += 1+2;

                    //check length
                    if (len < 0) {
                        Logger2.error(this.tag, "invalid data length error during parsing extra text");
                        return -1;
                    } else {
                        // i already points past the length bytes, so for len 5 at i 10 the text
                        // needs a data.length of at least 15.
                        if (i+len > data.length) {
                            Logger2.error(this.tag, "data length error during parsing extra text");
                            return -1;
                        }
                    }

                    temp = new byte[len];
                    System.arraycopy(data, i, temp, 0, len);
                    this.text = new String(temp);
                    i += len;
                    break;
                default:
                    Logger2.error(this.tag, "subcode error");
                    return -1;
            }
        }

        Logger2.debug(this.tag, "parse version data success.");
        return 0;
    }

    /**
     * Runs the same walk as parseExtended but accepts only the version (0x01) and protocol name
     * (0x02) subcodes. Any other subcode, including 0x03 and 0x04, fails with -1.
     */
    public int parseVersionText(byte[] data) {
        int i, len;
        i = 0;
        byte [] body, res, temp;

        while(i < data.length) {
            byte subcode = data[i];
            Logger2.debug(this.tag, "subcode:" + subcode);
            switch(subcode) {
                case 0x01:
                    Logger2.debug(this.tag, "to parse version, i:" + i);
                    body = new byte[4];
                    System.arraycopy(data, i+1, body, 0, 4);
                    int version = ByteConverter.toInt(body);
                    Logger2.debug(this.tag, "version:" + version);
                    versionInfo.setVersion(version);
                    i += 5;	//1+4
                    break;
                case 0x02:
                    Logger2.debug(this.tag, "to parse version text, i:" + i);
                    res = new byte[2];
                    System.arraycopy(data, i+1, res, 0, 2);
                    len = ByteConverter.toShort(res);
                    Logger2.debug(this.tag, "ver text len:" + len);
                    i += 1+2;

                    //check length
                    if (len < 0) {
                        Logger2.error(this.tag, "invalid data length error during parsing version text");
                        return -1;
                    } else {
                        if (i+len > data.length) {
                            Logger2.error(this.tag, "data length error during parsing version text");
                            return -1;
                        }
                    }

                    //read payload
                    temp = new byte[len];
                    System.arraycopy(data, i, temp, 0, len);
                    String text = new String(temp);
                    // A later 0x02 field overwrites an earlier one, so the last name in the data
                    // wins.
                    versionInfo.setProtocolName(text);
                    i += len;
                    break;
                default:
                    Logger2.error(this.tag, "subcode error");
                    return -1;
            }
        }

        Logger2.debug(this.tag, "parse version data success.");
        return 0;
    }
}
