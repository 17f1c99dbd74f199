package com.xiaomi.melmeza.audioshare.impl;

/**
 * Marks that the next stream volume change comes from the app itself, so the audio-share volume
 * interception lets it through.
 */
public final class AudioSharedVolumeInterceptHelper {
    private static volatile boolean sVolumeUpdateEnabled;

    private AudioSharedVolumeInterceptHelper() {
    }

    public static void enableVolumeUpdate() {
        sVolumeUpdateEnabled = true;
    }
}
