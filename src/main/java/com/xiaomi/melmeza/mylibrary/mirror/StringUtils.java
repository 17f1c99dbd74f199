package com.xiaomi.melmeza.mylibrary.mirror;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * 获取 UTF8 字符串的边界
     * Returns the start index of the UTF8 character that contains {@code requestedIndex}, or the
     * array length if {@code requestedIndex} is not before the end of the array.
     * @param bytes 字节数组
     * @param requestedIndex 查询的索引
     * @return 边界
     */
    public static int getUtf8TruncationIndex(byte[] bytes, int requestedIndex) {
        int length = bytes.length;
        // An index at or past the end needs no truncation.
        if (length <= requestedIndex) {
            return length;
        }
        // Steps back over continuation bytes (10xxxxxx) to an ASCII or lead byte; in 61 C3 A9,
        // index 2 gives 1.
        for (int i = requestedIndex; ; i--) {
            if ((bytes[i] & 0x80) == 0) {
                return i;
            } else if ((bytes[i] & 0xC0) == 0xC0) {
                return i;
            }
        }
    }
}
