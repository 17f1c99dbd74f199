/*
 * Translucent activity that shows a RequirePermissionDialog. The positive button opens the system
 * app-details page for the com.drariro.service package so the user can grant permissions there,
 * and the negative button only finishes. onDestroy dismisses the dialog and drops the reference.
 */
package com.drariro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import com.drariro.ui.dialog.BaseDialog;
import com.drariro.ui.dialog.RequirePermissionDialog;
import com.drariro.util.DrariRoLog;

public class RequirePermissionActivity extends BaseDialogActivity {
    private static final String TAG = "ML::RequirePermissionActivity";

    private RequirePermissionDialog dialog;

    /**
     * Fails softly: if no settings activity resolves or startActivity throws, the error is logged
     * and the caller's finish still runs.
     */
    private void gotoPermission() {
        try {
            Intent intent = new Intent();
            String packageName = "com.drariro.service";
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", packageName, null);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            DrariRoLog.logErrorWithTag(TAG, "catch gotoPermission error: " + e.getMessage());
        }
    }

    /**
     * NEW_TASK is added unconditionally, so callers that hold no activity context can start it.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RequirePermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        dialog = new RequirePermissionDialog(this);
        dialog.setOnNegativeClickListener(new BaseDialog.DialogClickListener() {
            @Override
            public void onClick2() {
                finish();
            }
        });
        dialog.setOnPositiveClickListener(new BaseDialog.DialogClickListener() {
            @Override
            public void onClick2() {
                // The settings intent is fired first; finishing afterwards removes this
                // dialog-only screen from behind the settings page.
                gotoPermission();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing before nulling the field keeps the dialog window from leaking once the
        // activity is destroyed.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
