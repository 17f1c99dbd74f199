// Stand-in for the vendor mirror and synergy SDK: told of changes to the mirror desktop. The desktop
// info arrives as the SDK's Parcelable desktop info.
package com.xiaomi.mirror.synergy;

import android.os.Parcelable;

import java.util.List;

public interface MirrorDesktopCallback {
    void onDeviceListUpdate(List<?> deviceInfoList);

    void onMirrorDesktopShow(Parcelable mirrorDesktopInfo);

    void onMirrorDesktopHide();

    void onMirrorSeatChanged(int seat);

    void onMirrorDesktopConfigChanged(Parcelable mirrorDesktopInfo);

    void onMirrorDeskOpenOrClose(boolean open);

    void onMirrorDesktopIconChanged(boolean iconDisabled);
}
