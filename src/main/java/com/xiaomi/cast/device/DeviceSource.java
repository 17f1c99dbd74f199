package com.xiaomi.cast.device;

import android.os.Bundle;

import androidx.mediarouter.media.MediaRouter;

import com.xiaomi.cast.api.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Where a {@link DeviceInfo} comes from, stored in its extra under "device_source": a media route
 * of the cast manager or a Bluetooth device of the Bluetooth manager.
 */
public final class DeviceSource {

    public static final int CAST = 1;
    public static final int BLUETOOTH = 2;

    private DeviceSource() {
    }

    /**
     * One entry per route, in the given order. The default route becomes type -1 (the phone), any
     * other route type 1; a selected route is connected (1), a connecting one 3, the rest 0.
     */
    public static List<DeviceInfo> toDeviceInfoList(List routes) {
        List<DeviceInfo> list = new ArrayList<>();
        for (Object item : routes) {
            MediaRouter.RouteInfo route = (MediaRouter.RouteInfo) item;
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setId(route.getId());
            deviceInfo.setName(route.getName());
            deviceInfo.setType(route.isDefault() ? -1 : 1);
            deviceInfo.setConnectState(route.isSelected() ? 1 : route.isConnecting() ? 3 : 0);
            deviceInfo.setVolume(route.getVolume());
            deviceInfo.setVolumeMax(route.getVolumeMax());
            Bundle bundle = new Bundle();
            bundle.putInt("device_source", CAST);
            deviceInfo.setExtra(bundle);
            list.add(deviceInfo);
        }
        return list;
    }
}
