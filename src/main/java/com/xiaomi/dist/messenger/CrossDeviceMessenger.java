/*
 * Declares a channel for talking to remote devices: submit sends a Request and returns a Future of
 * its Response, send pushes a one-way message and returns an error code, and releaseChannel drops
 * a host's state. Requests come from Request.from, which wraps a host and body in the nested
 * SimplyRequest holder, and closing the channel comes through Closeable.
 */
package com.xiaomi.dist.messenger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.io.Closeable;
import java.util.Objects;
import java.util.concurrent.Future;

/**
 * 定义一个跨端消息的通道，包含了一系列的方法，你可以用来和远端的设备进行通信。
 */
public interface CrossDeviceMessenger extends Closeable {

    /**
     * 我们使用Future来<b>保证</b>异步调用，你的请求除非超时，否则一定能够收到对应的处理，可以使用{@link Future#get()}同步获取当前回调，也可以使用{@link Future#isDone()}
     * 推荐异步的回调方案，否则线程的占用可能比较大（有success和fail可选）。
     *
     * @param request 请求的具体数据
     * @return 请求的返回内容
     */
    @NonNull
    Future<Response> submit(@NonNull Request request);

    /**
     * 一次性发送消息
     * @param host 请求的设备host
     * @param message 消息
     * @return 错误码，具体看错误说明
     */
    @WorkerThread
    int send(@NonNull String host, @NonNull byte[] message);

    /**
     * 释放与此通道对应的所有一切内容，反注册监听
     */
    void releaseChannel(@NonNull String host);

    final class SimplyRequest implements Request {

        private final String toDevice;
        private final byte[] content;

        /**
         * Only the host is null-checked; the body is kept exactly as passed and may be null, hence
         * the nullable getBody.
         */
        SimplyRequest(@NonNull String toDevice, byte[] content) {
            Objects.requireNonNull(toDevice);
            this.toDevice = toDevice;
            this.content = content;
        }

        @Nullable
        @Override
        public byte[] getBody() {
            return content;
        }

        @NonNull
        @Override
        public String getHost() {
            return toDevice;
        }
    }

    interface Request {
        @Nullable
        byte[] getBody();

        @NonNull
        String getHost();

        /**
         * Since SimplyRequest's constructor is package-private, this factory is how callers in
         * other packages build a Request.
         */
        static Request from(@NonNull final String host, final byte[] content) {
            return new SimplyRequest(host, content);
        }
    }

    interface Response {
        boolean isSuccessful();

        int getCode();

        @Nullable
        byte[] getBody();
    }
}
