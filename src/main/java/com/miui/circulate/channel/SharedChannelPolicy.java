/*
 * Declares separate accept and reject tests on a string, each returning a boolean.
 */
package com.miui.circulate.channel;

public interface SharedChannelPolicy {
    boolean accept(String str);

    boolean reject(String str);
}
