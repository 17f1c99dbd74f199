// Stand-in for the vendor mirror and synergy SDK: told when a function of a remote device is
// switched on or off.
package com.xiaomi.mirror.synergy;

public interface MirrorDeviceStatusCallback {
    void onRemoteDeviceStatus(int function, boolean status);
}
