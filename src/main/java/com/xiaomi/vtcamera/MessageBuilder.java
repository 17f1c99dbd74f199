/*
 * Starts a new StringBuilder holding the given text, ready for further appends.
 */
package com.xiaomi.vtcamera;

public abstract class MessageBuilder {
    public static StringBuilder newBuilder(String desc) {
        StringBuilder sb = new StringBuilder();
        sb.append(desc);
        return sb;
    }
}
