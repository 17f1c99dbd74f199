/*
 * Callbacks through which AirPlayClient reports connection changes, event-channel subscription,
 * scrub and playback-rate results, receiver states per event category, and slideshow photo
 * requests.
 */
package com.drariro.airplay.protocol.client;

import com.drariro.airplay.protocol.common.EventCategory;

public interface AirPlayClientListener {
    public void didConnected(AirPlayClient client);

    public void didConnectedFailed(AirPlayClient client);

    public void didDisconnect(AirPlayClient client);

    public void didGetPlaybackDuration(AirPlayClient client, float duration);

    public void didGetPlaybackProgress(AirPlayClient client, float progress);

    public void didGetPlaybackRate(AirPlayClient client, float rate);

    public void didSubscribed(AirPlayClient client);

    /**
     * Also raised when the event channel fails to connect.
     */
    public void didSubscribedFailed(AirPlayClient client);

    public void didUnsubscribed(AirPlayClient client);

    public void onLoading(AirPlayClient client, EventCategory category);

    public void onPlaying(AirPlayClient client, EventCategory category);

    public void onPaused(AirPlayClient client, EventCategory category);
    
    public void onStopped(AirPlayClient client, EventCategory category);
    
    /**
     * Raised for a slideshow asset request, which stays unanswered until sendOnePhotoForSlideshow
     * is called.
     */
    public void onRequestSlidePhoto(AirPlayClient client);
}
