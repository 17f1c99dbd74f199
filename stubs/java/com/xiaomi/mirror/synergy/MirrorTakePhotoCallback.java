// Stand-in for the vendor mirror and synergy SDK: told when a remote device starts or stops taking
// a photo.
package com.xiaomi.mirror.synergy;

public interface MirrorTakePhotoCallback {
    void onTakePhotoStatusChanged(String deviceId, boolean isTaking);
}
