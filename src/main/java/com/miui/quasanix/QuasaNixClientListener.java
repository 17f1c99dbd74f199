/*
 * Declares callbacks for a client's connection lifecycle, playback start, photo display by index,
 * moving to the next or previous item, reported progress, duration, volume and rate, and stops
 * tagged with an event category.
 */
package com.miui.quasanix;

/**
 * Callbacks raised by an QuasaNixClient. Each one receives the client, so one listener can serve
 * several clients.
 */
public interface QuasaNixClientListener {
    void didConnected(QuasaNixClient client);
    void didConnectedFailed(QuasaNixClient client);
    void didDisconnect(QuasaNixClient client);
    void didStartPlay(QuasaNixClient client);
    void didStartPlayFailed(QuasaNixClient client);
    /**
     * Photo positions are passed as a short index, the same type used by the displayed and failed
     * callbacks.
     */
    void didRequestPhoto(QuasaNixClient client, short index);
    void didDisplayedPhoto(QuasaNixClient client, short index);
    void didDisplayedPhotoFailed(QuasaNixClient client, short index);
    void didRequestNextItem(QuasaNixClient client, boolean isAuto);
    void didRequestPrevItem(QuasaNixClient client, boolean isAuto);

    void didGetPlaybackProgress(QuasaNixClient client, int progress);
    void didGetPlaybackDuration(QuasaNixClient client, int duration);
    void didGetVolume(QuasaNixClient client, int volume);
    void didGetPlaybackRate(QuasaNixClient client, int rate);

    /**
     * The category tells which kind of media stopped (photo, slideshow or video), or Unknown.
     */
    void onStopped(QuasaNixClient client, QuasaNixEventCategory category);
}
