/*
 * Callbacks that report audio playback changes on a given remote device. Because it extends
 * IServiceNotify, an implementation can be passed to IServiceController.registerServiceNotify.
 */
package com.miui.circulate.api.protocol.audio;

import com.miui.circulate.api.protocol.IServiceNotify;
import com.miui.circulate.api.protocol.audio.support.MediaMetaData;
import com.miui.circulate.api.service.CirculateDeviceInfo;

public interface AudioServiceNotify extends IServiceNotify {

    void onVolumeChange(CirculateDeviceInfo deviceInfo, int volume);

    void onMirrorModeChange(CirculateDeviceInfo deviceInfo, int mirrorMode);

    void onPlayStateChange(CirculateDeviceInfo deviceInfo, int playState);

    /**
     * Position is reported as a long, unlike the other int-valued state callbacks.
     */
    void onPositionChange(CirculateDeviceInfo deviceInfo, long position);

    /**
     * Track details arrive as one MediaMetaData object rather than as separate values.
     */
    void onMediaInfoChange(CirculateDeviceInfo deviceInfo, MediaMetaData mediaMetaData);

    void onBufferStateChange(CirculateDeviceInfo deviceInfo, int bufferState);
}
