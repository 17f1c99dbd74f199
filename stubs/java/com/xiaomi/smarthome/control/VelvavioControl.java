package com.xiaomi.smarthome.control;

import android.content.Context;

import com.miui.circulate.device.api.DeviceInfo;

import java.util.ArrayList;

/**
 * Stand-in for the smart-home app's device control SDK (com.xiaomi.smarthome.control.VelvavioControl).
 * The smart-home app is a host that is not present here: every status query reports "not ready"
 * (-1, the callers take only 0 as ready), state requests and saves reach nothing, release does nothing.
 */
public interface VelvavioControl {

    Factory FACTORY = new Factory();

    static VelvavioControl create(Context context, boolean quickControlAllDevices, String tag) {
        return FACTORY.create(context, quickControlAllDevices, tag);
    }

    int queryStatus(String tag);

    int getLoginState(String tag);

    int requestUpdateState(String from, ArrayList<DeviceInfo> devices);

    void saveDevice(String tag, DeviceInfo device);

    void release(String tag);

    final class Factory {
        public VelvavioControl create(Context context, boolean quickControlAllDevices, String tag) {
            return new VelvavioControl() {
                @Override
                public int queryStatus(String tag) {
                    return -1;
                }

                @Override
                public int getLoginState(String tag) {
                    return -1;
                }

                @Override
                public int requestUpdateState(String from, ArrayList<DeviceInfo> devices) {
                    return -1;
                }

                @Override
                public void saveDevice(String tag, DeviceInfo device) {
                }

                @Override
                public void release(String tag) {
                }
            };
        }
    }
}
