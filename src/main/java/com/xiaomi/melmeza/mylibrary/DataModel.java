/*
 * Constants shared across the SDK: connection and display states, caller codes, device type codes
 * for the two discovery protocols, Message.what codes, playback and circulate states, error codes,
 * and meta-data and key names. A value only has meaning inside its own group, because many groups
 * reuse the same numbers; 0 is at once MSG_INIT, STATE_IDLED, MODE_IDLE and MEDIATYPE_AUDIO. All
 * fields are literals except the two device fields near the end, which are read from the platform
 * Build classes.
 */
package com.xiaomi.melmeza.mylibrary;

import miui.os.Build;

/**
 * melmezaSDK内部用到的数据模型
 */
public class DataModel {
    /**
     * Connection state is an int, 1 or 0, unlike the car-connection states just below, which are
     * strings.
     */
    public static final int DEVICE_CONNECTED = 1;      //设备的连接状态
    public static final int DEVICE_NO_CONNECT = 0;
    /**
     * The car-connection values are strings, so they must be compared with equals, not ==.
     */
    public static final String MIS_CAR_CONNECT = "com.xiaomi.mis.intent.action.MIS_CAR_CONNECT";
    public static final String MIS_CAR_CONNECTED = "connected";
    public static final String MIS_CAR_DISCONNECTED = "disconnected";
    /**
     * Display states are negative and overlap the multi-display error codes further down: -1 is
     * PREPARED here but ERROR_UNKNOWN there, and -2 is ERROR here but ERROR_SECURE there.
     */
    public static final int DEVICE_DISPLAY_PREPARED = -1;  //设备的多屏显示状态
    public static final int DEVICE_DISPLAY_ERROR = -2;
    public static final int MEDIATYPE_AUDIO = 0;    //mediaType
    public static final int MEDIATYPE_VIDEO = 1;
    public static final int MEDIATYPE_AUDIO_CP = 2;
    /**
     * Feature support is a string flag, "1" or "0", not an int or boolean; the stereo master flag
     * and SUPPORT_MPV_ABILITY use the same two strings.
     */
    public static final String SUPPORT_VALUE = "1";      //支持该特性
    public static final String NO_SUPPORT_VALUE = "0";   //不支持该特性
    /**
     * Caller codes run from 0 to 10 with no gaps or repeats.
     */
    public static final int CALLER_DEFAULT = 0;     //默认的调用者
    public static final int CALLER_CONTROLLER_CENTER = 1;    //控制中心
    public static final int CALLER_NOTIFICATION = 2;     //通知栏
    public static final int CALLER_LOCK_SCERRN = 3;      //锁屏界面
    public static final int CALLER_MIUI_PLAYER = 4;     //小米播放器
    public static final int CALLER_THIRD_APPLICATION = 5;   //第三方应用
    public static final int CALLER_AIACTION = 6;        //语音助手
    public static final int CALLER_CIRCULATION = 7;     //流转
    public static final int CALLER_HEADSET = 8;         //耳机按键
    public static final int CALLER_VIDEO_SWITCH_MIRROR = 9;
    public static final int CALLER_NETWORK_CHANGED = 10;   //网络变化
    //灵动设备类型
    public static final int LYRA_DEV_PHONE = 1;         //手机
    /**
     * Lyra codes skip 6 and 7, so vehicle is 8, and the same device kind has another number in the
     * multicast group below: TV is 3 here but 2 there, vehicle 8 here but 5 there.
     */
    public static final int LYRA_DEV_PAD = 2;           //pad
    public static final int LYRA_DEV_TV = 3;            //电视
    public static final int LYRA_DEV_PC = 4;            //pc
    public static final int LYRA_DEV_SMARTSPEAKER_WITH_SCREEN = 5;    //带屏幕的音箱
    public static final int LYRA_DEV_VEHICLE = 8;       //车机
    //组播设备类型
    public static final int MC_MI_DEFAULT = -1;
    /**
     * Multicast codes are not declared in numeric order: -1 default, TV 2, PC 3, speaker 4,
     * vehicle 5, speaker with screen 16.
     */
    public static final int MC_MI_DEV_TV = 2;           //电视
    public static final int MC_MI_Speaker_With_Screen = 16;  //带屏幕的音箱
    public static final int MC_MI_DEV_PC = 3;           //pc
    public static final int MC_MI_DEV_SMARTSPEAKER = 4; //智能音箱
    public static final int MC_MI_DEV_VEHICLE = 5;      //车机
    //发现协议类型
    public static final int DISCOVERY_PROTOCOLTYPE_IDM = 1;
    public static final int DISCOVERY_PROTOCOLTYPE_LYRA = 2;
    /**
     * IDMAudioFactory builds a Stub only for a service of this type, and IDMAudioService passes it
     * as the type when built by name.
     */
    public static final String SERVICE_TYPE = "urn:aiot-spec-v3:com.mi.idm:service:melmeza-audio:00017803:1.0";
    public static final String SERVICE_ID = "10000000-0000-1000-8000-00805f9b34fq";
    public static final String ANOTHER_SERVICE_ID = "10000000-0000-1000-8000-00805f9b34fc";
    //Message.what
    public static final int MSG_INIT = 0;
    public static final int MSG_UNINIT = 1;
    /**
     * Message.what codes are spread over this file: INIT 0, UNINIT 1, START_DISCOVERY 2,
     * STOP_DISCOVERY 3, ONPLAY 4, ONPAUSE 5, CLOSE 6 and onInitSuccess 66, so each is distinct and
     * a new one must avoid these.
     */
    public static final int MSG_ONPAUSE = 5;
    public static final int MSG_ONPLAY = 4;
    public static final int CASTVIDEO_PLAYFINISH = 0;    //停止投射
    public static final int CASTVIDEO_DISCONNECTED = -1;
    public static final String CIRCULATEFAIL_NO_SUPPORT = "-1";   //不支持流转
    public static final String VIDEO = "video";
    public static final String AUDIO = "audio";
    //设备投屏的版本信息
    public static final int VIDEOCAST_VERSION_NONE = 0; //不支持投屏
    public static final int VIDEOCAST_VERSION_ONE = 1;
    public static final int VIDEOCAST_VERSION_TWO = 2;
    //卡片投屏视频是否有续集
    public static final int VIDEO_HAS_SEQUEL = 1;
    public static final String META_DATA_IDM_SUPPORT_LYRA_VERSION_NAME = "com.xiaomi.continuity.VERSION_NAME";
    public static final String META_DATA_IDM_SUPPORT_LYRA_VERSION_CODE = "com.xiaomi.continuity.VERSION_CODE";

