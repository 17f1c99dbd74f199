/*
 * Result codes where zero is success and each failure is a distinct negative value counting down
 * from -100, covering device selection, volume, streams, initialization and switching.
 */
package com.miui.miplay.audio;

public interface ErrorCodes {
    int OK = 0;
    int ERROR_SELECT_DEVICE_OUTPUT_UNEXPECTED = -100;
    int ERROR_CANCEL_DEVICE_OUTPUT_UNEXPECTED = -101;
    int ERROR_GET_VOLUME_ERROR_UNEXPECTED = -102;
    int ERROR_NOT_SUPPORT_ACTION = -103;
    int ERROR_UNEXPECTED_TRANSFER_ERROR = -104;
    int ERROR_OPEN_STREAM_OUT_ERROR = -105;
    int ERROR_INIT_MI_PLAY_CLIENT_ERROR = -106;
    int ERROR_DEVICE_MANAGER_INIT_ERROR = -107;
    /// 连接超时
    int ERROR_SELECT_DEVICE_TIMEOUT = -108;
    int ERROR_SWITCH_TO_LOCAL_IN_LC3_MODE = -109;
    int ERROR_SWITCH_TO_BLUETOOTH_WITH_WIRED_HEADSET = -110;
}
