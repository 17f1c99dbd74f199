/*
 * Holds the highest BLE advertisement version the decoder accepts.
 */
package com.xiaomi.melmeza.lyra;

public class MelmeZaLyraVersion {

    public static final byte BLE_VERSION_V1 = (byte) 1;
}
