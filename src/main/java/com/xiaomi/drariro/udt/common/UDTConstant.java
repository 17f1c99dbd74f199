/*
 * Gathers the constants for a packet protocol carried over TCP and UDP: type codes, header and
 * payload size limits, timeouts in milliseconds, service discovery names and ports, and broadcast
 * action strings with their extra keys. It has no state or methods, and other classes read the
 * fields directly.
 */
package com.xiaomi.drariro.udt.common;

/**
 * UDT常量
 */
public class UDTConstant {

    // 包类型
    public static final byte PACKET_TYPE_NEW = 0;
    public static final byte PACKET_TYPE_OLD = 1;

    // 数据包
    public static final int UDP_PACKET_DATA_MAX_LENGTH = 1440;// UDP数据包最大数据长度
    public static final int TCP_PACKET_DATA_MAX_LENGTH = 102400;// TCP数据包最大数据长度
    public static final int UDP_PACKET_HEAD_MAX_LENGTH = 31;// UDP数据包最大头长度
    public static final int UDP_PACKET_HEAD_MIN_LENGTH = 16;// UDP数据包最小头长度
    /**
     * Each total limit is 32 bytes above its data limit (1440 + 32 = 1472 and 102400 + 32 =
     * 102432), one byte more than the 31-byte head maximum.
     */
    public static final int UDP_PACKET_TOTAL_MAX_LENGTH = 1472;// UDP数据包总最大长度
    public static final int TCP_PACKET_HEAD_MAX_LENGTH = 31;// TCP数据包最大头长度
    public static final int TCP_PACKET_HEAD_MIN_LENGTH = 16;// TCP数据包最小头长度
    public static final int TCP_PACKET_TOTAL_MAX_LENGTH = 102432;// TCP数据包总最大长度

    // 收发连接类型
    public static final byte CONNECTION_TYPE_CTRL = 0;
    public static final byte CONNECTION_TYPE_DATA = 1;

    // 连接最大超时时间
    public static final int CONNECTION_TIMEOUT = 20 * 1000;// 20秒
    public static final int CONNECTION_DELAYS = 20 * 1000;// 20秒
    public static final int CONNECTION_PERIOD = 60 * 1000;// 1分钟

    // UDT发送包类型
    public static final byte TRANSMIT_CTRL_TYPE_INIT = 0;// 初始化发包
    public static final byte TRANSMIT_CTRL_TYPE_RESP = 1;// 响应发包

    // UDT发包长度
    public static final int TRANSMIT_CTRL_HEAD_LENGTH = 5; //发包头长度
    public static final int TRANSMIT_CTRL_INIT_LENGTH = 5;//初始化发包长度
    public static final int TRANSMIT_CTRL_RESQ_LENGTH = 4;//响应发包长度

    // 多播MDNS
    public static final String UDT_SERVICE_TYPE = "_drariro._tcp.local.";
    public static final int UDT_TCP_PORT = 6093;
    public static final int UDT_UDP_PORT = 6094;

    public static final String DEVICE_NAME_CHANGED_ACTION = "com.evlerio.duokantv.DEVICE_NAME_CHANGED";
    public static final int EVENT_INTERFACE_CONFIGURATION_SUCCEEDED = 0x1;

    // 网络变化（以太网）广播
    public static final String ETHERNET_CHANGED_ACTION = "android.net.ethernet.ETH_STATE_CHANGED";
    public static final String ETHERNET_EXTRA_STATE = "eth_state";

    // 屏幕点亮广播
    public static final String SCREEN_ON_ACTION = "android.intent.action.SCREEN_ON";

    // 网络变化（wifi）连接状态广播
    public static final String WIFI_CHANGED_ACTION = "android.net.wifi.STATE_CHANGE";
    public static final String WIFI_EXTRA_NETWORK_INFO = "networkInfo";

    // 连接超时时间
    public static final int SOCKET_READ_TIMEOUT = 500;//500毫秒
    public static final int SERVER_SELECTOR_TIMEOUT = 500;//500毫秒
    public static final int SERVER_EXCEPTION_SLEEP_INTERVAL = 500;//500毫秒

    // 协议包头格式
    public static final byte PACKET_HEAD_FLAG = (byte) 0x55;//包头标志位

    /**
     * These codes share the values 0 and 1 with PACKET_TYPE_TCP_CTRL and PACKET_TYPE_TCP_DATA
     * below, so the two sets can only be told apart by where they are used.
     */
    public static final byte INIT_PACKET_TYPE_CTRL = 0;// 控制内容
    public static final byte INIT_PACKET_TYPE_DATA = 1;// 数据内容

    public static final byte PACKET_TYPE_TCP_CTRL = 0;// 控制内容
    public static final byte PACKET_TYPE_TCP_DATA = 1;// 数据内容
    /**
     * Only this code, 2, falls outside the 0/1 range that every other type constant in this class
     * uses.
     */
    public static final byte PACKET_TYPE_UDP_DATA = 2;// 数据内容

    // 最大长度
    public static final int TCP_CTRL_MAX_DATA_LENGTH = 100 * 1024;
    /**
     * The control limit equals TCP_PACKET_DATA_MAX_LENGTH (100 * 1024 = 102400), while this data
     * limit is 1024 * 1024 = 1048576 bytes.
     */
    public static final int TCP_DATA_MAX_DATA_LENGTH = 1024 * 1024;

}
