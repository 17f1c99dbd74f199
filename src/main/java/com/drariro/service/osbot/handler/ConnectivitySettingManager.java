/*
 * Routes switch commands by target name to registered SwitchHandler implementations; the only one
 * registered reads and toggles the interconnection service through ConnectivityHelper.
 * handleAction validates action and target, looks up the handler, then calls getStatus or
 * setState. Status replies are JSON strings carrying the target and its boolean value.
 */
package com.drariro.service.osbot.handler;

import android.content.Context;

import com.lorlarix.apptoolsdk.AppResult;
import com.drariro.util.DrariRoLog;
import com.miui.circulate.world.ui.connectivitysettings.ConnectivityHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连接设置管理器：按操作对象分发开关的获取与设置操作
 *
 * 支持操作对象 connection_service：
 *  - get_status: 获取互联服务开关状态
 *  - set: 设置互联服务开关
 */
public class ConnectivitySettingManager {

    private static final String TAG = "ConnectivitySettingManager";
    private static final String TARGET_CONNECTION_SERVICE = "connection_service";

    private final Context mContext;
    /**
     * Filled once in the constructor; handleAction reads it on every call and release empties it.
     */
    private final Map<String, SwitchHandler> mHandlers = new HashMap<>();

    public ConnectivitySettingManager(Context context) {
        mContext = context;
        registerHandlers();
    }

    // ==================== 结果构建（静态） ====================

    static AppResult toStatusResult(String target, boolean enabled) {
        return buildStatusResult(target, enabled);
    }

    /**
     * Produces for example {"key":"connection_service","value":true} as the optional result text.
     */
    private static AppResult buildStatusResult(String target, boolean enabled) {
        try {
            JSONObject json = new JSONObject();
            json.put("key", target);
            json.put("value", enabled);
            return AppResult.optional(json.toString());
        } catch (JSONException e) {
            return AppResult.required("构建结果失败");
        }
    }

    // ==================== 处理器注册 ====================

    private void registerHandler(String target, SwitchHandler handler) {
        // A repeated target replaces the earlier handler.
        mHandlers.put(target, handler);
    }

    private void registerHandlers() {
        registerHandler(TARGET_CONNECTION_SERVICE, new ConnectionServiceHandler());
    }

    // ==================== 设置 / 获取 ====================

    public AppResult handleAction(String action, String target, String value) {
        if (action == null || target == null) {
            return AppResult.required("缺少 action 或 target");
        }

        // Lookup is exact and case-sensitive, so "Connection_Service" is rejected.
        SwitchHandler handler = mHandlers.get(target);
        if (handler == null) {
            return AppResult.required("不支持的操作对象：" + target);
        }

        if (action.equals("get_status")) {
            return handler.getStatus(mContext);
        } else if (action.equals("set")) {
            if (value == null) {
                return AppResult.required("缺少 value");
            }
            // Boolean.parseBoolean yields true only for "true" in any case; "1", "yes" or "on"
            // become false and turn the service off.
            return handler.setState(mContext, Boolean.parseBoolean(value));
        } else {
            return AppResult.required("不支持的 action：" + action);
        }
    }

    // ==================== 释放 ====================

    public void release() {
        // After release every target is reported as unsupported.
        mHandlers.clear();
    }

    // ==================== 内部接口与实现类 ====================

    interface SwitchHandler {
        AppResult getStatus(Context context);
        AppResult setState(Context context, boolean enabled);
    }

    /**
     * 连接服务开关处理器，通过 ConnectivityHelper 读取和设置互联服务开关
     */
    private static class ConnectionServiceHandler implements SwitchHandler {

        @Override
        public AppResult getStatus(Context context) {
            return toStatusResult(TARGET_CONNECTION_SERVICE,
                    ConnectivityHelper.isConnectionServiceEnabled(context));
        }

        @Override
        public AppResult setState(Context context, boolean enabled) {
            // 开启前检查是否已接受隐私协议
            if (enabled && !ConnectivityHelper.isInterconnectionPrivacyAccepted(context)) {
                // Only enabling is gated on privacy consent; disabling proceeds without it.
                return AppResult.required(
                        "用户尚未同意互联互通隐私协议，请先在设置页手动开启互联服务，打开路径：设置>设备互联，点击互联总开关");
            }
            // When the switch already matches, nothing is written and an "already on/off" message
            // is returned.
            boolean current = ConnectivityHelper.isConnectionServiceEnabled(context);
            if (current == enabled) {
                String desc = enabled ? "开启" : "关闭";
                return AppResult.optional("互联服务已处于" + desc + "状态");
            }

            // The result reports success directly after this call without reading the state back.
            ConnectivityHelper.setConnectionServiceEnabled(context, enabled);
            DrariRoLog.logInfoWithTag(TAG, "connection_service set to " + enabled);
            String desc = enabled ? "开启" : "关闭";
            return AppResult.optional("互联服务已" + desc);
        }

    }
}
