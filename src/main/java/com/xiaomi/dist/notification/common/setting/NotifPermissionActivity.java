/*
 * Shows the system notification-verify screen for the listener service and reacts to the user's
 * answer. onCreate reads whether the caller wants a refusal handled, registers a result launcher
 * and, on a fresh start only, launches the request; the result callback then closes the screen.
 * When the request can't be shown, the activity just finishes with no settings change. On refusal
 * with handling requested, the listener component, the share switch and the per-device switches in
 * the notification_trans_feature subscription are all turned off.
 */
package com.xiaomi.dist.notification.common.setting;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.R;
import com.xiaomi.dist.notification.common.ISubscriptionManager;
import com.xiaomi.dist.notification.common.data.DeviceSubInfo;
import com.xiaomi.dist.notification.common.sub.SubscriptionManager;
import com.xiaomi.dist.notification.listener.NotifTransListenerService;

import java.util.List;

/**
 * 通知权限处理Activity类
 * 负责处理应用的通知权限请求
 */
public final class NotifPermissionActivity extends AppCompatActivity {
    private static final String TAG = "NotifPermissionActivity";

    // 系统通知验证的Action
    private static final String ACTION_NOTIFICATION_VERIFY = "miui.intent.action.NOTIFICATION_VERIFY";

    // 通知权限验证相关的Extra字段
    private static final String EXTRA_COMPONENT_NAME = "component_name";
    private static final String EXTRA_ENABLE = "enable";
    private static final String EXTRA_CONTENT = "content";

    public static final String EXTRA_IS_HANDLE_RESULT = "isHandleResult";
    /**
     * Set from the launching intent in onCreate; when false, a refusal only closes the activity.
     */
    private boolean mIsHandleResult = false;

    @NonNull
    private Intent buildPermissionIntent() {
        Intent intent = new Intent(ACTION_NOTIFICATION_VERIFY);
        String componentName = new ComponentName(this,
                NotifTransListenerService.class).flattenToString();
        intent.putExtra(EXTRA_COMPONENT_NAME, componentName);
        intent.putExtra(EXTRA_ENABLE, true);
        intent.putExtra(EXTRA_CONTENT, getString(R.string.notification_permission_new_content));

        Log.d(TAG, "Built notification permission intent: component = " + componentName);
        return intent;
    }

    /**
     * Writes state 0 to every device in the notification_trans_feature subscription; an empty list
     * changes nothing.
     */
    private void closeTransSubSwitch(@NonNull Context context) {
        ISubscriptionManager subscriptionManager = new SubscriptionManager(context,
                "notification_trans_feature");
        // 遍历订阅设备列表，将每个设备的开关状态更新为OFF
        List<DeviceSubInfo> deviceList = subscriptionManager.getSubDeviceAppList();
        for (DeviceSubInfo dev : deviceList) {
            subscriptionManager.setDeviceSwitch(dev.getDeviceId(), 0);
        }
    }

    private void launchPermissionRequest(@NonNull ActivityResultLauncher<Intent> launcher) {
        Intent intent = buildPermissionIntent();

        // Checks that some activity handles the custom action first, so a launch is not attempted
        // on systems without that screen.
        if (getPackageManager().resolveActivity(intent, 0) != null) {
            try {
                launcher.launch(intent);
            } catch (Exception e) {
                Log.e(TAG, "Failed to launch notification permission activity", e);
                finish();
            }
        } else {
            Log.e(TAG, "No activity found to handle notification permission intent");
            finish();
        }
    }

    private void onPermissionResult(@NonNull ActivityResult result) {
        // Any code other than RESULT_OK, including RESULT_CANCELED from pressing back, counts as
        // refused.
        boolean granted = result.getResultCode() == RESULT_OK;
        Log.i(TAG, "Notification permission result - granted: " + granted);

        if (!granted && mIsHandleResult) {
            NotificationTransSetting.disableNotifListenerService(this);
            NotificationTransSetting.setShareNotifiSwitchState(
                    NotificationTransSetting.SettingKey.SHARE_NOTIFICATION, this, false);
            closeTransSubSwitch(getApplicationContext());
        }

        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mIsHandleResult = getIntent().getBooleanExtra(EXTRA_IS_HANDLE_RESULT, false);

        // Registered on every create, including recreation, since the launcher must exist before
        // the activity starts in order to receive the pending result.
        ActivityResultLauncher<Intent> launcher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), this::onPermissionResult);

        // On recreation the registry keeps the pending request and still delivers its result.
        if (savedInstanceState == null) {
            launchPermissionRequest(launcher);
        }
    }

}
