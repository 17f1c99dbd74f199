/*
 * Builds TvRemoteInfo objects for a TV remote: small factories set one group of fields, and
 * parsePayload fills identity fields and then decodes a byte payload according to messageType. A
 * remote_control_response payload is one leading byte followed by UTF-8 text; every other message
 * type is a run of type, length, value entries whose type byte selects which field the first value
 * byte or the decoded text sets. Parse errors are logged and the partly filled object is still
 * returned.
 */
package tvremote;

import com.drariro.tvremote.api.TvRemoteInfo;
import com.miui.circulate.log.Logger2;

import java.nio.charset.StandardCharsets;

public abstract class TvRemoteInfoParser {
    /**
     * Malformed UTF-8 sequences become replacement characters rather than an exception.
     */
    public static String decodeUtf8(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static TvRemoteInfo newInfoWithAppIcons(String id, String appIconsData) {
        TvRemoteInfo tvInfo = new TvRemoteInfo(id);
        tvInfo.setAppIconsData(appIconsData);
        return tvInfo;
    }

    public static TvRemoteInfo newInfoWithImage(String id, String imageName, String imageUri) {
        TvRemoteInfo tvInfo = new TvRemoteInfo(id);
        tvInfo.setImageName(imageName);
        tvInfo.setImageUri(imageUri);
        return tvInfo;
    }

    public static TvRemoteInfo newLostInfo(String id) {
        TvRemoteInfo tvInfo = new TvRemoteInfo(id);
        tvInfo.setTvLost(true);
        return tvInfo;
    }

    /**
     * Does not throw for bad input inside the try: a null payload or messageType, or a malformed
     * entry, is logged, and fields set before the failure remain.
     */
    public static TvRemoteInfo parsePayload(String id, String wlanMac, String p2pMac, String ip, String name, byte[] payload, String messageType) {
        TvRemoteInfo tvRemoteInfo = new TvRemoteInfo(id);
        tvRemoteInfo.setId(id);
        tvRemoteInfo.setWlanMac(wlanMac);
        tvRemoteInfo.setP2pMac(p2pMac);
        tvRemoteInfo.setIp(ip);
        tvRemoteInfo.setName(name);
        try {
            if (messageType.equals("remote_control_response")) {
                // The first byte is skipped; an empty payload makes length -1, the allocation
                // throws and only the identity fields are set.
                int length = payload.length - 1;
                byte[] payloadArr = new byte[length];
                System.arraycopy(payload, 1, payloadArr, 0, length);
                tvRemoteInfo.setMessageOfRC(new String(payloadArr, StandardCharsets.UTF_8));
            } else {
                // Payload is a sequence of type, length, value entries
                int i = 0;
                while (i < payload.length) {
                    byte type = payload[i];
                    int lengthIndex = i + 1;
                    // The length is a signed byte, so a declared length above 127 is negative and
                    // the allocation throws; a value running past the payload's end throws in
                    // arraycopy; either stops the loop with earlier entries kept.
                    byte length = payload[lengthIndex];
                    byte[] tmpPayload = new byte[length];
                    System.arraycopy(payload, lengthIndex + 1, tmpPayload, 0, length);
                    // Skips the type byte, the length byte and the value. Example: bytes 2, 1, 1
                    // give type 2, length 1, value {1}; i becomes 3 and, for a general message
                    // type, setStateOfPIP(1) is called.
                    i += length + 2;
                    String value = decodeUtf8(tmpPayload);
                    Logger2.info("ParseUtils", "type: " + ((int) type) + " ,length: " + ((int) length) + " ,value: " + value);
                    // An entry with length 0 makes tmpPayload[0] throw in every branch that reads
                    // it, ending parsing.
                    if (messageType.equals("set_tv_response")) {
                        if (type == 2 || type == 4 || type == 5) {
                            // Types 2, 4 and 5 all set the same code, so the last such entry wins.
                            tvRemoteInfo.setSetCode(tmpPayload[0]);
                        }
                    } else if (messageType.equals("check_authority_ret") || messageType.equals("check_code_ret")) {
                        if (type == 6) {
                            tvRemoteInfo.setAuthorityCode(tmpPayload[0]);
                        }
                    } else {
                        // General messages: 1 sets PIP support, 2 PIP state, 3 note support, 4
                        // note text or change flag depending on messageType, 5 screen state, 9
                        // switch action, 11 Lyra RC support; other types are ignored.
                        if (type != 1) {
                            if (type == 2) {
                                tvRemoteInfo.setStateOfPIP(tmpPayload[0]);
                            } else if (type != 3) {
                                if (type != 4) {
                                    if (type != 5) {
                                        if (type != 9) {
                                            if (type == 11) {
                                                tvRemoteInfo.setSupportLyraRC(tmpPayload[0]);
                                            }
                                        } else {
                                            tvRemoteInfo.setSwitchAction(tmpPayload[0]);
                                        }
                                    } else {
                                        tvRemoteInfo.setStateOfScreen(tmpPayload[0]);
                                    }
                                } else if (messageType.equals("get_tv_response")) {
                                    // Only here is the decoded text used instead of the first
                                    // value byte.
                                    tvRemoteInfo.setMessageOfNote(value);
                                } else if (messageType.equals("get_tv_state")) {
                                    tvRemoteInfo.setNoteChange(tmpPayload[0]);
                                }
                            } else {
                                tvRemoteInfo.setSupportNote(tmpPayload[0]);
                            }
                        } else {
                            tvRemoteInfo.setSupportPIP(tmpPayload[0]);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error("ParseUtils", " parsePayload fail:" + e);
        }
        return tvRemoteInfo;
    }
}
