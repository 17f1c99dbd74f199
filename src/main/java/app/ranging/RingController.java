package app.ranging;

import java.util.Map;

import app.device2.UwbDevice;

/**
 * getDevices returns an untyped Map; the listener hears found and lost devices.
 */
public interface RingController {
    void setListener(RingListener listener);

    Map getDevices();

    interface RingListener {

        void onStart();

        void onDeviceFound(UwbDevice device);

        void onDeviceLost(UwbDevice device);
    }

    void register();

    void clear2();
}
