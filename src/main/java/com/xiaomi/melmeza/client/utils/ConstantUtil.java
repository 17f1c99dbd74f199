/*
 * Shared constants for the client: discovery result codes, notification channel IDs, an intent
 * action string, a default discovery error code, the message codes used for mirror control, and a
 * switch value.
 */
package com.xiaomi.melmeza.client.utils;

public class ConstantUtil {
    /**
     * Success is 0 and failure is 1; DISCOVERY_CODE_DEFAULT below is -1, which lies outside both.
     */
    public static final int DISCOVERY_RESULT_SUCCESS = 0;
    public static final int DISCOVERY_RESULT_FAIL = 1;

    public static final String NOTIFY_CHANNEL_MELMEZA_SERVICE = "com.xiaomi.melmeza_client";
    public static final String NOTIFY_CHANNEL_DRARIRO_SERVICE = "com.drariro.service";
    public static final String ACTION_SCREEN_RECORDER_ENABLE_KEYEVENT = "miui.intent.SCREEN_RECORDER_ENABLE_KEYEVENT";

    //Discovery error code
    public static final int DISCOVERY_CODE_DEFAULT = -1;

    //Mirror control message
    public static final int MSG_INIT = 0;
    /**
     * Together with MSG_INIT = 0, these codes run from 0 to 21 with no gaps or repeats, so a new
     * message should take 22 to keep every code distinct.
     */
    public static final int MSG_UNINIT = 1;
    public static final int MSG_START_DISCOVERY = 2;
    public static final int MSG_STOP_DISCOVERY = 3;
    public static final int MSG_REQUEST_SERVICE = 4;
    public static final int MSG_STOP_CHECK_THREAD = 5;
    public static final int MSG_ONINITSUCCESS = 6;
    public static final int MSG_ONINITERROR = 7;
    public static final int MSG_RESUMEMIRROR = 8;
    public static final int MSG_STARTCIRCULATE = 9;
    public static final int MSG_ENDCIRCULATE = 10;
    public static final int MSG_CLOSEMIRROR = 11;
    public static final int MSG_RESUME_MIRROR_IDMMDNS = 12;
    public static final int MSG_CLEAR_DEVICES = 13;
    public static final int MSG_REQUEST_SERVICE2 = 14;
    public static final int MSG_SEND_VERIFYCODE_DATA = 15;
    public static final int MSG_CANCLE_VERIFY_DIALOG = 16;
    public static final int MSG_SCREEN_OFF = 17;
    public static final int MSG_SCREEN_ON = 18;
    public static final int MSG_SCREEN_RECORDER = 19;
    public static final int MSG_INIT_VIDEO_SWITCH_MANAGE = 20;
    public static final int MSG_DISCONNECT_FROM_USER = 21;

    //Switch
    public static final String SCREEN_OFF_STOP_DISCOVERY = "10000";

}
