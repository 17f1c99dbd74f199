package com.xiaomi.dist.universalclipboardservice.utils;

import java.util.Arrays;

public class ArrayUtil {
    /**
     * concat bytes arrays
     *
     * @param first one bytes array
     * @param rest other byte arrays
     * @return joined one
     */
    public static byte[] concatAll(byte[] first, byte[]... rest) {
        // The result length is the sum of all inputs, in argument order; lengths 2, 3 and 1 give 6
        // bytes. A null array throws.
        int totalLength = first.length;
        for (byte[] array : rest) {
            totalLength += array.length;
        }
        byte[] result = Arrays.copyOf(first, totalLength);
        int offset = first.length;
        for (byte[] array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }

    /**
     * get a sub array of one array
     *
     * @param src  src array
     * @param byte_len the length you want to
     * @return a new sub array
     */
    public static byte[] subBytes_H(byte[] src, int byte_len) {
        // Copies the last byte_len bytes: length 5 with byte_len 2 takes indexes 3 and 4. A
        // byte_len above src.length throws.
        byte[] result = new byte[byte_len];
        int n = src.length - byte_len;
        int j = 0;
        for (int i = n; i < src.length; i++) {
            result[j] = src[i];
            j++;
        }
        return result;
    }

    /**
     * get a sub array of one array
     *
     * @param src  src array
     * @param byte_len the length you want to
     * @return a new sub array
     */
    public static byte[] subBytes_Q(byte[] src, int byte_len) {
        // Copies the first byte_len bytes; byte_len must not exceed src.length.
        byte[] result = new byte[byte_len];
        for (int i = 0; i < byte_len; i++) {
            result[i] = src[i];
        }
        return result;
    }
}
