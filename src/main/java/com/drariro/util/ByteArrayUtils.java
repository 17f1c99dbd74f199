/*
 * Builds one new array holding the given byte arrays back to back, in argument order. It sums
 * their lengths first, then copies each array in with System.arraycopy.
 */
package com.drariro.util;

public abstract class ByteArrayUtils {
    public static byte[] concat(byte[]... array) {
        int size_all = 0;
        for (int i = 0, length = array.length; i < length; ++i) {
            size_all += array[i].length;
        }
        byte resultBytes[] = new byte[size_all];
        int pos = 0;
        for (int i = 0, length = array.length; i < length; ++i) {
            // pos is the running write offset. With inputs of lengths 2 and 3, the second copy
            // fills indices 2 to 4.
            System.arraycopy(array[i], 0, resultBytes, pos, array[i].length);
            pos += array[i].length;
        }
        return resultBytes;
    }
}
