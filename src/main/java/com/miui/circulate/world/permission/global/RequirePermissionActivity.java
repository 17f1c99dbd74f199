/*
 * Shows a RequirePermissionDialog from a translucent activity, so the prompt can be raised from
 * any context through launch. The negative and cancel actions only finish the activity. The
 * positive action opens the system app-details settings page and then finishes. onDestroy
 * dismisses the dialog together with the activity.
 */
package com.miui.circulate.world.permission.global;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

import circulate.logutil.CirculateLog;

import miuix.appcompat.app.AppCompatActivity;

/**
 * 权限弹框提示语，当权限不足的时候提示跳转到应用详情页面去授权。
 */
public class RequirePermissionActivity extends AppCompatActivity {
    private static final String TAG = "RequirePermissionActivity";

    private RequirePermissionDialog dialog;

    public static void launch(Context context) {
        CirculateLog.logDebug(TAG, "show RequirePermissionActivity");
        Intent intent = new Intent(context, RequirePermissionActivity.class);
        // NEW_TASK lets launch be called with a non-activity context such as an application or
        // service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CirculateLog.logDebug(TAG, "onCreate");
        // Makes the status bar translucent for this window, which only carries the dialog.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        dialog = new RequirePermissionDialog();
        dialog.setOnNegativeClickListener(
                new RequirePermissionDialog.ButtonClickListener() {
                    @Override
                    public void onAction() {
                        finish();
                    }
                });
        dialog.setOnCancelClickListener(
                new RequirePermissionDialog.ButtonClickListener() {
                    @Override
                    public void onAction() {
                        finish();
                    }
                });
        dialog.setOnPositiveClickListener(
                new RequirePermissionDialog.ButtonClickListener() {
                    @Override
                    public void onAction() {
                        openAppDetailSettings();
                        // finish runs even when opening settings fails, because
                        // openAppDetailSettings catches and logs any exception.
                        finish();
                    }
                });
        dialog.showDialog(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismissDialog();
        }
        // Drops the reference, so the dialog and the listeners that point back to this activity
        // are no longer held here.
        dialog = null;
    }

    private void openAppDetailSettings() {
        CirculateLog.logDebug(TAG, "jumpToApplicationDetail");
        // A failure to start settings, such as no activity handling the action, is only logged.
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Targets the details page of com.drariro.service, which need not be the package of
            // this activity.
            Uri uri = Uri.fromParts("package", "com.drariro.service", null);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            CirculateLog.logWarning(TAG, "catch gotoPermission error: " + e.getMessage());
        }
    }
}
