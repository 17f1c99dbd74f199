/*
 * Callbacks for device changes within one feature, invoked by SettingDataController on the main
 * looper when its content observer reports a change.
 */
package app.devicesettings;

public interface DeviceInfoListener {
    void onDeviceInfoAdded(String feature, DeviceInfo2 deviceInfo);

    void onDeviceInfoDeleted(String feature, String deviceId);

    void onDeviceLastUsedTimeChanged(String feature, String deviceId, long lastUsedTime);

    void onDeviceNameChanged(String feature, String deviceId, String deviceName);

    void onDeviceStatusChanged(String feature, String deviceId, int status);
}
