package events;

/** Posted when a USB camera is disconnected, fails or closes; cameraHash is the hash code of the camera object. */
public final class UsbCameraErrorEvent {
    public final String deviceId;
    public final String cameraId;
    public final int cameraHash;
    public final String message;

    public UsbCameraErrorEvent(String deviceId, String cameraId, int cameraHash, String message) {
        this.deviceId = deviceId;
        this.cameraId = cameraId;
        this.cameraHash = cameraHash;
        this.message = message;
    }
}
