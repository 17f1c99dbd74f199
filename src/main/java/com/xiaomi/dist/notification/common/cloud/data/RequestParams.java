package com.xiaomi.dist.notification.common.cloud.data;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 请求参数
 */
public final class RequestParams {

    /**
     * 参与签名的动态值
     */
    private final Map<String, String> requestParams;

    /**
     * 不参与签名的动态值
     */
    private final Map<String, String> otherParams;

    /**
     * 请求gateway
     */
    @NonNull
    private final String url;

    /**
     * 重试次数
     */
    private int retryCount;

    /**
     * constructor
     *
     * @param url       url
     * @param retryTime 重试次数
     */
    public RequestParams(@NonNull String url, int retryTime) {
        // Entries in requestParams go into the signature. Entries in otherParams travel with the
        // request but are not signed.
        requestParams = new HashMap<>();
        otherParams = new HashMap<>();
        this.url = url;
        // Fails at construction rather than when the URL is first used.
        Objects.requireNonNull(this.url);
        retryCount = retryTime;
    }

    /**
     * get参与签名的参数键值对
     *
     * @return 参与签名的参数键值对
     */
    @NonNull
    public Map<String, String> getRequestParams() {
        // Returns the live map, not a copy, so changes made through it change what gets signed.
        return requestParams;
    }

    /**
     * 根据参与签名的参数的Name获取Value
     *
     * @param key requestParams中缓存的key, 参与签名的参数Name
     * @return key 对应Value
     */
    public String getRequestParams(@NonNull String key) {
        // Returns null when the key was never put. Values put here are annotated non-null.
        if (requestParams.containsKey(key)) {
            return requestParams.get(key);
        }

        return null;
    }

    /**
     * 将重试次数+1，返回加后的结果
     *
     * @return + 1 后的结果
     */
    public int getAndIncRetryCount() {
        // Increments first and returns the new value: built with retryTime 0, the first call
        // returns 1.
        retryCount++;
        return retryCount;
    }

    /**
     * 根据不参与签名的参数的Name获取Value
     *
     * @param key otherParams中缓存的key, 不参与签名的参数Name
     * @return key 对应Value
     */
    public String getOtherParams(@NonNull String key) {
        if (otherParams.containsKey(key)) {
            return otherParams.get(key);
        }

        return null;
    }

    /**
     * 获取url
     *
     * @return url
     */
    @NonNull
    public String getUrl() {
        return url;
    }

    /**
     * 存入不参与签名的参数的键值对
     *
     * @param key   不参与签名的参数Name
     * @param value 不参与签名的参数Value
     */
    public void putOtherParams(@NonNull String key, @NonNull String value) {
        otherParams.put(key, value);
    }

    /**
     * 存入参与签名的参数的键值对
     *
     * @param key   参与签名的参数Name
     * @param value 参与签名的参数Value
     */
    public void putRequestParams(@NonNull String key, @NonNull String value) {
        requestParams.put(key, value);
    }

}
