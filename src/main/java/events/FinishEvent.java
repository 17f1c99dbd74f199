package events;

/** Posted when the remote side asks to finish the camera of a device. */
public final class FinishEvent {
    public final String deviceId;
    public final int cameraId;

    public FinishEvent(String deviceId, int cameraId) {
        this.deviceId = deviceId;
        this.cameraId = cameraId;
    }
}
