/*
 * Holds one static prepare() method, with an empty body, called before configs are built.
 */
package com.miui.wifidisplay;

public abstract class VirtualDisplayHelper {
    public static void prepare() {
    }
}
