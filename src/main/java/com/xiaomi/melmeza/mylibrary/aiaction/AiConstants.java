/*
 * Shared constants for the AI action code: package and permission strings, integer action
 * statuses, string keys, three full method identifiers and the list that holds them, device-state
 * and play-type codes, and time values. The enum pairs each audio outcome with a numeric code and
 * a message, and a private constructor keeps the class from being instantiated.
 */
package com.xiaomi.melmeza.mylibrary.aiaction;

import java.util.ArrayList;
import java.util.List;

public class AiConstants {

    public static final String AI_PACKAGE_NAME = "com.xiaomi.aicr";
    public static final String AI_ACTION_SUFFIX = "aiAction";
    public static final String PROVIDER_READ_PERMISSION = "hyperos.permission.READ_AIACTION";

    public final static int ACTION_STATUS_SUCCESS = 0;
    public final static int ACTION_STATUS_FALL = -1;
    public final static int ACTION_STATUS_ACCEPT = 1;

    public final static String CALLBACK_METHOD = "action_result";
    public final static String CALLBACK_URI = "action_callback_uri";
    public final static String MSG = "msg";
    public final static String RESPONSE_ID = "target_response_id";
    public final static String REQUEST_ID = "action_request_id";
    public final static String STATUS = "status";
    public final static String TAG_TIME_OUT = "timeout";
    public final static String TARGET_CODE = "target_code";
    public final static String TARGET_OUT = "target_out";

    /**
     * VALID_METHOD_LIST holds exactly these three identifiers.
     */
    public static final String METHOD_START_SCAN = "urn:aiot-spec-v3:com.mi.phones:action:[com.drariro.service/audiocast-service/start-scan-audio-device]:0:1.0";
    public static final String METHOD_START_CAST = "urn:aiot-spec-v3:com.mi.phones:action:[com.drariro.service/audiocast-service/start-audio-cast]:0:1.0";
    public static final String METHOD_STOP_CAST = "urn:aiot-spec-v3:com.mi.phones:action:[com.drariro.service/audiocast-service/stop-audio-cast]:0:1.0";

    /**
     * Filled once by the static initializer below, in scan, start, stop order.
     */
    public static final List<String> VALID_METHOD_LIST = new ArrayList<>();

    static {
        VALID_METHOD_LIST.add(METHOD_START_SCAN);
        VALID_METHOD_LIST.add(METHOD_START_CAST);
        VALID_METHOD_LIST.add(METHOD_STOP_CAST);
    }

    /**
     * Compared with a device's connect state; a match counts as casting in AiActionControl.
     */
    public static final int DEVICE_CONNECTED = 1;
    /**
     * Milliseconds the casting check waits before reading the device list.
     */
    public static final int DEVICE_REPORT_DURATION = 3000;
    /**
     * Passed as the play-type argument whenever casting starts.
     */
    public static final int PLAY_TYPE = 11;
    /**
     * Media type passed when discovery starts.
     */
    public static final int MEDIATYPE_WLAN = 2;
    public static final int TIME_OUT_CONNECT = 30000;
    public static final int TIME_OUT_DISCONNECT = 3000;
    public static final int TIME_OUT_SCAN = 30000;
    /**
     * Milliseconds between stopping connected devices and playing to the requested ones.
     */
    public static final int START_PLAY_SWITCH_DEVICE = 500;
    public static final int TIME_OUR_RESPONSE_ERROR = 50;

    public static final String PACKAGE_NAME = "com.drariro.service";
    public static final String SERVICE_NAME = "com.miui.melmeza.audio.service.CoreService";

    /**
     * Each outcome carries a distinct code: SUCCESS is 0, CTA failure is the positive 1001, and
     * every other failure is negative.
     */
    public enum AudioStatus {
        SUCCESS(0, "success"),
        FAIL_CTA(1001, "CTA未同意"),
        FAIL_PERMISSION(-2, "初始化失败"),
        FAIL_WIFI(-3, "未开启WiFi"),
        FAIL_CANCEL_AUDIO(-4, "用户取消音频投射"),
        FAIL_AUDIO_CONNECT(-5, "音频投射失败"),
        FAIL_STOP_AUDIO_CAST(-6, "当前不在投射状态"),
        FAIL_DISCOVERY_DEVICE(-10, "设备未找到"),
        FAIL_DEVICE_UNAVAILABLE(-12, "投音设备列表已过期"),
        UNKNOWN(-99, "未知错误");

        private final String msg;
        private final int status;

        AudioStatus(int status, String msg) {
            this.status = status;
            this.msg = msg;
        }

        public String getMsg() {
            return msg;
        }

        public int getStatus() {
            return status;
        }

    }

    private AiConstants() {

    }
}
