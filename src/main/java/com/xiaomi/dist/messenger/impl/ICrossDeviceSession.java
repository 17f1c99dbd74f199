/*
 * Defines a session among devices. A client joins with a callback, later leaves, and in between
 * obtains one channel per peer id to send raw bytes to that peer. Incoming data, peers joining or
 * leaving, and the results of opening channels come back through ISessionCallback.
 * SessionException carries an integer code alongside the usual message and cause.
 */
package com.xiaomi.dist.messenger.impl;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.util.concurrent.TimeUnit;

/**
 * join declares SessionException, while leave and obtainChannel report only through their return
 * values.
 */
interface ICrossDeviceSession {

    /**
     * 加入Session
     *
     * @throws SessionException
     */
    int join(@NonNull Context context, @NonNull ISessionCallback callback) throws SessionException;

    /**
     * 离开Session
     */
    int leave();

    /**
     * 创建与指定设备之间的通道
     */
    SessionChannel obtainChannel(@NonNull String peerId);


    class SessionException extends Exception {

        /**
         * Integer code of the failure; each constructor that takes no code passes 0.
         */
        int code;

        public SessionException(int code, String message) {
            super(message);
            this.code = code;
        }

        public SessionException(String message) {
            this(0, message);
        }

        public SessionException(int code, String message, Throwable cause) {
            super(message, cause);
            this.code = code;
        }

        public SessionException(String message, Throwable cause) {
            this(0, message, cause);
        }

        public SessionException(int code, Throwable cause) {
            super(cause);
            this.code = code;
        }

        public SessionException(Throwable cause) {
            this(0, cause);
        }

        public SessionException(int code, String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
            super(message, cause, enableSuppression, writableStackTrace);
            this.code = code;
        }

        public SessionException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
            this(0, message, cause, enableSuppression, writableStackTrace);
        }
    }

    /**
     * send reports its outcome as an int code rather than by throwing; both send and release are
     * annotated for worker threads.
     */
    interface SessionChannel {
        /**
         * 发送数据到peerId关联的设备上
         *
         * @param data 数据
         * @param timeout 超时时间
         * @param unit 超时时间单位
         * @return code
         */
        @WorkerThread
        int send(@NonNull byte[] data, int timeout, @NonNull TimeUnit unit);

        /**
         * 发送数据到peerId关联的设备上
         */
        default int send(@NonNull byte[] data) {
            // The one-argument form passes a timeout of 0 in seconds; what 0 means is left to the
            // implementation.
            return send(data, 0/*timeout*/, TimeUnit.SECONDS/*unit*/);
        }

        /**
         * 释放通道
         */
        @WorkerThread
        void release();
    }

    /**
     * Only onJoinedSession and onReceive must be implemented; the other three methods default to
     * doing nothing.
     */
    interface ISessionCallback {
        /**
         * 当一个设备加入了Session时被回调
         */
        void onJoinedSession(@NonNull String deviceId);

        /**
         * 当一个设备离开Session时被回调
         *
         * @param reason 原因
         */
        default void onLeaveSession(int reason,  @NonNull String deviceId) {}

        /**
         * 当收到消息时会被回调
         *
         * @param fromDevice 数据来自的设备id
         * @param data 数据
         */
        void onReceive(@NonNull String fromDevice, @NonNull byte[] data);

        /**
         * 当以deviceId为对端的通道建立失败时回调
         *
         * @param code 错误码
         */
        default void onChannelOpenFailure(int code, @NonNull int reason) {}

        /**
         * 当以deviceId为对端的通道建立成功时回调
         */
        default void onChannelOpenSuccessful(@NonNull String deviceId) {}
    }
}
