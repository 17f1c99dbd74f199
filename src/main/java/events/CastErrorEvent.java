package events;

/** Posted when the cast of a remote camera fails. */
public final class CastErrorEvent {
    public final String deviceId;
    public final String cameraId;

    public CastErrorEvent(String deviceId, String cameraId) {
        this.deviceId = deviceId;
        this.cameraId = cameraId;
    }
}
