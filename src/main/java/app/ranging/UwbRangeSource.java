package app.ranging;

import java.util.Map;

import com.drariro.relay.datawrapper.UwbDeviceWrapper;

/**
 * getDevices returns the devices by id; the listener hears found and lost devices.
 */
public interface UwbRangeSource {
    void setListener(DeviceListener listener);

    Map<String, UwbDeviceWrapper> getDevices();

    interface DeviceListener {

        void onStart();

        void onDeviceFound(UwbDeviceWrapper device);

        void onDeviceLost(UwbDeviceWrapper device);
    }

    void register();

    void clearSavedUwbDevices();
}
