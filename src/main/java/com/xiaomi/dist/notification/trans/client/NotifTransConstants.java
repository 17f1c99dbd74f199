/*
 * Holds the string keys that both directions of the transfer agree on: method names for outgoing
 * requests, class names for replies, message parameter names, and callback registry keys.
 */
package com.xiaomi.dist.notification.trans.client;

public class NotifTransConstants {
    // 消息中心发布topic
    public static final String TOPIC = "notifi_trans";

    public static final String NOTIFICATION_TRANS_CLASS = "noti_trans";

    /* 目前提供的接口 */
    public static final String METHOD_UN_SUB = "un_sub";
    public static final String METHOD_HANDLE = "handle";
    public static final String METHOD_EXC_KEY = "exc_key"; // 下发加密密钥 密钥协同
    public static final String METHOD_SUB = "sub";
    public static final String METHOD_QUERY = "query";
    public static final String METHOD_ACK_KEY = "ack_key";

    /* 通知下发接口具体类名常量 */
    public static final String NOTIFY_CLASS_NAME_KEY_CALLBACK = "key_callback";
    /**
     * Each reply class name has the same string value as the matching CALLBACK_KEY below.
     */
    public static final String NOTIFY_CLASS_NAME_UN_SUB_CALLBACK = "un_sub_callback";
    public static final String NOTIFY_CLASS_NAME_SUB_CALLBACK = "sub_callback";
    public static final String NOTIFY_CLASS_NAME_QUERY_CALLBACK = "query_callback";

    // 消息体参数
    public static final String PARAM_MESSAGE = "message";
    public static final String PARAM_APP_LIST = "app_list";
    public static final String PARAM_ENC_NUMBER = "enc_number";

    // 回调键
    public static final String CALLBACK_KEY_KEY_EXCHANGE = "key_callback";
    /**
     * Each callback key names one slot in CallbackManager. NotifTransClient rejects a second
     * request of the same kind with -12 while its slot is filled.
     */
    public static final String CALLBACK_KEY_QUERY = "query_callback";
    public static final String CALLBACK_KEY_SUB = "sub_callback";
    public static final String CALLBACK_KEY_UN_SUB = "un_sub_callback";
}
