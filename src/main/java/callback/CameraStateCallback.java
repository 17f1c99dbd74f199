package callback;

/**
 * State messages a camera peer sends back about an opened camera.
 */
public interface CameraStateCallback {
    void callback(int message);

    void customCallback(String type, int value, int extraValue, String extra);
}
