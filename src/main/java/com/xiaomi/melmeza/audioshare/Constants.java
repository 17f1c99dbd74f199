/*
 * Holds the string names used for audio-share storage keys, volume broadcasts, multi-A2DP events
 * and pairing notifications, plus the integer audio-share states: disable, enable and switch.
 */
package com.xiaomi.melmeza.audioshare;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constants {
    /**
     * Key names for the stored shared-device address and the stored shared volume.
     */
    public static final String KEY_STORE_AUDIO_SHARE_DEVICE = "miui_store_audio_share_device_address";
    public static final String KEY_STORE_AUDIO_SHARE_VOLUME = "miui_bluetooth_audio_share_volume";

    /**
     * These names match the platform's volume-change broadcast action and its extras for stream
     * type, new value and previous value.
     */
    public static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    public static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";
    public static final String EXTRA_VOLUME_STREAM_VALUE = "android.media.EXTRA_VOLUME_STREAM_VALUE";
    public static final String EXTRA_PREV_VOLUME_STREAM_VALUE = "android.media.EXTRA_PREV_VOLUME_STREAM_VALUE";
    /**
     * Custom action names for multi-A2DP state, reset-state, volume and set-volume events.
     */
    public static final String ACTION_MULTIA2DP_STATE_CHANGED = "MultiA2dp.ACTION.STATE_CHANGED";
    public static final String ACTION_MULTIA2DP_STATE_RESULT_CHANGED = "MultiA2dp.ACTION.RESET_STATE_CHANGED";
    public static final String ACTION_MULTIA2DP_VOLUME_CHANGED = "MultiA2dp.ACTION.VOLUME_CHANGED";
    public static final String ACTION_MULTIA2DP_SET_VOLUME_CHANGED = "MultiA2dp.ACTION.SETVOLUME_CHANGED";
    public static final String ACTION_AUDIO_SHARE_PAIRING_STATE_CHANGE = "com.drariro.service.FASTCONNECT_NOTIFICATION";

    // AudioShare
    @Retention(RetentionPolicy.SOURCE)
    public @interface AudioSharedState {
        /**
         * The annotation has source retention, so these values only document which ints are valid
         * states; nothing checks them at runtime.
         */
        int BROADCAST_AUDIO_SHARE_DISABLE = 0;
        int BROADCAST_AUDIO_SHARE_ENABLE = 1;
        int BROADCAST_AUDIO_SHARE_SWITCH = 2;
    }
}
