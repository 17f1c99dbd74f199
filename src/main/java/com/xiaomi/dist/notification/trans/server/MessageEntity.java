/*
 * Serializable holder for a method call: a class name, a method name and an optional map of named
 * values, with its fields marked @Expose for Gson. Constructors and setters reject empty names,
 * but the no-argument constructor fills both with "" as a blank starting point. The data map stays
 * null until put creates a HashMap or a map is supplied, and get returns null both when there is
 * no map and when the key is absent.
 */
package com.xiaomi.dist.notification.trans.server;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Wraps the information of a method call in an object that is serialized into json.
 */
public final class MessageEntity implements Serializable {
    @Expose
    @NonNull
    private String className;

    @Expose
    @NonNull
    private String methodName;

    @Expose
    @Nullable
    private Map<String, Object> data;

    /**
     * Bypasses the non-empty check, so such an instance holds empty names until the setters run.
     */
    public MessageEntity() {
        this.className = "";
        this.methodName = "";
    }

    public MessageEntity(@NonNull String className, @NonNull String methodName) {
        this(className, methodName, null);
    }

    /**
     * The given map is stored by reference, so later changes by the caller show through this
     * entity.
     */
    public MessageEntity(@NonNull String className, @NonNull String methodName,
            @Nullable Map<String, Object> data) {
        if (TextUtils.isEmpty(className) || TextUtils.isEmpty(methodName)) {
            throw new IllegalArgumentException("className or methodName is empty");
        }

        this.className = className;
        this.methodName = methodName;
        this.data = data;
    }

    @Nullable
    public <T> T get(@NonNull String key) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("key is empty");
        }

        return data == null ? null : (T) data.get(key);
    }

    @NonNull
    public String getClassName() {
        return className;
    }

    @Nullable
    public Map<?, ?> getData() {
        return data;
    }

    @NonNull
    public String getMethodName() {
        return methodName;
    }

    /**
     * Null values are allowed, and putting an existing key overwrites its earlier value.
     */
    public <T> void put(@NonNull String key, @Nullable T value) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("key is empty");
        }

        if (data == null) {
            data = new HashMap<>();
        }
        data.put(key, value);
    }

    public void setClassName(@NonNull String className) {
        if (TextUtils.isEmpty(className)) {
            throw new IllegalArgumentException("className is empty");
        }

        this.className = className;
    }

    /**
     * Passing null discards all values; the next put then starts a fresh HashMap.
     */
    public void setData(@Nullable Map<String, Object> data) {
        this.data = data;
    }

    public void setMethodName(@NonNull String methodName) {
        if (TextUtils.isEmpty(methodName)) {
            throw new IllegalArgumentException("methodName is empty");
        }

        this.methodName = methodName;
    }

    @NonNull
    @Override
    public String toString() {
        return "MessageEntity{" +
                "className='" + className + '\'' +
                ", methodName='" + methodName + '\'' +
                ", data=" + data +
                '}';
    }
}
