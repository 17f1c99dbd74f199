package com.drariro.ui.floating;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.drariro.util.DrariRoLog;

/**
 * Asks the user to let the app draw over other apps, and hands the outcome to the callback given
 * to start.
 */
public class FloatActivity extends AppCompatActivity {
    private static final String TAG = "ML::FloatActivity";
    private static final int OVERLAY_REQUEST_CODE = 1;

    /**
     * The callback of the pending request; it fires at most once.
     */
    private static FloatActivityCallback sCallback;

    /**
     * Reports success at once when the overlay is already allowed, otherwise opens the system
     * setting.
     */
    public static void start(Context context, FloatActivityCallback callback) {
        if (PermissionUtil.hasPermission(context)) {
            callback.onSuccess();
            return;
        }
        sCallback = callback;
        Intent intent = new Intent(context, FloatActivity.class);
        // NEW_TASK lets callers pass a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())), OVERLAY_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != OVERLAY_REQUEST_CODE) {
            return;
        }
        boolean granted = PermissionUtil.hasPermissionOnActivityResult(this);
        DrariRoLog.logInfoWithTag(TAG, "overlay permission granted=" + granted);
        FloatActivityCallback callback = sCallback;
        sCallback = null;
        if (callback != null) {
            if (granted) {
                callback.onSuccess();
            } else {
                callback.onFail();
            }
        }
        finish();
    }
}
