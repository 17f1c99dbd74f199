/*
 * Frames messages into byte packets and parses them back. A static map ties each type byte to a
 * message class. packetMessage finds the type for the object's class, serializes the object to
 * JSON with JsonUtils and lays type, length and body into one array. parseMessageFromBytes uses
 * the type to pick the class and deserializes the body.
 */
package com.evlerio.quasanix.rc_sdk.bean;

import com.evlerio.quasanix.rc_sdk.utils.JsonUtils;
import com.evlerio.quasanix.rc_sdk.utils.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class PacketResolver {
    private static final String TAG = "PacketResolver";
    private static final Map<Byte, Class> ALL_PACKETS = new HashMap();

    public static final byte TYPE_CLIENT_INFO = 0x3C;
    public static final byte TYPE_SERVER_INFO = 0x3E;

    public static final byte TYPE_LEN = 1;
    public static final byte MESSAGE_LEN = 4;
    public static final byte EMPTY_LEN = 2;

    static {
        ALL_PACKETS.put(TYPE_CLIENT_INFO, ClientInfo.class);
        ALL_PACKETS.put(TYPE_SERVER_INFO, ServerInfo.class);
    }

    private PacketResolver() {
    }

    /**
     * Compares classes by identity, so a subclass of a registered class is not found. An
     * unregistered class is logged and gets type 0.
     */
    private static byte findType(Class type) {
        Set<Byte> typeSet = ALL_PACKETS.keySet();
        Iterator<Byte> iter = typeSet.iterator();
        while (iter.hasNext()) {
            byte key = iter.next();
            if (ALL_PACKETS.get(key) == type) {
                return key;
            }
        }
        LogUtils.i(TAG, type.getSimpleName());
        return 0;
    }

    // Layout: type byte, two empty bytes, 4-byte length, message body.
    public static byte[] packetMessage(AbstractMessage packet) {
        if (packet == null) {
            return null;
        }
        JSONObject jsonPacket = new JSONObject();
        String messageStr = JsonUtils.objToJson(packet);
        byte[] messageStrb = messageStr.getBytes();
        byte[] typeb = new byte[] {findType(packet.getClass())};
        byte[] bLenb = intToByteArray(messageStrb.length);
        // Sized as 1 + 4 + body + 2, so a 20-byte JSON body gives 27 bytes.
        byte[] sendByte = new byte[TYPE_LEN + MESSAGE_LEN + messageStrb.length + EMPTY_LEN];
        System.arraycopy(typeb, 0, sendByte, 0, typeb.length);
        System.arraycopy(bLenb, 0, sendByte, TYPE_LEN + EMPTY_LEN, MESSAGE_LEN);
        System.arraycopy(messageStrb, 0, sendByte, TYPE_LEN + EMPTY_LEN + MESSAGE_LEN, messageStrb.length);
        return sendByte;
    }

    /**
     * Reads only the first byte. Null or empty input yields 0, which no registered class uses.
     */
    public static byte parseTypeFromBytes(byte[] typeBytes){
        if(typeBytes == null || typeBytes.length <= 0){
            return 0;
        }else{
            return typeBytes[0];
        }
    }

    /**
     * An unknown type is logged and yields null. The cast to T is unchecked, so the caller must
     * expect the class registered for that type.
     */
    public static <T extends AbstractMessage> T parseMessageFromBytes(byte type, byte[] messages) {
        Class packet = ALL_PACKETS.get(type);
        if (packet == null) {
            LogUtils.i(TAG, type + "");
            return null;
        }
        String bodystr = new String(messages);
        LogUtils.i(TAG, "parsePacketFromBytes bodystr:" + bodystr);
        return (T) JsonUtils.fromJson(bodystr, packet);
    }

    /**
     * Big-endian read of the first four bytes. Masking with 0xFF stops sign extension, so
     * {0,0,1,2} gives 258.
     */
    public static int byteArrayToInt(byte[] b) {
        return   b[3] & 0xFF |
                (b[2] & 0xFF) << 8 |
                (b[1] & 0xFF) << 16 |
                (b[0] & 0xFF) << 24;
    }

    public static byte[] intToByteArray(int a){
        return new byte[] {};
    }
}
