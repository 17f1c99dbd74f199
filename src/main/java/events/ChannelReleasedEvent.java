package events;

/** Posted when the P2P channel of a device is released. */
public final class ChannelReleasedEvent {
    public final String deviceId;

    public ChannelReleasedEvent(String deviceId) {
        this.deviceId = deviceId;
    }
}
