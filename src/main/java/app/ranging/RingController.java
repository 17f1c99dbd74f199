package app.ranging;

import java.util.Map;

import com.drariro.relay.datawrapper.UwbDeviceWrapper;

/**
 * getDevices returns the devices by id; the listener hears found and lost devices.
 */
public interface RingController {
    void setListener(RingListener listener);

    Map<String, UwbDeviceWrapper> getDevices();

    interface RingListener {

        void onStart();

        void onDeviceFound(UwbDeviceWrapper device);

        void onDeviceLost(UwbDeviceWrapper device);
    }

    void register();

    void clear2();
}
