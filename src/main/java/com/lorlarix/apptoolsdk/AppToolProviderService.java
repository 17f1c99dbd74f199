/*
 * Base service that exposes a set of tools over a binder as a small JSON-RPC 2.0 endpoint.
 * onCreate calls onCreateTools once and indexes the result by name. onBind and then every
 * handleRequest check the caller before any work. A "tools/call" request is routed to the named
 * tool, whose AppResult is wrapped in a content/isError result object; every other outcome becomes
 * a JSON-RPC error object.
 */
package com.lorlarix.apptoolsdk;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.lorlarix.apptoolsdk.aidl.IAppToolProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用工具服务基类。
 * <p>
 * 子类重写 {@link #onCreateTools()} 提供自己的工具集；
 * 服务通过 JSON-RPC 形式处理 {@code tools/call} 请求。
 *
 * @see AppTool
 * @see AnnotatedToolService
 */
public abstract class AppToolProviderService extends Service {

    private static final String TAG = "AppToolProvider";

    /**
     * Filled in onCreate before any binding; a later tool with the same name replaces an earlier
     * one.
     */
    private final Map<String, AppTool> toolMap = new HashMap<>();

    /**
     * 子类必须实现：创建此服务要暴露的所有工具。
     *
     * @return 工具列表
     */
    protected abstract List<AppTool> onCreateTools();

    private final IAppToolProvider.Stub binder = new IAppToolProvider.Stub() {

        @Override
        public String handleRequest(String requestJson) {
            try {
                // ──── 安全检查：onBind 拦截在先，此处为纵深防御 ────
                if (!isDebugOrSystemSigned()) {
                    return buildErrorJson(0, -32600,
                            "Caller not authorized: requires system signature");
                }

                JSONObject request = new JSONObject(requestJson);
                // A request without an id is answered with id 0.
                int id = request.optInt("id", 0);
                String method = request.optString("method", "");
                JSONObject params = request.optJSONObject("params");

                switch (method) {
                    case "tools/call": {
                        if (params == null) {
                            return buildErrorJson(id, -32602, "缺少 params");
                        }
                        // optString with a null fallback returns null only when the key is absent.
                        String toolName = params.optString("name", null);
                        if (toolName == null) {
                            return buildErrorJson(id, -32602, "缺少 tool name");
                        }
                        JSONObject arguments = params.optJSONObject("arguments");
                        // Missing arguments are treated as an empty object, so tools with no
                        // required input can still run.
                        if (arguments == null) arguments = new JSONObject();

                        AppTool tool = toolMap.get(toolName);
                        if (tool == null) {
                            return buildErrorJson(id, -32602, "未知工具: " + toolName);
                        }
                        AppResult result;
                        // The tool runs under this app's own identity rather than the caller's;
                        // the finally block restores the caller's identity even when the tool
                        // throws.
                        long token = Binder.clearCallingIdentity();
                        try {
                            result = tool.execute(new JsonArgs(arguments));
                        } catch (Exception e) {
                            // 工具执行异常时返回错误结果
                            Log.e(TAG, "工具 " + toolName + " 执行异常", e);
                            result = AppResult.required("执行异常: " + e.getMessage());
                        } finally {
                            Binder.restoreCallingIdentity(token);
                        }
                        JSONObject callResult = toCallResultJson(result);
                        return buildResultJson(id, callResult);
                    }
                    default:
                        return buildErrorJson(id, -32601, "Method not found: " + method);
                }
            } catch (Exception e) {
                Log.e(TAG, "处理请求异常", e);
                // Id 0 is used because the request may have failed to parse before its id was
                // read.
                return buildErrorJson(0, -32603, "Internal error: " + e.getMessage());
            }
        }
    };

    private JSONObject toCallResultJson(AppResult result) throws JSONException {
        JSONObject textContent = new JSONObject();
        textContent.put("type", "text");
        textContent.put("text", result.getName());
        JSONArray content = new JSONArray();
        content.put(textContent);
        JSONObject callResult = new JSONObject();
        callResult.put("content", content);
        // The result's isRequired flag becomes the isError flag of the response.
        callResult.put("isError", result.isRequired());
        return callResult;
    }

    /**
     * Codes passed in follow JSON-RPC 2.0: -32600 invalid request, -32601 method not found, -32602
     * invalid params, -32603 internal error.
     */
    private String buildErrorJson(int id, int code, String msg) {
        try {
            JSONObject error = new JSONObject();
            error.put("code", code);
            error.put("message", msg);
            JSONObject resp = new JSONObject();
            resp.put("jsonrpc", "2.0");
            resp.put("id", id);
            resp.put("error", error);
            return resp.toString();
        } catch (Exception e) {
            // A hand-written fallback, so a response is returned even if building the JSON object
            // fails.
            return "{\"jsonrpc\":\"2.0\",\"id\":" + id + ",\"error\":{\"code\":-32603,\"message\":\"Fatal error\"}}";
        }
    }

    private String buildResultJson(int id, JSONObject result) {
        try {
            JSONObject resp = new JSONObject();
            resp.put("jsonrpc", "2.0");
            resp.put("id", id);
            resp.put("result", result);
            return resp.toString();
        } catch (Exception e) {
            return buildErrorJson(id, -32603, "JSON build error: " + e.getMessage());
        }
    }

    // ==================== 签名校验 ====================

    /**
     * 校验调用方是否与当前设备上的 "android" 系统包使用同一签名。
     *
     * @return 调用方签名与系统签名一致时返回 true
     */
    private boolean isSystemSigned() {
        int uid = Binder.getCallingUid();
        PackageManager pm = getPackageManager();
        // A uid can map to several packages; only the first one returned is compared.
        String[] packages = pm.getPackagesForUid(uid);
        if (packages != null && packages.length > 0) {
            return pm.checkSignatures("android", packages[0])
                    == PackageManager.SIGNATURE_MATCH;
        }
        return false;
    }

    /**
     * 综合检查：当前应用为 Debug 构建，或调用方具备系统签名。
     * Release 构建下仅接受系统签名；Debug 构建下允许任意调用方。
     *
     * @return Debug 模式直接返回 true，否则委托 {@link #isSystemSigned()}
     */
    private boolean isDebugOrSystemSigned() {
        // On a debuggable build every caller passes, and no signature check is made.
        boolean isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (isDebug) return true;
        return isSystemSigned();
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (!isDebugOrSystemSigned()) {
            Log.w(TAG, "onBind 拒绝：调用方不具备系统签名");
            // Returning null refuses the binding, so the caller never receives the binder.
            return null;
        }
        Log.i(TAG, "Service bound, action=" + intent.getAction());
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        List<AppTool> tools = onCreateTools();
        for (AppTool t : tools) {
            toolMap.put(t.getName(), t);
        }
        Log.i(TAG, "已注册 " + tools.size() + " 个工具");
    }
}
