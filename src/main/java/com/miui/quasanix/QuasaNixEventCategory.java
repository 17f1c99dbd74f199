/*
 * Lists the media kinds, plus Unknown, that onStopped reports.
 */
package com.miui.quasanix;

public enum QuasaNixEventCategory {
    Unknown,
    Photo,
    Slideshow,
    Video,
}
