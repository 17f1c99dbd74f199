/*
 * Shows a non-cancelable WlanDialogFragment for the device named in the launching intent, and
 * finishes when the fragment reports dismissal or the night mode changes. onCreate first looks for
 * a fragment under the tag TAG. If one was restored, it only reattaches the listener; otherwise it
 * creates, configures and shows a new one.
 */
package com.xiaomi.dist.universalclipboardservice.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.xiaomi.dist.universalclipboardservice.R;
import com.xiaomi.dist.universalclipboardservice.report.ReportHelper;
import com.xiaomi.dist.universalclipboardservice.utils.Logger;

import miuix.appcompat.app.AppCompatActivity;

public class WlanDialogActivity extends AppCompatActivity {
    public static final String TAG = "WlanDialogActivity";

    @Nullable
    WlanDialogFragment mDialogFragment;

    // UI模式
    private static final int DARK_MODE_UNKNOWN = -1;
    /**
     * -1 never equals a masked night value, so if the baseline cannot be read, the first
     * configuration change finishes the activity.
     */
    int mCurrentNightMode = DARK_MODE_UNKNOWN;

    /**
     * Set on both new and restored fragments in onCreate. The isFinishing check avoids a second
     * finish.
     */
    IDialogFragmentStateListener mDialogFragmentStateListener = () -> {
        Logger.i(TAG, "onDialogDismissed");
        if (!isFinishing()) {
            finish();
        }
    };

    private int getCurrentNightMode() {
        final Resources resources = getResources();
        if (resources == null) {
            Logger.e(TAG, "getCurrentNightMode, can not get resources");
            return DARK_MODE_UNKNOWN;
        }
        final Configuration currentConfig = resources.getConfiguration();
        if (currentConfig == null) {
            Logger.e(TAG, "getCurrentNightMode, can not get configuration");
            return DARK_MODE_UNKNOWN;
        }
        return currentConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.i(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        if (newConfig == null) {
            Logger.e(TAG, "configuration is null");
            return;
        }
        // Example: switching from light to dark changes the masked value from UI_MODE_NIGHT_NO to
        // UI_MODE_NIGHT_YES and finishes, while changes to other uiMode bits do not.
        final int newNightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (newNightMode != mCurrentNightMode) {
            Logger.i(TAG, "night mode changed");
            mCurrentNightMode = newNightMode;
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.e(TAG, "onCreate enter");
        setContentView(R.layout.activity_dialog);
        ReportHelper.trackExposeEvent(getApplicationContext());
        mCurrentNightMode = getCurrentNightMode();

        Intent intent = getIntent();
        // Null when the intent lacks the extra, and passed on unchanged.
        final String deviceName = intent.getStringExtra("deviceName");
        // instanceof is false for a null lookup, so a first launch falls through. A restored
        // fragment keeps its earlier settings and is not shown again here.
        if (getSupportFragmentManager().findFragmentByTag(TAG) instanceof WlanDialogFragment) {
            // 恢复的dialog重新注册监听器
            mDialogFragment = (WlanDialogFragment) getSupportFragmentManager().findFragmentByTag(TAG);
            mDialogFragment.setDialogFragmentListener(mDialogFragmentStateListener);
            return;
        }
        // A new fragment is created and shown under the tag TAG unless one was restored.
        mDialogFragment = WlanDialogFragment.newInstance(deviceName);
        // 注册dialog的监听器
        mDialogFragment.setDialogFragmentListener(mDialogFragmentStateListener);
        mDialogFragment.setCancelable(false); //首次生成dialog的时候设置，不可取消
        mDialogFragment.show(getSupportFragmentManager(), TAG);
    }
}
