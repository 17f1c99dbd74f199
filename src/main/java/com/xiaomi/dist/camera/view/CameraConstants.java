/*
 * Integer codes shared by the camera picker: row connect and compose states, the event types given
 * to onConnectChange, camera use statuses, one intent key and error codes for the platform and for
 * the composed camera service.
 */
package com.xiaomi.dist.camera.view;

public class CameraConstants {
    /*Content Provider Status*/
    // local Camera use status
    public static final int LOCAL_CAMERA_UNUSED = 0x0000; // 本地Camera未使用
    /**
     * Values repeat across groups: local unused, connect-state normal, compose-state normal,
     * connect-type disconnect and use-status none are all 0. A value means something only within
     * the group it came from.
     */
    public static final int LOCAL_CAMERA_USING = 0x0001; // 本地Camera正在使用
    // compose Connect Status
    public static final int CONNECT_STATE_NORMAL = 0x0000; // 连接正常
    /**
     * The connect states are not numbered in list order: success is 1, while connecting and
     * disconnecting are 2 and 3.
     */
    public static final int CONNECT_STATE_CONNECTING = 0x0002; // 设备连接中
    public static final int CONNECT_STATE_DISCONNECTING = 0x0003; // 正在断开连接
    public static final int CONNECT_STATE_SUCCESS = 0x0001; // 已有设备连接
    //compose use status
    public static final int COMPOSE_STATE_NORMAL = 0x0000; // 合成器正常
    /**
     * CameraComposeView writes these two states to rows alongside the connect state.
     */
    public static final int COMPOSE_STATE_USING = 0x0001; // 合成器正在使用

    /**
     * Negative event types are failures; CameraComposeView clears the selection for error, unable,
     * not-care error and any unknown type.
     */
    public static final int CONNECT_TYPE_ERROR = -1;
    public static final int CONNECT_TYPE_UNABLE = -2;
    public static final int CONNECT_TYPE_DISCONNECT = 0x0000; // 未连接
    public static final int CONNECT_TYPE_CONNECTING = 0x0001; // 连接中
    public static final int CONNECT_TYPE_CONNECT = 0x0002; // 已连接
    public static final int CONNECT_TYPE_DISCONNECTING = 0x0003; // 断开中
    public static final int CONNECT_TYPE_COMPOSE_CONNECT = 0x0004; // 已有合成设备连接记录
    public static final int CONNECT_TYPE_NOT_CARE_ERROR = -5;

    /**
     * CameraComposeView compares getCameraStatus results with building, to decide on closing when
     * back is tapped, and with compose-using, to restore a row as in use.
     */
    public static final int USE_STATUS_NONE = 0x0000; //未使用
    public static final int USE_STATUS_USING = 0x0001; //被当前设备使用
    public static final int USE_STATUS_BEING_USED = 0x0002; //被其他设备使用
    public static final int USE_STATUS_BUILDING = 0x0003;//组网中
    public static final int USE_STATUS_COMPOSE_USING = 0x0004; // 合成器正在使用

    /**
     * Nested holder for string keys.
     */
    public static class Key {
        public static final String OPEN_CAMERA_COMPOSE = "key_open_camera_compose";
    }

    // CAMERA ERROR
    public static final int ERROR_PERMISSION_USER_FIX_LATER = 5; // 用户修复错误
    public static final int ERROR_SETTING_PRIVACY_UNAUTHORIZED = 11; // 隐私设置未授权
    public static final int ERROR_CAMERA_ERROR = -20007; //camera error
    public static final int ERROR_PRIVACY_OPENED = -20014; //隐私开关打开，跨端能力不可用
    public static final int ERROR_IN_ULTIMATE_POWER_SAVING_MODE = -20015; //极致省电模式下，跨端能力不可用
    public static final int ERROR_GLASSES_NOT_WORN = -20301; //眼镜摄像头
    public static final int ERROR_GLASSES_CAMERA_IN_USE = -20302; //眼镜摄像头在被使用
    public static final int ERROR_GLASSES_TEMPERATURE_HIGH = -20303; //眼镜摄像头温度过高
    public static final int ERROR_GLASSES_IN_AUDIO_RECORD = -20308; //音频使用中
    public static final int ERROR_GLASSES_IN_TRANSLATION = -20309; //正在使用同传暂时未获取到眼镜摄像头资源
    public static final int ERROR_INTER_CONNECT_SETTING_UNAUTHORIZED = -20017; //跨端连接开关未开启

    // 合成摄像头服务相关错误码
    public static final int ERROR_CAMERA_HIGH_TEMPERATURE = -40000; // 设备因高温而熄屏
    /**
     * The codes from -40000 to -40009 and the catch-all -40100 are the errors of the composed
     * camera service.
     */
    public static final int ERROR_CAMERA_DEVICE_OFFLINE = -40001; // 远端设备离线
    public static final int ERROR_CAMERA_SERVER_NOT_READY = -40002; // 对端本应用没有正常启动
    public static final int ERROR_CAMERA_SERVER_NOT_AVAILABLE = -40003; // 请求开启远端摄像头时服务不可用
    public static final int ERROR_CAMERA_CONFIGURE_FAIL = -40004; // 摄像头启动时，熄屏等条件配置失败时
    public static final int ERROR_CAMERA_INVALID_PARAMS = -40005; // 请求开启远端摄像头参数异常
    public static final int ERROR_CAMERA_INVALID_REQUEST = -40006; // 请求开启远端摄像头状态异常
    public static final int ERROR_CAMERA_DEVICE_SLEEP = -40007; // 设备正在休眠
    public static final int ERROR_CAMERA_DEVICE_UPDATING = -40008; // 设备正在OTA
    public static final int ERROR_CAMERA_DEVICE_CALLING = -40009; // 设备正在打电话
    public static final int ERROR_CAMERA_UNKNOWN_ERROR = -40100; // 合成摄像头未知错误
}
