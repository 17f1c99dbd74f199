package com.miui.miplay.audio.data;

/**
 * Playback states of an output device, the same codes as android.media.session.PlaybackState
 * (0 none, 1 stopped, 2 paused, 3 playing, 7 error, 8 connecting).
 */
public final class PlaybackState {

    private PlaybackState() {
    }

    public static String stateToName(int state) {
        switch (state) {
            case 0:
                return "NONE";
            case 1:
                return "STOPPED";
            case 2:
                return "PAUSED";
            case 3:
                return "PLAYING";
            case 7:
                return "ERROR";
            case 8:
                return "CONNECTING";
            default:
                return "UNKNOWN(" + state + ")";
        }
    }
}
