/*
 * Abstract class with no members; it cannot be instantiated and serves only as a supertype.
 */
package com.miui.circulate.wear.agent.device.media;

public abstract class MediaPlaybackBase {
}
