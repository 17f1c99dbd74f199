/*
 * Lists playback states; Unknown is declared first, so its ordinal is 0.
 */
package com.drariro.airplay.protocol.common;

public enum EventAction {
    Unknown,

    Playing,
    Paused,
    Loading,
    Stopped,
}
