package app.ranging;

import java.util.Map;

import com.drariro.relay.datawrapper.UwbDeviceWrapper;

/**
 * getDevices returns an untyped Map; the listener hears found and lost devices.
 */
public interface RingController {
    void setListener(RingListener listener);

    Map getDevices();

    interface RingListener {

        void onStart();

        void onDeviceFound(UwbDeviceWrapper device);

        void onDeviceLost(UwbDeviceWrapper device);
    }

    void register();

    void clear2();
}
