package events;

/** Posted when a device goes offline. */
public final class DeviceOfflineEvent {
    public final String deviceId;

    public DeviceOfflineEvent(String deviceId) {
        this.deviceId = deviceId;
    }
}
