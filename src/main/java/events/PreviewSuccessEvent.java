package events;

/** Posted when the preview of a local camera has started. */
public final class PreviewSuccessEvent {
    public final String deviceId;
    public final int cameraId;

    public PreviewSuccessEvent(String deviceId, int cameraId) {
        this.deviceId = deviceId;
        this.cameraId = cameraId;
    }
}
