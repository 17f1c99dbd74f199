package com.xiaomi.vtcamera;

public abstract class StringConcatenator {
    /**
     * A null argument is appended as the text "null", as StringBuilder does.
     */
    public static StringBuilder concat(String str1, String str2, String str3, String str4, String str5) {
        return (new StringBuilder()).append(str1).append(str2).append(str3).append(str4).append(str5);
    }
}
