/*
 * Builds photo data packets whose bytes are a type byte, a 2-byte payload length, a 2-byte id, a
 * format byte and then the payload. These are made with create and read back with toBytes. open
 * only restores the type from received bytes, so an opened packet has format 0 and toBytes returns
 * null.
 */
package com.miui.quasanix.duokanpacket;

import com.drariro.util.ByteArrayUtils;
import com.miui.quasanix.duokanpacket.util.Convertor;

public class PhotoDataPacket {
	private byte mType = 0;
	private byte mFormat = 0;
    private byte[] mData = null;

    /**
     * Reads only data[0]; an empty array throws ArrayIndexOutOfBoundsException.
     */
    public static PhotoDataPacket open(byte[] data) {
    	PhotoDataPacket res = new PhotoDataPacket();
        res.mType = data[0];
        return res;
    }

    public byte type() {
    	return mType;
    }

    public byte format() {
    	return mFormat;
    }

    public static PhotoDataPacket create(byte type, short id, byte format, byte[] data) {
    	PhotoDataPacket res = new PhotoDataPacket();
        res.mType = type;
        res.mFormat = format;
        // For a 100-byte payload, length is 100 and toBytes returns 1 + 2 + 2 + 1 + 100 = 106
        // bytes; a payload over 32767 bytes wraps to a negative length.
        short length = (short) data.length;
        res.mData = ByteArrayUtils.concat(Convertor.byteToByteArray(type), Convertor.shortToByteArray(length),
                Convertor.shortToByteArray(id), Convertor.byteToByteArray(format), data);
        return res;
    }

    public byte[] toBytes() {
        return mData;
    }

    /**
     * Values for the type byte: start, middle and end mark a file's chunks, and the rest are
     * control signals.
     */
    public class Type {
        public static final byte FILE_END = 0;
        public static final byte FILE_START = 1;
        public static final byte FILE_MIDDLE = 2;
        public static final byte FILE_CANCEL = 3;
        public static final byte FILE_SKIP = 4;
        public static final byte FILE_OK = 5;
    }

    /**
     * Values for the format byte that create stores.
     */
    public class Format {
        public static final byte UNKNOWN = 0;
        public static final byte JPEG = 1;
        public static final byte GIF = 2;
        public static final byte MP4 = 3;
    }

}
