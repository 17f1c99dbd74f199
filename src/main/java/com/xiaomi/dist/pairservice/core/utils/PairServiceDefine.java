/*
 * Holds shared int result codes for pairing, subscription and GATT connect and disconnect,
 * negative protocol error codes, and the UUIDs of the ANCS service, its characteristics and the
 * CCCD descriptor. The 0 and 1 values repeat across groups, so a code only has meaning next to the
 * group that produced it.
 */
package com.xiaomi.dist.pairservice.core.utils;

import java.util.UUID;

public final class PairServiceDefine {
    /**
     * The constructor is private so the class serves only as a namespace of constants.
     */
    private PairServiceDefine() {

    }

    // 配对结果
    public static final int RESULT_PAIR_FAILED = 0;                             // 配对失败
    public static final int RESULT_PAIR_SUCCESS = 1;                            // 配对成功
    /**
     * This value is negative, so it stays apart from both the 0/1 pair results and the -2000 range
     * of protocol errors.
     */
    public static final int RESULT_PAIR_NO_PERMISSION = -1;                     // 缺少权限
    // 订阅结果
    public static final int RESULT_SUB_FAILED = 0;                              // 订阅失败
    public static final int RESULT_SUB_SUCCESS = 1;                             // 订阅成功
    // GATT连接结果
    public static final int GATT_CONNECT_FAILED = 0;                            // gatt连接失败
    public static final int GATT_CONNECT_SUCCESS = 1;                           // gatt连接成功
    // GATT断开结果
    public static final int GATT_DISCONNECT_FAILED = 0;                         // gatt断开失败
    public static final int GATT_DISCONNECT_SUCCESS = 1;                        // gatt断开成功
    // 通用协议错误
    public static final int ERROR_GATT_DISCONNECTED = -2000;                        // GATT连接已断开
    public static final int ERROR_GATT_CONNECT_FAILED = -2001;                      // 连接GATT失败
    public static final int ERROR_ANCS_NOT_FOUND = -2002;                           // 没有ANCS服务
    public static final int ERROR_CHARACTERISTIC_NOT_FOUND = -2003;                 // 没找到Characteristic
    public static final int ERROR_DATA_SOURCE_WRITE_FAILED = -2004;                 // 写入数据错误
    public static final int ERROR_SERVICE_DISCOVER_FAILED = -2005;                  // 探测服务失败
    public static final int ERROR_EXCHANGE_MTU_FAILED = -2006;                      // 协商MTU失败
    public static final int ERROR_WRITE_CCCD_FAILED = -2007;                        // 写入CCCD失败
    // 苹果扩展协议
    // ANCS Notification Provider
    public static final int ANCS_NP_NOTIFICATION_SOURCE = 1;
    /**
     * These are tags for the two ANCS Notification Provider sources: notification (1) and data
     * (2).
     */
    public static final int ANCS_NP_DATA_SOURCE = 2;
    // ANCS UUID
    public static final UUID UUID_ANCS_SERVICE = UUID.fromString("7905f431-b5ce-4e99-a40f-4b1e122d00d0");
    // NP UUID
    public static final UUID UUID_ANCS_CHAR_NOTIFICATION_SOURCE = UUID.fromString("9fbf120d-6301-42d9-8c58-25e699a21dbd");
    /**
     * Each UUID is parsed at class load, so a malformed string would make UUID.fromString throw
     * and fail class initialization.
     */
    public static final UUID UUID_ANCS_CHAR_DATA_SOURCE = UUID.fromString("22eac6e9-24d6-4bb5-be44-b36ace7c7bfb");
    public static final UUID UUID_ANCS_CHAR_CONTROL_POINT = UUID.fromString("69d1d8f3-45e1-49a8-9821-9bbdfdaad9d9");
    // CCCD UUID
    public static final UUID UUID_CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

}
