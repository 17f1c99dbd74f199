/*
 * Fixed result codes the media service reports, each a numeric code paired with a message, plus
 * delivery of one to a MediaCallback. The constructor is package-private, so codes come from these
 * constants or from this package. Without an equals override, two instances match only when they
 * are the same object.
 */
package com.xiaomi.dist.media;

import android.util.Log;

import androidx.annotation.Nullable;

public final class MediaCode {
    public final static MediaCode SUCCESS = new MediaCode(0, "OK");
    public final static MediaCode ACTION_STARTED = new MediaCode(999, "action started");
    public final static MediaCode CANCELED_BY_USER = new MediaCode(1000, "service canceled by user");
    public final static MediaCode PACKAGE_NOT_FOUND = new MediaCode(1001, "package not found");
    public final static MediaCode VERSION_TOO_LOW = new MediaCode(1002, "package version low");
    public final static MediaCode DEVICE_BUSY = new MediaCode(1003, "device is busy");

    public final static MediaCode SERVICE_NOT_FOUND = new MediaCode(-1000, "service not found");
    public final static MediaCode METHOD_NOT_FOUND = new MediaCode(-1001, "method not found");
    public final static MediaCode EXECUTION_FAILED = new MediaCode(-1002, "service execution failed");
    public final static MediaCode INPUT_PARAMS_ERROR = new MediaCode(-1003, "input params error");
    public final static MediaCode SETTING_OFF = new MediaCode(-1005, "service setting off");
    public final static MediaCode WIFI_UNAVAILABLE = new MediaCode(-1006, "wifi not available");


    /**
     * Passed unchanged as the first argument of onResult, with message as the second.
     */
    public final int code;
    public final String message;

    MediaCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Notify the result {@link #code} and {@link #message} to callback, raw data {@param data} as supplementary.
     *
     * @param callback feedback listener
     * @param data raw data
     */
    boolean notifyCallback(@Nullable MediaCallback callback, @Nullable String data) {
        // Returns true only when a callback is given and its onResult returns normally; any
        // exception it throws is logged and swallowed, so false is the caller's only sign of it.
        if (callback != null) {
            try {
                MediaLogger.logInfo("mrs_MediaCode", "RPC makeCallback, code %d, callback %s", code, callback);
                callback.onResult(code, message, data);
                return true;
            } catch (Exception e) {
                Log.e("mrs_MediaCode", e.getMessage(), e);
                return false;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "MediaCode{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
