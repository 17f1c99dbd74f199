/*
 * Answers get_status and set requests for two casting settings, screen projection and private
 * projection, and reports each outcome as an AppResult. handleAction rejects a null action or
 * target, then dispatches to doGetStatus or doSet. doSet parses the value and calls the matching
 * handler, which compares the requested state with the current one and returns early when they
 * already agree. The casting state is read from the MirrorCastManager, MediaCastManager and
 * MelmeZaAdmin singletons. The private switch goes through a ProjectionController that the
 * constructor creates and release frees.
 */
package com.drariro.service.osbot.handler;

import android.content.Context;
import android.os.Bundle;

import com.lorlarix.apptoolsdk.AppResult;
import com.drariro.server.MediaCastManager;
import com.drariro.server.DrariRoServerService;
import com.drariro.server.MirrorCastManager;
import com.drariro.ui.feature.ProjectionController;
import com.drariro.util.CastCondition;
import com.drariro.util.CommonUtil2;
import com.drariro.util.WifiUtils;
import com.miui.miplay.MelmeZaAdmin;
import tracking2.TrackerManager;

public class DrariroCastSettingManager {
    private final static String TAG = "DrariroCastSettingManager";
    /**
     * Identifies this component both in the disconnect calls and as param_caller in the scan
     * bundle sent when casting is switched on.
     */
    private final static String CALLER = "miclaw";
    private final Context mContext;
    private final ProjectionController mController;

    public DrariroCastSettingManager(Context appContext){
        mContext = appContext;
        mController = new ProjectionController(appContext);
    }

    /**
     * Uses the same rule as isCasting(): mirroring wins, and media casting counts only while
     * MelmeZa is connected, so at most one disconnect call is made.
     */
    private void disconnectCastingDevice() {
        if (MirrorCastManager.getInstance().isCasting()) {
            CommonUtil2.disconnectDevice(CALLER);
        } else if (MediaCastManager.getInstance().isCasting() && MelmeZaAdmin.getInstance().isConnected()) {
            CommonUtil2.disconnectMediaDevice(CALLER);
        }
    }

    private AppResult doGetStatus(String target) {
        switch (target) {
            case "screen_projection":
                // The boolean is embedded as a quoted string, so the result reads, for example,
                // {"key":"screen_projection","value":"true"}.
                return AppResult.optional("{\"key\":\"screen_projection\",\"value\":\"" + isCasting() + "\"}");
            case "private_projection":
                return AppResult.optional("{\"key\":\"private_projection\",\"value\":\"" + mController.isPrivateSwitchOn() + "\"}");
            default:
                return AppResult.required("不支持的查询目标：" + target);
        }
    }

    private AppResult doSet(String target, String value) {
        // Only null is rejected here. Boolean.parseBoolean returns true only for "true" in any
        // letter case, so a value such as "1" or "on" is treated as a request to switch off.
        if (value == null) {
            return AppResult.required("缺少 value");
        }
        switch (target) {
            case "screen_projection":
                return handleScreenProjection(Boolean.parseBoolean(value));
            case "private_projection":
                return handlePrivateProjection(Boolean.parseBoolean(value));
            default:
                return AppResult.required("不支持的设置目标：" + target);
        }
    }

    private AppResult handlePrivateProjection(boolean onOff) {
        if (mController.isPrivateSwitchOn() == onOff) {
            return AppResult.optional("隐私投屏已处于" + (onOff ? "开启" : "关闭") + "状态");
        }
        // Runs only when the state actually changes, so repeating a request never calls the setter
        // twice.
        mController.setPrivateSwitchTracked(mContext, onOff);
        return AppResult.optional("隐私投屏已" + (onOff ? "开启" : "关闭"));
    }

    private AppResult handleScreenProjection(boolean onOff) {
        if (onOff) {
            if (isCasting()) {
                return AppResult.optional("投屏已处于开启状态");
            }
            // A non-zero code means a cast precondition failed. The code is handed to
            // handleCastCondition before the required result is returned, and no scan is started.
            int code = CastCondition.checkCastConditions();
            if (code != 0) {
                CastCondition.handleCastCondition(code);
                return AppResult.required("当前条件不满足投屏要求");
            }
            // Switching casting on does not connect to a device. The steps below record the
            // entrance, prepare Wi-Fi and send a scan bundle (version 2, flag 1, this caller), and
            // the returned message reports only that the selection page was opened.
            TrackerManager.getInstance().putProperty("cast_entrance", "设置页");
            WifiUtils.prepareSlaveWifi(mContext);
            Bundle bundle = new Bundle();
            bundle.putInt("param_version", 2);
            bundle.putInt("param_flag", 1);
            bundle.putString("param_caller", CALLER);
            DrariRoServerService.sendScanBundle(1, bundle);
            return AppResult.optional("已打开投屏设备选择页面");
        } else {
            if (!isCasting()) {
                return AppResult.optional("投屏已处于关闭状态");
            }
            // disconnectCastingDevice applies the same rule as isCasting, so the disconnect call
            // it makes matches the state that was just checked.
            disconnectCastingDevice();
            return AppResult.optional("投屏已关闭");
        }
    }

    private boolean isCasting() {
        // Mirroring alone counts as casting. Media casting counts only while MelmeZaAdmin reports
        // a connection, so media casting without a connection reads as not casting.
        return MirrorCastManager.getInstance().isCasting() ||
                (MediaCastManager.getInstance().isCasting() && MelmeZaAdmin.getInstance().isConnected());
    }

    public AppResult handleAction(String action, String target, String value) {
        if (action == null || target == null) {
            return AppResult.required("缺少 action 或 target");
        }
        // Both arguments are non-null past the check above, so neither switch here nor the one in
        // doGetStatus or doSet can throw on a null string.
        return switch (action) {
            case "get_status" -> doGetStatus(target);
            case "set" -> doSet(target, value);
            default -> AppResult.required("不支持的 action：" + action);
        };
    }

    public void release() {
        mController.release();
    }
}
