package events;

/** Posted when the cast of a remote camera is disconnected. */
public final class CastDisconnectedEvent {
    public final String deviceId;
    public final String cameraId;

    public CastDisconnectedEvent(String deviceId, String cameraId) {
        this.deviceId = deviceId;
        this.cameraId = cameraId;
    }
}
