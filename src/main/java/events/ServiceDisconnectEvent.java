package events;

/** Posted when the camera service of a device is disconnected. */
public final class ServiceDisconnectEvent {
    public final String deviceId;

    public ServiceDisconnectEvent(String deviceId) {
        this.deviceId = deviceId;
    }
}