    public static final String META_DATA_SYSTEMUI_SUPPORT_VIDEOPLAY_VERSION_NAME = "com.xiaomi.systemui.version_name";
    public static final String META_DATA_SYSTEMUI_SUPPORT_VIDEOPLAY_VERSION_CODE = "com.xiaomi.systemui.version_code";

    public static final int STATE_IDLED = 0;
    public static final int STATE_PREPARED = 1;
    public static final int STATE_PLAYED = 2;
    public static final int STATE_PAUSED = 3;

    //多屏显示过程中的错误码
    public static final int MULTI_DISPLAY_ERROR_UNKNOWN = -1; //未知错误
    public static final int MULTI_DISPLAY_ERROR_SECURE = -2;  //安全错误
    public static final int MULTI_DISPLAY_ERROR_CONNECTION_DROPPED = -3; //连接断开
    public static final int MULTI_DISPLAY_ERROR_PROTOCOL = -4; //协议错误
    public static final int MULTI_DISPLAY_ERROR_HEARTBEAT = -5; //心跳超时
    public static final int MULTI_DISPLAY_ERROR_TIMEOUT = -6;   //超时

    //push,pull流转的状态，0初始状态，1流请求中，2流已连接
    public static final int CIRCULATE_STATUS_INIT = 0;
    public static final int CIRCULATE_STATUS_requesting = 1;
    public static final int CIRCULATE_STATUS_connected = 2;
    public static final int CANCELCIRCULATE_RESUME_MIRROR = 0;
    public static final int CANCELCIRCULATE_CLOSE_MIRROR = 1;
    //CmdSessionStatus 指令返回0代表不需要回复
    public static final int CMDSESSION_NO_HAS_RETURN_DEVICEINFO = 0;
    /**
     * Both reply-flag pairs use the same numbers, 0 for no reply and 1 for a reply.
     */
    public static final int CMDSESSION_HAS_RETURN_DEVICEINFO = 1;
    public static final int CMDSESSION_NO_HAS_RETURN = 0;
    public static final int CMDSESSION_HAS_RETURN = 1;

