/*
 * Holds a server reply as Gson fills it from JSON, exposing each field through a getter and
 * offering no setters.
 */
package com.xiaomi.dist.notification.common.cloud.data;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public final class ResponseBody {
    private String result;
    private String reason;

    /**
     * 是否可以重试请求
     */
    @SerializedName("retriable")
    private boolean shouldRetry;

    private int code;
    private String description;

    /**
     * 服务端时间戳
     */
    @SerializedName("ts")
    private long timeStamp;

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getReason() {
        return reason;
    }

    public String getResult() {
        return result;
    }

    /**
     * Read from the JSON key "ts"; it stays 0 when the reply omits that key.
     */
    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * Read from the JSON key "retriable"; a reply without that key leaves it false.
     */
    public boolean shouldRetry() {
        return shouldRetry;
    }

    @NonNull
    @Override
    public String toString() {
        // Names each field by its Java name rather than its JSON key, e.g. shouldRetry instead of
        // retriable.
        return "ResponseBody{" + "result='" + result + '\'' + ", reason='" + reason + '\'' + ", shouldRetry=" +
                shouldRetry + ", code=" + code + ", description='" + description + '\'' + ", " +
                "timeStamp=" + timeStamp + '}';
    }
}
