/*
 * Defines the JSON keys used inside message bodies exchanged between the controlling and the
 * controlled side, plus the step values of the verification exchange. LyraTransDataUtil uses the
 * same keys both when it builds maps for generateTransData and when it reads them back in
 * parseTransData. Only the string values travel, so changing a value breaks parsing by a peer that
 * uses the old one.
 */
package com.xiaomi.melmeza.lyra.transfer;

/**
 * 控制端和被控端的消息字段表示
 */
public class DataConstant {
    // ------------公共字段 start------------
    public static final String DEVICE_ID = "device_id";

    /**
     * Sent only by the longer getVerifyCodeData overload and read back into VerifyCodeData as
     * text.
     */
    public static final String DEVICE_NETWORK_TYPE = "device_network_type";
    // ------------公共字段 end------------

    // ------------ DATA_TYPE_VERIFY_CODE start------------
    public static final String VERIFY_STEP = "verify_step";
    /**
     * Read back with Integer.parseInt, so the value must be a decimal number or the whole verify
     * message parses to null.
     */
    public static final String VERIFY_CODE = "verify_code";
    /**
     * The key text is "platform_id"; the TV_ prefix exists only in the Java name.
     */
    public static final String TV_PLATFORM_ID = "platform_id";
    public static final String TV_PRODUCT_MODEL = "product_model";
    /**
     * Shared by the device-info message and the verify-code message.
     */
    public static final String HOST_APP_VERSION_NAME = "host_version_name";
    public static final String HOST_APP_PACKAGE_NAME = "host_package_name";

    /**
     * 控制端的Mac地址字段
     */
    public static final String DEVICE_MAC = "device_mac";

    /**
     * VerifyCode 流程
     */
    public static final int VERIFY_STEP_START = 1; // 客户端触发验证流程
    /**
     * Steps 1 and 2 are sent by the client; steps 3 and 4 are the server's answer and end the
     * exchange.
     */
    public static final int VERIFY_STEP_CONFIRM = 2; // 客户端发送验证码给服务端确认
    public static final int VERIFY_STEP_CONFIRM_SUCCESS = 3; // 服务端告诉客户端,验证通过,流程结束
    public static final int VERIFY_STEP_CONFIRM_FAIL = 4; // 服务端告诉客户端,验证不通过,流程结束
    /**
     * Either side may send this step, at any point in the exchange.
     */
    public static final int VERIFY_STEP_CANCEL = 5; // 一方取消验证流程
    // ------------ DATA_TYPE_VERIFY_CODE end------------

    // ------------ DATA_TYPE_CLIENT_DEVICE_INFO start------------
    public static final String DEVICE_TYPE = "device_type";
    public static final String DEVICE_NAME = "device_name";
    /**
     * Sent as a decimal string and parsed as required: if it is missing, device-info parsing
     * fails.
     */
    public static final String DEVICE_DISCOVERY_TYPE = "device_discovery_type";
    public static final String DEVICE_CONN_TYPE = "device_conn_type";

    /**
     * Also required on parse, like the other numeric device-info keys.
     */
    public static final String DEVICE_PLAY_TYPE = "device_play_type";
    /**
     * Sent as "true" or "false" and read with Boolean.parseBoolean, so any other text, or a
     * missing key, reads as false.
     */
    public static final String DEVICE_IS_RESUME_MIRROR = "is_resume_mirror";
    /**
     * The only optional key of device info: if it is missing or empty, the parser leaves the
     * medium type at its default.
     */
    public static final String CONN_MEDIUM_TYPE = "conn_medium_type";
    // ------------ DATA_TYPE_CLIENT_DEVICE_INFO end------------

    // ------------ DATA_TYPE_SERVER_REQUEST_DISPLAY DATA_TYPE_CLIENT_DISPLAY_READY start------------
    public static final String DEVICE_IP_ADDRESS = "device_ip_address";
    /**
     * Sent as a decimal string but kept as a string by the parser, which never checks that it is
     * numeric.
     */
    public static final String DEVICE_DISPLAY_PORT = "device_display_port";
    /**
     * Used by both the request-display message and the command message.
     */
    public static final String EXTRA_DATA = "extra_data";

    // ------------ DATA_TYPE_SERVER_REQUEST_DISPLAY  DATA_TYPE_CLIENT_DISPLAY_READY end------------

    // ------------ DATA_TYPE_CMD start------------

    /**
     * 扩展命令字段 : cmd
     */
    public static final String CMD_KEY = "cmd";

    // ------------ DATA_TYPE_CMD end------------

    // ------------ 共享秘钥传输 c2s的数据 start------------
    /**
     * 加密秘钥, 以 ISO-8859-1 字符集转为 String 传输
     */
    public static final String ENCRYPT_KEY = "encrypt_key";
    // ------------ 共享秘钥传输 c2s的数据 end------------

    // ------------ DATA_TYPE_HISTORY_CMD start------------

    /**
     * 传输历史播放数据命令类型
     */
    public static final String HISTORY_CMD_DATA_TYPE = "history_data_type";
    /**
     * 传输历史播放数据命令的具体值
     */
    public static final String HISTORY_CMD_DATA_VALUE = "history_data_value";
    // ------------ DATA_TYPE_HISTORY_CMD end------------
}
