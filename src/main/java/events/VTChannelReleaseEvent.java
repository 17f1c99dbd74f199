package events;

/** Posted when the working VT channel of a device is released. */
public final class VTChannelReleaseEvent {
    public final String deviceId;

    public VTChannelReleaseEvent(String deviceId) {
        this.deviceId = deviceId;
    }
}
