package com.drariro.base.utils;

import java.util.Arrays;
import java.util.Objects;

public class ByteUtil {

    /**
     * Byte array cant find search byte array.
     */
    public static final int NOT_FOUND = -1;

    private ByteUtil() {
    }

    /**
     * 将字节数组转换为 int，最多读取 8 个字节。
     *
     * @param data 数据
     * @return int
     */
    public static int toInt(byte[] data) {
        final int len = Math.min(data.length, Long.BYTES);
        int value = 0;
        // For two bytes this reads big-endian: {0x01, 0x02} gives 0x0102 = 258.
        for (int i = 0; i < len; i++) {
            // Mask强制转换为无符号数
            value = (value << 8) | (data[i] & 0xFF);
        }
        return value;
    }

    /**
     * 查找 sub 字节数组是否包含在字节数组 src 中，如果包含，则返回起始位置的下标，否则返回 -1。
     *
     * @param src 源字符 byte 数组
     * @param sub 需要查找的 byte 数组
     * @return 搜索 byte 数组在 src 的开始下标，否则为 -1。
     */
    public static int find(byte[] src, byte[] sub) {
        Objects.requireNonNull(src);
        Objects.requireNonNull(sub);
        // Equal lengths need a whole-array match; a longer sub can never match.
        if (sub.length == src.length) {
            return Arrays.equals(sub, src) ? 0 : NOT_FOUND;
        }
        if (sub.length > src.length) {
            return NOT_FOUND;
        }
        int ret = NOT_FOUND;
        // Only starts where sub still fits are tried, so src of 5 and sub of 2 give starts 0 to 3;
        // {2,3} in {1,2,3,2,3} returns 1.
        for (int i = 0, len = src.length - sub.length + 1; i < len; i++) {
            if (src[i] == sub[0]) {
                int k = i;
                boolean match = true;
                for (int j = 0; j < sub.length; j++, k++) {
                    if (src[k] != sub[j]) {
                        match = false;
                        break;
                    }
                }
                if (match) {
                    ret = i;
                    break;
                }
            }
        }
        return ret;
    }
}
