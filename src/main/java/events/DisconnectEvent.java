package events;

/** Posted when a remote camera reports a disconnect, with its error code. */
public final class DisconnectEvent {
    public final String deviceId;
    public final int cameraId;
    public final int errorCode;

    public DisconnectEvent(String deviceId, int cameraId, int errorCode) {
        this.deviceId = deviceId;
        this.cameraId = cameraId;
        this.errorCode = errorCode;
    }
}
