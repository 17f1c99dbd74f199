// Stand-in for the vendor mirror and synergy SDK: told the id of the device being shared with
// (empty when sharing stops).
package com.xiaomi.mirror.synergy;

public interface MirrorShareCallback {
    void onShareStatusChanged(String status);
}
