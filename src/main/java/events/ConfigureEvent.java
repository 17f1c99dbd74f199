package events;

/** Posted (sticky where preview is supported) once a local camera is configured; token is the owner's camera token. */
public final class ConfigureEvent {
    public final String deviceId;
    public final int cameraId;
    public final String token;

    public ConfigureEvent(String deviceId, int cameraId, String token) {
        this.deviceId = deviceId;
        this.cameraId = cameraId;
        this.token = token;
    }
}
