package com.xiaomi.dist.messenger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

/**
 * 跨端通道的请求回调,一个请求回调用于处理一个来自跨端的数据包
 */
public interface CrossDeviceMessageCallback {

    /**
     * Passed to onResponseFail so that the callback can send the failed request again.
     */
    interface RetryHandle {

        /**
         * This is annotated for worker threads, so do not call it from the main thread.
         */
        @WorkerThread
        int retry();
    }

    /**
     * 当你的请求发送出现异常时，会通过此方式回调，让你有机会重试
     *
     * @param retryHandle 你可以使用此方法重试, 此方法调用在子线程
     */
    void onResponseFail(int errorCode, @NonNull String host, @NonNull byte[] data , @NonNull byte[] resp, @NonNull RetryHandle retryHandle);

    /**
     * @param host 请求发起方的设备host
     * @param data 对应字段的数据
     * @return 返回处理结果, 内部会在必要时返回给host(如果请求方此时还存活)
     */
    @NonNull
    byte[] onHandleRequest(@NonNull String host, @NonNull byte[] data) throws CrossDeviceMessageException;


    /**
     * 当接受的消息是一个单纯的消息数据时
     */
    void onHandleMessage(@NonNull String host, @NonNull byte[] data) throws CrossDeviceMessageException;

    /**
     * 当跨端消息通道出现异常时调用此方法，默认实现为空，使用者可以根据自己的业务逻辑处理异常
     * @param code 异常对应的code
     * @param message 异常对应的消息
     */
    default void onError(int code, @Nullable String message) {
    }
}
