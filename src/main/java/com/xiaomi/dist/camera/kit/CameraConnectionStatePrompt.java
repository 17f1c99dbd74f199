/*
 * Turns camera connection events into user-facing prompts: dialogs for particular error codes, and
 * toasts or island notifications for connect and disconnect. onConnected sets connectState to 1
 * and onDisconnected sets it to 0. onError reads connectState to choose between an error prompt
 * and a disconnected prompt. promptType is fixed per instance and is passed to the PromptUtils and
 * island helpers on each call.
 */
package com.xiaomi.dist.camera.kit;

import android.content.Context;

import com.xiaomi.dist.camera.controller.R;
import com.xiaomi.dist.camera.ui.CarCameraUnavailablePromptDialog;
import com.xiaomi.dist.camera.ui.InterConnectSettingPromptDialog;
import com.xiaomi.dist.camera.ui.PermissionPromptDialog;
import com.xiaomi.dist.camera.ui.WifiDisabledPromptDialog;
import com.xiaomi.dist.camera.utils.GlobalIsLandUtils;
import com.xiaomi.dist.camera.utils.PromptUtils;
import com.xiaomi.dist.camera.utils.ToastUtils;
import com.xiaomi.dist.filelog.Log;

public class CameraConnectionStatePrompt {
    private static final String TAG = "CameraConnectionStatePrompt";
    /**
     * 弹框类型
     */
    public final int promptType;
    /**
     * 连接状态：0 未连接或已断开，1 已连接
     */
    public volatile int connectState = 0;

    /**
     * 弹框相关初始化
     *
     * @param promptType 弹框类型
     */
    public CameraConnectionStatePrompt(int promptType) {
        this.promptType = promptType;
    }

    public final void onError(Context context, int errorCode, String deviceName, int deviceType, String errorMessage) {
        Log.d(TAG, "onError: connectState=" + connectState + " errorCode=" + errorCode + " deviceType=" + deviceType);
        // States 0 and 2 both mean there is no live link, so the error is reported as a failure.
        // State 1 means the link was up, so a disconnected prompt is shown instead.
        if (connectState == 2 || connectState == 0) {
            // Each specific dialog appears in addition to the generic error prompt below, not
            // instead of it. For example, code -20021 shows the Wi-Fi dialog and then the error
            // prompt.
            if (errorCode == 5) {
                new PermissionPromptDialog().showDialog(context, deviceName, deviceType, errorMessage);
            } else if (errorCode == -20021) {
                new WifiDisabledPromptDialog().showDialog(context);
            } else if (errorCode == 11 || errorCode == -20017) {
                new InterConnectSettingPromptDialog().showDialog(context);
            } else {
                Log.i(TAG, "no special handle error");
            }
            PromptUtils.showErrorPrompt(context, promptType, errorCode, deviceType);
        } else if (connectState == 1) {
            PromptUtils.showDisconnectedPrompt(context, promptType, deviceType, deviceName);
        } else {
            Log.w(TAG, "onError unknown state");
        }

        // This check sits outside the state branch, so codes -20014 and -20015 show the car camera
        // dialog in any state, possibly on top of another dialog.
        if (errorCode == -20014 || errorCode == -20015) {
            new CarCameraUnavailablePromptDialog().showDialog(context);
        }
    }

    public final void onConnected(Context context, int deviceType, String deviceName, boolean isLoop) {
        // The state is set before the early returns, so a later onError treats the link as up even
        // when no prompt was shown.
        connectState = 1;
        Log.d(TAG, "onConnected: connectState=" + connectState + " deviceType=" + deviceType + " deviceName=" + deviceName);
        // Checks run in a fixed order: a limited prompt type shows nothing, the island wins when
        // enabled, and the toast is the fallback.
        if (PromptUtils.isLimitShow(promptType)) {
            Log.i("PromptUtils", "onConnected showIsland false");
            return;
        }
        if (GlobalIsLandUtils.islandEnabled) {
            GlobalIsLandUtils.showConnectedIsland(context, deviceType, deviceName, promptType,
                    isLoop);
            return;
        }
        if (PromptUtils.isPromptSupported(context)) {
            ToastUtils.showShortToast(context, deviceType, R.string.prompt_camera_success, R.color.white);
        } else {
            Log.i("PromptUtils", "no handle onConnected");
        }
    }

    public final void onDisconnected(Context context, int deviceType, String deviceName, boolean isDisconnectFinally) {
        connectState = 0;
        Log.d(TAG, "onDisconnected: connectState=" + connectState + " deviceType=" + deviceType + " clearPrompt=" + isDisconnectFinally);
        // A final disconnect only removes the island. Any other disconnect shows a disconnected
        // prompt.
        if (isDisconnectFinally) {
            dismissIsland(context);
        } else {
            PromptUtils.showDisconnectedPrompt(context, promptType, deviceType, deviceName);
        }
    }

    public final void hidePrompt() {
        // Only resets this type's limit flag to false; nothing on screen is dismissed here.
        PromptUtils.setPromptLimitShow(promptType, false);
    }

    public final void dismissIsland(Context context) {
        Log.d(TAG, "dismissIsland");
        if (GlobalIsLandUtils.islandEnabled) {
            GlobalIsLandUtils.dismissIsland(context);
        } else {
            Log.i("PromptUtils", "not support island");
        }
    }
}
