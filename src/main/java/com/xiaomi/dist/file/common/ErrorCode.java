/*
 * Integer result codes for calls between client and service: 0 is success, and each failure has
 * its own negative value, from -1 through -6.
 */
package com.xiaomi.dist.file.common;

public class ErrorCode {
    public static final int SUCCESS = 0;

    /**
     * 连接 Service 失败（例如各种Binder异常、客户端的listener回调异常）
     */
    public static final int CONNECT_EXECUTOR_ERROR = -1;

    /**
     * 监听者被重复添加
     */
    public static final int ALREADY_ADD_LISTENER = -2;

    /**
     * 移除不存在的监听者
     */
    public static final int REMOVE_UN_EXIST_LISTENER = -3;

    /**
     * 客户端主动断开设备连接
     */
    public static final int ACTIVELY_DISCONNECT = -4;

    /**
     * service 内部错误(例如内部抛异常)
     */
    public static final int SERVICE_INNER_ERROR = -5;

    /**
     * 设备连接中
     */
    public static final int ALREADY_CONNECTING = -6;
}
