/*
 * Holds the version numbers that ServiceRegistry.getAdvertiseBytes writes into its register-device
 * advertisement.
 */
package com.xiaomi.melmeza;

public class MelmeZaVersion {
    //主版本号
    public static final int  MAJOR_VERSION = 0x00;
    //v2 主版本号
    public static final int MAJOR_VERSION_V2 = 0x01;

    public static final int SUB_VERSION = 0x03;

    public static final int LYRA_SUB_VERSION = 0x04;

    public static final int OPEN_LYRA_VERSION = 0x08;
}
