/*
 * Gathers the SDK's shared string, int and char constants in one class: key names and prefixes,
 * encryption and connection mode codes, protocol version strings, receiver version thresholds,
 * creation-type and link-type codes, media type codes and response field names.
 */
package com.hpplay.sdk.source.common.global;

/**
 * 常量保存类
 */
public class Constant {

    public static final String KEY_SESSION_ID = "key_session_id";
    public static final String KEY_MAC = "mac_";
    public static final String KEY_IS_SYSTEM_APP = "is_system_app";
    public static final String SIGN_OAID = "oaid_";

    /**
     * Encryption modes are carried as the strings "0", "1" and "2", not as ints, so they must be
     * compared as strings.
     */
    public static final String ENCRYPT_NORMAL = "0"; // 不加密
    public static final String ENCRYPT_FIXED_CODE = "1"; // 固定密钥加密
    public static final String ENCRYPT_RANDOM_CODE = "2"; // 动态密钥加密
    /**
     * Connection encryption codes reuse the same "0" to "2" strings as the encryption modes, so a
     * value alone does not show which set it comes from.
     */
    public static final String CONNCTION_NORMAL = "0"; // 不加密
    public static final String CONNCTION_ENCRYPT_ED25519 = "1";
    public static final String CONNCTION_ENCRYPT_SCREENCODE = "2";
    public static final String KEY_CT = "ygp73gbu";
    public static final String VER_3RD_MONITOR_PROTOCOL = "1.0";
    public static final String QRCODE_PARESER_PROTOCOL = "2.0";
    public static final String DATAREPORT_PROTOCOL_VER = "2.1";
    public static final String AD_PROTOCOL_VER = "3.0";
    public static final String AUTH_PROTOCOL_VER = "4.0";
    /**
     * Receiver version thresholds are kept as dotted strings rather than numbers.
     */
    public static final String SUPPORT_DANGBEI_APP_VERSION_NUM1 = "5.0.1.6";
    public static final String SUPPORT_DANGBEI_APP_VERSION_NUM2 = "5.2.1.1";
    public static final String SUPPORT_HAISENSE_VERSION_NUM = "5.3.2.9";
    /**
     * The trailing dot makes this a prefix form: "3.1" starts with "3." while "30.0" does not.
     */
    public static final String SUPPORT_LOW_RECEIVER_APK_VERSION_NUM_1 = "3.";
    public static final String SUPPORT_LOW_RECEIVER_APK_VERSION_NUM = "5.0";
    /**
     * Creation-type codes run from 1 to 7 with no gaps, but they are not declared in numeric
     * order.
     */
    public static final int CREATE_TYPE_IP_PORT = 7;
    public static final int CREATE_TYPE_PIN_CODE = 5;
    public static final int CREATE_TYPE_CONFERENCE = 6;
    public static final int CREATE_TYPE_BROADCAST = 1;
    public static final int CREATE_TYPE_QRCODE = 2; // 扫一扫投屏
    public static final int CREATE_TYPE_LOCAL_CACHE = 3; //本地缓存投屏
    public static final int CREATE_TYPE_REMOTE_CACHE = 4; //云端缓存投屏
    /**
     * Held as a char, so it matches a single character, for example '6' equals "6.0".charAt(0).
     */
    public static final char PHOENIX_START_VERSION_NUM = '6';

    public static final String KEY_DATA = "data";
    public static final String KEY_MSG = "msg";
    public static final String KEY_STATUS = "status";
    public static final String VALUE_SUCCESS = "success";
    public static final String SUPPORT_NEW_ZENLEREN_PROTOCOL_VERSION_NUM = "5.5";
    public static final String NEW_ZENLEREN_VV = "2";
    public static final String NEW_ZENLEREN_TEST_VV = "1";
    public static final int AUTH_SUCCESS = 1;
    public static final int AUTH_ERROR = -1;
    public static final int CONNECT_TYPE_TCP = 0;
    public static final int CONNECT_TYPE_HTTP = 1;
    /**
     * Link-type values skip 2 and 6, and LINK_TYPE_NONE at -2500 lies far outside the range 1 to 7
     * used by the others.
     */
    public static final int LINK_TYPE_ZENLEREN = 1; // lelink投屏协议
    public static final int LINK_TYPE_DLNA = 3; // dlna投屏协议
    public static final int LINK_TYPE_PUBLIC = 4;
    public static final int LINK_TYPE_NEW_ZENLEREN = 5; // zenleren
    public static final int LINK_TYPE_YOUME_CLOUDMIRROR = 7; // 云镜投屏
    public static final int LINK_TYPE_NONE = -2500; //当前没有连接类型（一般在未确认是何种投屏方式时使用）

    public static final int MIME_TYPE_AUDIO = 101;
    public static final int MIME_TYPE_VIDEO = 102;
    public static final int MIME_TYPE_PICTURE = 103;
    public static final int MIME_TYPE_PPT = 104;

    /**
     * The value keeps the trailing colon of the header line prefix.
     */
    public static final String CONTENT_LENGTH = "Content-Length:";

    public static final String DEBUG_FILE_NAME = "lebo_debug";

    public static final String SOURCE_TYPE_ANDROID = "100";
}
