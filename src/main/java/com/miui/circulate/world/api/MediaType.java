/*
 * String media type keys. AUDIO and VIDEO select controllers in ControllerViewManager.
 */
package com.miui.circulate.world.api;

public interface MediaType {
    String AUDIO = "audio";
    String VIDEO = "video";
    String BLUETOOTH = "bluetooth";
    String UNKNOWN = "unknown";
}
