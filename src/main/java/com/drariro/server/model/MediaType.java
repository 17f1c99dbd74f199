/*
 * Enumerates the three media kinds: photo, audio and video.
 */
package com.drariro.server.model;

public enum MediaType {

    Photo,
    Audio,
    Video

}
