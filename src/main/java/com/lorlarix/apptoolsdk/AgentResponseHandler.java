/*
 * Turns raw agent callback payloads into values a caller can use. Error JSON becomes a code, a
 * message and a retry flag, which are passed to an AgentErrorCallback. Result data becomes a text
 * string. Each package-private entry point forwards to one private worker. Text comes from the
 * small result JSON when present and otherwise from attachment file descriptors, which
 * readFileDescriptor reads with a 4 MB cap. No state is kept between calls, and failures are
 * logged under TAG or ignored rather than thrown.
 */
package com.lorlarix.apptoolsdk;

import android.util.Log;

import com.lorlarix.apptoolsdk.aidl.Attachment;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.List;

import org.json.JSONObject;

/**
 * Agent 回调的统一处理工具类。
 *
 * 职责：
 *   - 读取小结果（直接从 resultJson 取文本）和大结果（从 FD 读取完整 JSON）
 *   - 分发 onError 回调
 */
public abstract class AgentResponseHandler {

    /**
     * Tag for the warnings logged when a callback throws or an attachment can't be read.
     */
    private static final String TAG = "ExternalAgentClient";
    /** 大结果 FD 最大读取字节数（4MB） */
    private static final int MAX_FD_RESULT_BYTES = 4 * 1024 * 1024;

    // ==================== 回调接口 ====================

    /**
     * Agent 执行错误回调接口。
     *
     * @see #notifyError(String, String, AgentErrorCallback)
     */
    public interface AgentErrorCallback {
        /**
         * Agent 执行失败。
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
     * @param requestId          请求标识符
     * @param errorJson          错误 JSON
     * @param agentErrorCallback 错误回调接口
     */
    static void notifyError(String requestId, String errorJson, AgentErrorCallback agentErrorCallback) {
        dispatchError(requestId, errorJson, agentErrorCallback);
    }

    /**
     * 从回调数据中提取结果文本。
     *
     * <p>优先从 resultJson 中直接读取文本，失败时从 List<Attachment> 的 FD 读取完整结果。
     *
     * @param resultJson  小结果的 JSON 字符串
     * @param attachments 大结果附件列表
     * @return 提取到的文本内容，无法提取时返回空字符串
     */
    static String extractText(String resultJson, List attachments) {
        return extractResultText(resultJson, attachments);
    }

    // ==================== 内部处理 ====================

    private static void dispatchError(String requestId, String errorJson, AgentErrorCallback agentErrorCallback) {
        // A null errorJson keeps these defaults: code UNKNOWN_ERROR, message 未知错误 and retryable
        // false. A non-JSON string also keeps them, except that the whole string becomes the
        // message.
        String code = "UNKNOWN_ERROR";
        String message = errorJson != null ? errorJson : "未知错误";
        boolean retryable = false;

        if (errorJson != null) {
            try {
                org.json.JSONObject errObj = new JSONObject(errorJson);
                code = errObj.optString("code", "UNKNOWN_ERROR");
                // A missing message key falls back to the raw JSON text, so {"code":"TIMEOUT"}
                // reports code TIMEOUT with the full JSON string as its message.
                message = errObj.optString("message", message);
                retryable = errObj.optBoolean("retryable", false);
            } catch (Exception ignored) {
                // 非 JSON 格式，整段作为 message
            }
        }

        // Exceptions thrown by the caller's callback are logged here and are not propagated to
        // whoever invoked notifyError.
        try {
            agentErrorCallback.onError(requestId, code, message, retryable);
        } catch (Exception e) {
            Log.w(TAG, "onError callback 异常", e);
        }
    }

    /**
     * Tries sources in order and returns the first text it finds: first the non-empty text field
     * of resultJson, then each attachment with a non-null fd. For example, resultJson {"text":""}
     * or unparsable input falls through to the attachments.
     */
    private static String extractResultText(String resultJson, List attachments) {
        if (resultJson != null) {
            try {
                org.json.JSONObject obj = new JSONObject(resultJson);
                String rawResult = obj.optString("text", "");
                if (!rawResult.isEmpty()) {
                    return rawResult;
                }
            } catch (Exception ignored) {
            }
        }
        if (attachments != null) {
            // Attachments are tried in list order, and the first one whose fd reads without error
            // ends the search.
            for (Attachment attachment : (List<Attachment>) attachments) {
                if (attachment == null || attachment.fd == null) continue;
                try {
                    byte[] data = readFileDescriptor(attachment.fd.getFileDescriptor());
                    // The fd is closed right after a successful read, and the catch below closes
                    // it on failure too.
                    attachment.fd.close();
                    String fullJson = new String(data, "UTF-8");
                    try {
                        org.json.JSONObject obj = new JSONObject(fullJson);
                        String text = obj.optString("text", "");
                        if (!text.isEmpty()) return text;
                    } catch (Exception ignored2) {
                    }
                    // Once bytes are read, a missing or empty text field, or a body that isn't
                    // JSON, still returns the whole decoded string instead of trying later
                    // attachments.
                    return fullJson;
                } catch (Exception e) {
                    // A read failure, including exceeding the size cap, moves on to the next
                    // attachment.
                    Log.w(TAG, "读取大结果 FD 失败", e);
                    try {
                        attachment.fd.close();
                    } catch (Exception closeBlock) {
                    }
                }
            }
        }
        // Returns an empty string, not null, when no source yields text.
        return "";
    }

    /**
     * Reads the descriptor to its end in 8192-byte chunks and returns all the bytes.
     * Try-with-resources closes the streams on both normal and exceptional exit.
     */
    private static byte[] readFileDescriptor(FileDescriptor fd) throws Exception {
        try (FileInputStream fis = new FileInputStream(fd)) {
            try (ByteArrayOutputStream byteOut = new ByteArrayOutputStream()) {
                byte[] buffer = new byte[8192];
                int read;
                int totalRead = 0;
                while ((read = fis.read(buffer)) != -1) {
                    totalRead += read;
                    // The running total is checked before each write. A 4194304-byte result
                    // passes, while one byte more throws and no partial data is returned.
                    if (totalRead > MAX_FD_RESULT_BYTES) {
                        throw new Exception("结果过大（>" + MAX_FD_RESULT_BYTES + " bytes），超出安全读取上限");
                    }
                    byteOut.write(buffer, 0, read);
                }
                return byteOut.toByteArray();
            }
        }
    }
}
