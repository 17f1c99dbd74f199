/*
 * Lets one request override the client's connect, read and write timeouts through request headers
 * holding milliseconds. Absent or empty headers keep the chain's defaults; the control headers are
 * then stripped and the chain proceeds with the chosen timeouts.
 */
package com.drariro.data.net.retrofit.util;

import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 处理超时的拦截器(主动超时)，可以通过请求头内的相关字段来设置超时时间
 * CONNECT：建立连接超时时间
 * WRITE：写操作超时时间
 * READ：读操作超时时间
 */
public class TimeoutInterceptor implements Interceptor {

    public static final String CONNECT = "CONNECT";
    public static final String READ = "READ";
    public static final String WRITE = "WRITE";

    @Override
    public Response intercept(Chain chain) throws IOException {
        //设置的默认超时时间
        int connectDefault = chain.connectTimeoutMillis();
        int readDefault = chain.readTimeoutMillis();
        int writeDefault = chain.writeTimeoutMillis();
        //从请求头中获取
        Request request = chain.request();
        String connect = request.header(CONNECT);
        String read = request.header(READ);
        String write = request.header(WRITE);
        //以局部为准
        int connectTime = TextUtils.isEmpty(connect) ? connectDefault : Integer.valueOf(connect);
        int readTime = TextUtils.isEmpty(read) ? readDefault : Integer.valueOf(read);
        int writeTime = TextUtils.isEmpty(write) ? writeDefault : Integer.valueOf(write);

        // Stripping these headers keeps the control values from reaching the server.
        Request.Builder builder = request.newBuilder();
        builder.removeHeader(CONNECT);
        builder.removeHeader(READ);
        builder.removeHeader(WRITE);
        Request requestNew = builder.build();
        //把局部的设置的超时时间动态替换到拦截器中去
        return chain
                .withConnectTimeout(connectTime, TimeUnit.MILLISECONDS)
                .withReadTimeout(readTime, TimeUnit.MILLISECONDS)
                .withWriteTimeout(writeTime, TimeUnit.MILLISECONDS)
                .proceed(requestNew);
    }
}
