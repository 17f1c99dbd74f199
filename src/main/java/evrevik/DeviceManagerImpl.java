/*
 * Supplies device records for the circulate device manager: one lazily built local device shared
 * by all instances, and a fresh NFC record, with no id or name, for each Bluetooth MAC asked for.
 * The local record is created once under double-checked locking. After that, every getLocalDevice
 * call re-reads the name from system properties, so a renamed device shows up without rebuilding
 * the record. isLocalDevice compares against that same shared record.
 */
package evrevik;

import android.content.Context;
import android.text.TextUtils;

import com.miui.circulate.api.bean.ExtraBundle;
import com.miui.circulate.api.service.CirculateDeviceInfo;

import com.miui.circulate.api.manager.DeviceManager;
import session.SystemPropertyUtil;

public class DeviceManagerImpl implements DeviceManager {
    private final Context context;
    /**
     * Static, so all instances share one local record; it stays null until the first
     * getLocalDevice call.
     */
    private static volatile CirculateDeviceInfo localDevice = null;

    public DeviceManagerImpl(Context context) {
        this.context = context;
    }

    private String readDeviceName() {
        String deviceName = SystemPropertyUtil.get("persist.private.device_name");
        // Prefers the user-set name and falls back to the market name only when that property is
        // empty.
        if (deviceName.isEmpty()) {
            deviceName = SystemPropertyUtil.get("ro.product.marketname");
        }
        return deviceName;
    }

    private void refreshDeviceName() {
        // Both branches leave the name equal to a fresh read; the comparison only skips the write
        // when the name is unchanged.
        if (localDevice.devicesName != null && !localDevice.devicesName.isEmpty()) {
            String deviceName = readDeviceName();
            if (!TextUtils.equals(deviceName, localDevice.devicesName)) {
                localDevice.devicesName = deviceName;
            }
        } else {
            localDevice.devicesName = readDeviceName();
        }
    }

    @Override
    public CirculateDeviceInfo createNFCDeviceByTypeAndBtMac(String deviceType, String btMac) {
        CirculateDeviceInfo device = new CirculateDeviceInfo();
        device.id = null;
        device.idHash = null;
        device.devicesName = null;
        device.devicesType = deviceType;
        device.deviceProperties = new ExtraBundle.ExtraBundleBuilder()
                .putString("bluetooth_mac", btMac)
                .putBoolean("is_nfc_circulate", true)
                .build();
        return device;
    }

    @Override
    public boolean isLocalDevice(CirculateDeviceInfo device) {
        CirculateDeviceInfo local = getLocalDevice();

        // Relies on CirculateDeviceInfo.equals against the shared record, whose id is the fixed
        // "local_device_id".
        return local.equals(device);
    }

    @Override
    public CirculateDeviceInfo getLocalDevice() {
        if (localDevice == null) {
            synchronized (this) {
                if (localDevice == null) {
                    localDevice = new CirculateDeviceInfo();
                    localDevice.id = "local_device_id";
                    localDevice.idHash = "local_device_idhash";
                    localDevice.deviceProperties = new ExtraBundle.ExtraBundleBuilder().build();
                }
            }
        }

        refreshDeviceName();

        return localDevice;
    }

    @Override
    public void release() {
    }
}
