package events;

/** Posted when the camera P2P channel of a device is released. */
public final class P2pReleaseEvent {
    public final String deviceId;

    public P2pReleaseEvent(String deviceId) {
        this.deviceId = deviceId;
    }
}
