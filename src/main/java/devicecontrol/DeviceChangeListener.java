package devicecontrol;

import com.miui.circulate.device.api.DeviceInfo;

import java.util.List;

/**
 * Told of the devices a DeviceControlManager watches: one device that changed, or the whole list
 * of its categories (isFirstQuery for the list read at registration).
 */
public interface DeviceChangeListener {
    void onDeviceChange(DeviceInfo device);

    void onDeviceListChange(List<DeviceInfo> devices, boolean isFirstQuery);
}
