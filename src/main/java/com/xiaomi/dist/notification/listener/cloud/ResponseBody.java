/*
 * The Gson target for the decrypted JSON reply; Gson fills the private fields directly, so there
 * are no setters. The JSON keys "retriable" and "ts" map to shouldRetry and timeStamp, and the
 * other keys match the field names. Keys missing from the reply leave the defaults: null strings,
 * false and 0.
 */
package com.xiaomi.dist.notification.listener.cloud;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public final class ResponseBody {

    private String result;

    private String reason;

    @SerializedName("retriable")
    private boolean shouldRetry;

    private int code;

    private String description;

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

    public long getTimeStamp() {
        return timeStamp;
    }

    public boolean shouldRetry() {
        return shouldRetry;
    }

    @NonNull
    @Override
    public String toString() {
        return "ResponseBody{" +
            "result='" + result + '\'' +
            ", reason='" + reason + '\'' +
            ", shouldRetry=" + shouldRetry +
            ", code=" + code +
            ", description='" + description + '\'' +
            ", timeStamp=" + timeStamp +
            '}';
    }
}