    //流转模式的标志
    public static final int MODE_IDLE = 0;
    public static final int MODE_PHONE = 1;
    public static final int MODE_SPEAKER = 2;
    public static final int MODE_CIRCULATE = 3;

    public static final int MSG_START_DISCOVERY = 2;
    public static final int MSG_STOP_DISCOVERY = 3;
    public static final int MSG_CLOSE = 6;

    /**
     * A key name, not a device id value.
     */
    public static final String LOCAL_DEVICE_ID = "local_device_id";
    public static final String CLIENT_ID = "SLQ3t7ZA";


    //流转模式
    public static final int CIRCULATE_MODE_NO_MIRROR = -1; //非镜像流转模式
    public static final int CIRCULATE_MODE_MIRROR = 0;   //镜像投屏模式
    public static final int CIRCULATE_MODE_CIRCULATE = 1; //流转模式

    //设备连接数量状态
    public static final int DEVICE_CONNECTED_NUM_ZERO = 0;  //无连接数
    public static final int DEVICE_CONNECTED_NUM_ONE = 1;  //一个连接
    public static final int DEVICE_CONNECTED_NUM_TWO = 2;  //两个连接

    /**
     * This flag runs opposite to the support flags: 0 means the cast metadata is not empty, 1
     * means it is empty.
     */
    public static final int CASTVIDEO_META_NO_EMPTY = 0;
    public static final int CASTVIDEO_META_EMPTY = 1;
    public static final int STEREO_NUM_ONE = 1;      //立体声组队的数量
    public static final String SECRET_KEY_COMMAND = "secret_key_command";
    public static final String DEVICE_STEREO_NO_MASTER = "0";    //非立体声主设备
    public static final String DEVICE_STEREO_MASTER = "1";    //立体声主设备
    public static final int MSG_onInitSuccess = 66;
    public static final int REGISTER_IDM_SUCCESS = 0;
    public static final int SETLOCALDEVICEINFO_REFRESHDEVICEINFO = 0;    //状态的变化
    public static final int SETLOCALDEVICEINFO_CMDSESSIONSUCCESS = 1;    //指令的成功发送

    public static final String SUPPORT_MPV_ABILITY = "1";


    //设备的型号和版本信息
    public static final String SOURCE_DEVICE_MODEL = Build.DEVICE; //miui.os.Build类
    /**
     * These two are read from the Build classes when DataModel is initialized: the model from
     * miui.os.Build, so that class must be present at run time, and the ROM version from
     * android.os.Build.
     */
    public static final String SOURCE_DEVICE_ROM_VERSION = android.os.Build.VERSION.INCREMENTAL;
    //播放的网络接口
    public static final String NETWORK_INTERFACE_P2P = "p2p";
    public static final String NETWORK_INTERFACE_WLAN = "wlan";

    public static final String MELMEZA_AUDIO_CAST_STATE = "melmeza_audio_cast_state";     //melmezaAudio的状态
}
