/*
 * Shows a RequestPermissionDialog over a translucent window. The positive button opens the system
 * app-details settings page for a fixed client package before closing, and the negative button
 * only closes. onDestroy dismisses any dialog still held so its window does not outlive the
 * activity.
 */
package com.drariro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import com.drariro.ui.dialog.BaseDialog;
import com.drariro.ui.dialog.RequestPermissionDialog;
import com.drariro.util.DrariRoLog;

/**
 * Dialog-only activity that asks the user to grant permissions to the MelmeZa client package. Both
 * buttons end the activity.
 */
public class MelmeZaPermissionActivity extends BaseDialogActivity {
    private static final String TAG = "ML::MelmeZaPermissionActivity";

    private RequestPermissionDialog dialog;

    /**
     * Builds the app-details settings intent from the action string and a package: URI. Any
     * exception, such as no activity resolving the intent, is only logged, so the caller's finish
     * still runs.
     */
    private void gotoPermission() {
        try {
            Intent intent = new Intent();
            String packageName = "com.xiaomi.melmeza_client";
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", packageName, null);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            DrariRoLog.logErrorWithTag(TAG, "catch gotoPermission error: " + e.getMessage());
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be called from a service or application context, not only
     * from an activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MelmeZaPermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        dialog = new RequestPermissionDialog(this);
        dialog.setOnNegativeClickListener(new BaseDialog.DialogClickListener() {
            @Override
            public void onClick2() {
                finish();
            }
        });
        dialog.setOnPositiveClickListener(new BaseDialog.DialogClickListener() {
            @Override
            public void onClick2() {
                gotoPermission();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed before the reference is dropped, so its window is not left
        // attached after the activity is gone.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
