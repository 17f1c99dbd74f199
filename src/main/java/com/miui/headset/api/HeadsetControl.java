/*
 * Declares seven headset operations, each keyed by a sequence string, a calling package name and a
 * device address, and each returning an int; the four update methods also take an int op or mode.
 */
package com.miui.headset.api;

public interface HeadsetControl {
    int connect(String sequence, String pkgName, String address);

    int disconnect(String sequence, String pkgName, String address);

    int getHeadsetProperty(String sequence, String pkgName, String address);

    int updateHeadsetAudioEffect(String sequence, String pkgName, String address, int op);

    int updateHeadsetFindRing(String sequence, String pkgName, String address, int op);

    int updateHeadsetMode(String sequence, String pkgName, String address, int mode);

    int updateHeadsetVolume(String sequence, String pkgName, String address, int op);
}
