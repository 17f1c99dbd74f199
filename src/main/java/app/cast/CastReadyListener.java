package app.cast;

/** Told once the cast server's input surface exists, so the camera can render into it. */
public interface CastReadyListener {
    void onReady();
}
