package com.lorlarix.apptoolsdk;

import android.util.Log;

import org.json.JSONObject;

/**
 * 录音实时转写回调的统一处理工具类。
 *
 * 职责：
 *   - 分发 onError / onRecordingStopped 回调
 *
 * 本类仅负责错误和录音结束两个回调的分发。
 */
public abstract class RecorderResponseHandler {

    private static final String TAG = "ExternalRecorderClient";

    // ==================== 回调接口 ====================

    /**
     * 录音转写回调接口。
     *
     * @see #notifyError(String, String, RecorderCallback)
     * @see #notifyRecordingStopped(String, String, RecorderCallback)
     */
    public interface RecorderCallback {
        /**
         * 录音转写失败。
         *
         * @param requestId 请求标识符
         * @param errorCode 错误码
         * @param message   人类可读的错误描述
         * @param retryable 是否可重试
         */
        void onError(String requestId, String errorCode, String message, boolean retryable);

        /**
         * 录音已停止。
         *
         * @param requestId 请求标识符
         * @param reason    停止原因
         * @param finalText 最终转写文本，可能为 null
         * @param hasResult 是否有转写结果
         */
        void onRecordingStopped(String requestId, String reason,
                String finalText, boolean hasResult);
    }

    // ==================== 分发方法 ====================

    /**
     * 分发错误回调。
     *
     * @param requestId        请求标识符
     * @param errorJson        错误 JSON
     * @param recorderCallback 录音转写回调接口
     */
    static void notifyError(String requestId, String errorJson, RecorderCallback recorderCallback) {
        dispatchError(requestId, errorJson, recorderCallback);
    }

    /**
     * 分发录音停止回调。
     *
     * @param requestId         请求标识符
     * @param recordingStopJson 录音停止数据的 JSON 字符串
     * @param recorderCallback  录音转写回调接口
     */
    static void notifyRecordingStopped(String requestId, String recordingStopJson,
            RecorderCallback recorderCallback) {
        dispatchRecordingStopped(requestId, recordingStopJson, recorderCallback);
    }

    // ==================== 内部处理 ====================

    private static void dispatchError(String requestId, String errorJson, RecorderCallback recorderCallback) {
        // A null or non-JSON errorJson keeps code UNKNOWN_ERROR and retryable false. The message
        // is the raw string, or the fallback text when null.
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

        // Callback exceptions are logged here, not rethrown.
        try {
            recorderCallback.onError(requestId, code, message, retryable);
        } catch (Exception e) {
            Log.w(TAG, "onError callback 异常", e);
        }
    }

    private static void dispatchRecordingStopped(String requestId, String recordingStopJson,
            RecorderCallback recorderCallback) {
        // The defaults (reason UNKNOWN, finalText null, hasResult false) survive when the JSON is
        // null, malformed, or lacks a field.
        String reason = "UNKNOWN";
        String finalText = null;
        boolean hasResult = false;

        if (recordingStopJson != null) {
            try {
                org.json.JSONObject stopObj = new JSONObject(recordingStopJson);
                reason = stopObj.optString("reason", "UNKNOWN");
                // The null fallback means an absent key leaves finalText null.
                finalText = stopObj.optString("finalText", null);
                hasResult = stopObj.optBoolean("hasResult", false);
                // 空字符串规范化为 null
                if (finalText != null && finalText.isEmpty()) {
                    // Callers thus see finalText as either null or non-empty. hasResult is read
                    // separately, so it can be true while finalText is null.
                    finalText = null;
                }
            } catch (Exception ignored) {
                // 非 JSON 格式，使用默认值
            }
        }

        // A callback exception is logged, so a failing listener does not abort the caller.
        try {
            recorderCallback.onRecordingStopped(requestId, reason, finalText, hasResult);
        } catch (Exception e) {
            Log.w(TAG, "onRecordingStopped callback 异常", e);
        }
    }
}
