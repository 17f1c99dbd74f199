/*
 * Exposes a key string from the native "utils" library, which is loaded when this class is first
 * initialized.
 */
package com.evlerio.quasanix.rc_sdk.utils;

public abstract class NativeLib {

    static {
        System.loadLibrary("utils");
    }

    public static native String getSecretKey();
}
