package pin;

import com.miui.circulate.device.api.DeviceInfo;

import java.util.List;

/**
 * Callback of PinClient: told when the devices of the watched categories change.
 */
public interface PinClientCallback {

    void onDeviceChanged(DeviceInfo deviceInfo);

    /**
     * fullList is true when devices holds every device of the watched categories.
     */
    void onDeviceListChanged(List<DeviceInfo> devices, boolean fullList);
}
