package cast;

/**
 * One cast session to a device, built by ClientFactory for the device type and driven by
 * CastClient. Int results are 0 on success and negative on failure.
 */
public interface CastDevice {
    void setDeviceName(String name);

    void setCastCallback(CastCallback callback);

    void setPhotoNavigator(PhotoNavigator navigator);

    int connect(String device, int port, int timeout);

    int disconnect();

    boolean isConnected();

    int show(String photo);

    int startShow();

    int stopShow();

    int zoomPhoto(String photo, int x, int y, int pivotX, int pivotY, int width, int height, float scale);

    int rotatePhoto(String photo, boolean clockwise, float angle);

    int startSlideshow(int interval, boolean loop);

    int stopSlideshow();

    int startPlayVideo(String url, String title, int position, double rate);

    int startPlayVideoEx(String url, String title, String extra, int position, double rate);

    int startPlayAudio(String url, String title, int position, double rate);

    int startPlayAudioEx(String url, String title, String extra, int position, double rate);

    int stopPlay();

    int setPlaybackRate(int rate);

    int getPlaybackRate();

    int setPlaybackProgress(int progress);

    int getPlaybackProgress();

    int getPlaybackDuration();

    int setVolume(int volume);

    int getVolume();
}
