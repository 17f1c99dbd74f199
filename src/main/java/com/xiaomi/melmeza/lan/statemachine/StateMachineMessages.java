/*
 * Integer codes placed in Message.what for ClientStateMachine, whose states switch on them. Each
 * code has a distinct value.
 */
package com.xiaomi.melmeza.lan.statemachine;

/**
 * 状态机消息类型定义。
 */
public class StateMachineMessages {
    /**
     * Expects msg.obj to be an Object[] holding an ip and a port.
     */
    public static final int MSG_CON_REQUEST_CONNECTION = 1;
    public static final int MSG_CON_LOCAL_ACCEPT_CONNECTION = 2;
    public static final int MSG_CON_LOCAL_REJECT_CONNECTION = 3;

    public static final int MSG_CON_REMOTE_ACCEPT_CONNECTION = 4;
    public static final int MSG_CON_REMOTE_REJECT_CONNECTION = 5;

    public static final int MSG_CON_LOCAL_DISCONNECT = 6;
    public static final int MSG_CON_REMOTE_DISCONNECT = 7;

    /**
     * The success message carries the session id in obj; the fail message carries the error code
     * in arg1.
     */
    public static final int MSG_CON_CMDSSION_SUCCESS = 8;
    public static final int MSG_CON_CMDSSION_fail = 9;

    public static final int MSG_CON_RTSP_CONNECT_SUCCESS = 10;
    public static final int MSG_CON_RTSP_DISCONNECT = 11;
    public static final int MSG_CON_RTSP_ERROR = 12;
}
