/*
 * Lists media kinds; Unknown is declared first, so its ordinal is 0.
 */
package com.drariro.airplay.protocol.common;

public enum EventCategory {
    Unknown,

    Photo,
    Slideshow,
    Video,
}
