package com.lorlarix.apptoolsdk;

import android.util.Log;

import org.json.JSONObject;

/**
 * ASR 流式识别回调的统一处理工具类。
 *
 * 职责：
 *   - 分发 onError 回调（解析 ASR 错误 JSON 并调用 callback）
 *
 * 本类仅负责错误分发。
 */
public abstract class AsrResponseHandler {

    private static final String TAG = "ExternalAsrClient";

    // ==================== 回调接口 ====================

    /**
     * ASR 识别错误回调接口。
     *
     * @see #notifyError(String, String, AsrErrorCallback)
     */
    public interface AsrErrorCallback {
        /**
         * ASR 识别失败。
         *
         * @param requestId 请求标识符
         * @param errorCode 错误码
         * @param message   人类可读的错误描述
         * @param retryable 是否可重试
         */
        void onError(String requestId, String errorCode, String message, boolean retryable);
    }

    // ==================== 分发方法 ====================

    /**
     * 分发错误回调。
     *
     * @param requestId        请求标识符
     * @param errorJson        错误 JSON
     * @param asrErrorCallback 错误回调接口
     */
    static void notifyError(String requestId, String errorJson, AsrErrorCallback asrErrorCallback) {
        // An error reaches the app only if the callback argument is non-null.
        dispatchError(requestId, errorJson, asrErrorCallback);
    }

    // ==================== 内部处理 ====================

    private static void dispatchError(String requestId, String errorJson, AsrErrorCallback asrErrorCallback) {
        // A null or non-JSON errorJson keeps the defaults: code UNKNOWN_ERROR, retryable false,
        // and message set to the raw string, or the fixed fallback text when null. Missing JSON
        // fields fall back the same way.
        String code = "UNKNOWN_ERROR";
        String message = errorJson != null ? errorJson : "未知错误";
        boolean retryable = false;

        if (errorJson != null) {
            try {
                org.json.JSONObject errObj = new JSONObject(errorJson);
                code = errObj.optString("code", "UNKNOWN_ERROR");
                message = errObj.optString("message", message);
                retryable = errObj.optBoolean("retryable", false);
            } catch (Exception ignored) {
                // 非 JSON 格式，整段作为 message
            }
        }

        // A throwing or null callback is only logged and never propagates to the caller.
        try {
            asrErrorCallback.onError(requestId, code, message, retryable);
        } catch (Exception e) {
            Log.w(TAG, "onError callback 异常", e);
        }
    }
}
