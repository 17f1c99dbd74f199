/*
 * Methods a cast client reports to: connection results, loading, play, pause and stop, next or
 * previous requests with a loop flag, and volume.
 */
package cast;

public interface CastCallback {
    void onPlayingChanged(boolean playing);

    void onConnected();

    void onConnectedFailed();

    void onDisconnected();

    void onLoading();

    void onNextAudio(boolean loop);

    void onPaused();

    void onPlaying();

    void onPrevAudio(boolean loop);

    void onStopped();

    void onVolume(int volume);
}
