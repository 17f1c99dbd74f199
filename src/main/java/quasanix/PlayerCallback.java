package quasanix;

import device3.MediaType;

/**
 * Events of one QuasanixClient session, each with the client that raised it.
 */
public interface PlayerCallback {
    void onConnected(QuasanixClient sender);

    void onConnectFailed(QuasanixClient sender);

    void onDisconnected(QuasanixClient sender);

    /** A play request was accepted by the receiver. */
    void onPlayStarted(QuasanixClient sender);

    /** A play request was refused by the receiver. */
    void onPlayFinished(QuasanixClient sender);

    void onPhotoShown(QuasanixClient sender, short photoId);

    void onShowPhotoFailed(QuasanixClient sender, short photoId);

    /** The receiver asks for the photo with this id. */
    void onSlideRequested(QuasanixClient sender, short photoId);

    void onPlaybackDuration(QuasanixClient sender, int duration);

    void onPlaybackProgress(QuasanixClient sender, int position);

    /** 1 means playing, 0 paused. */
    void onPlaybackStateChanged(QuasanixClient sender, int newState);

    void onVolumeChanged(QuasanixClient sender, int volume);

    void onNextAudio(QuasanixClient sender, boolean isAuto);

    void onPrevAudio(QuasanixClient sender, boolean isAuto);

    /** The receiver released its player of this media type. */
    void onStopped(QuasanixClient sender, MediaType mediaType);
}
