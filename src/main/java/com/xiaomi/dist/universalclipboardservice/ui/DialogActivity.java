/*
 * Hosts a non-cancelable ProgressDialogFragment for one paste sync session. onCreate takes the
 * current VirtualPasteEvent from Client, registers a SessionProgressListener on it and passes
 * itself to the event through setDialog before showing the fragment. Progress updates are
 * forwarded to the fragment. When sync finishes, the activity finishes if it is started or
 * progress reached 100; otherwise it moves its task back and starts a new instance. It also
 * finishes on a fold or night-mode change, on dialog dismissal and on onStop while the screen is
 * on, and onDestroy detaches from the event and asks Client to destroy it.
 */
package com.xiaomi.dist.universalclipboardservice.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.xiaomi.dist.universalclipboardservice.R;
import com.xiaomi.dist.universalclipboardservice.client.Client;
import com.xiaomi.dist.universalclipboardservice.client.SessionProgressListener;
import com.xiaomi.dist.universalclipboardservice.client.VirtualPasteEvent;
import com.xiaomi.dist.universalclipboardservice.report.ReportHelper;
import com.xiaomi.dist.universalclipboardservice.utils.Logger;
import com.xiaomi.dist.universalclipboardservice.utils.ScreenUtil;

import miuix.appcompat.app.AppCompatActivity;

public class DialogActivity extends AppCompatActivity {
    public static final String TAG = "DialogActivity";

    public static final String FRAGMENT_TAG = "dialog";

    /**
     * Null until onCreate obtains it, and it stays null if Client has no event; onDestroy checks
     * it before detaching.
     */
    @Nullable
    VirtualPasteEvent mVirtualPasteEvent;

    @Nullable
    ProgressDialogFragment mDialogFragment;

    // UI模式
    private static final int NIGHT_MODE_UNKNOWN = -1;
    /**
     * Night bits of uiMode captured in onCreate; any later difference finishes the activity.
     */
    int mCurrentNightMode = NIGHT_MODE_UNKNOWN;
    /**
     * Fold state from ScreenUtil.isScreenFlip(), recorded at creation and refreshed on each
     * configuration change.
     */
    boolean mIsScreenFold = false;
    /**
     * True between onStart and onStop; onSyncFinished uses it to choose between finishing and
     * relaunching.
     */
    boolean isStart = false;

    /**
     * Called by the fragment's cancel button or its onCancel. The isFinishing check skips finish
     * when a lifecycle path has already ended the activity.
     */
    IDialogFragmentStateListener mDialogFragmentStateListener = () -> {
        Logger.i(TAG, "onDialogCanceled");
        if (!isFinishing()) {
            finish();
        }
    };

    SessionProgressListener mSessionProgressListener = new SessionProgressListener() {
        @Override
        public void onProgressUpdate(int progress) {
            Logger.i(TAG, "onProgressUpdate enter, progress is " + progress);
            if (mDialogFragment != null) {
                mDialogFragment.updateProgress(progress);
            } else {
                Logger.e(TAG, "onProgressUpdate, but dialog fragment is null");
            }
        }

        @Override
        public void onSyncFinished(boolean isProgress100) {
            Logger.i(TAG, "onSyncFinished enter isProgress100 " + isProgress100 + " isStart " + isStart);
            // Example: sync ends at 60% while the activity is stopped, so isStart and
            // isProgress100 are both false; the task is then moved back and a fresh DialogActivity
            // is started instead of finishing.
            if (isStart || isProgress100) {
                finish();
            } else {
                Logger.i(TAG, "not finish, moveTaskToBack");
                moveTaskToBack(true);
                Intent intent = new Intent(DialogActivity.this, DialogActivity.class);
                startActivity(intent);
            }
        }
    };

    /**
     * Masks uiMode down to the night bits and returns -1 when resources or configuration are
     * missing. -1 never equals a masked value, so the first configuration change then finishes the
     * activity.
     */
    private int getCurrentNightMode() {
        final Resources resources = getResources();
        if (resources == null) {
            Logger.e(TAG, "getCurrentNightMode, can not get resources");
            return NIGHT_MODE_UNKNOWN;
        }
        final Configuration currentConfig = resources.getConfiguration();
        if (currentConfig == null) {
            Logger.e(TAG, "getCurrentNightMode, can not get configuration");
            return NIGHT_MODE_UNKNOWN;
        }
        return currentConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.i(TAG, "onConfigurationChanged enter");
        super.onConfigurationChanged(newConfig);

        // A fold change in either direction ends the session, and the new state is still stored
        // for the next comparison.
        final boolean isScreenFoldBefore = mIsScreenFold;
        final boolean isScreenFoldNow = ScreenUtil.isScreenFlip();
        Logger.i(TAG, "onConfigurationChanged, isScreenFoldBefore ? = "
            + isScreenFoldBefore + ", isScreenFoldNow ? = " + isScreenFoldNow);
        if (isScreenFoldNow != isScreenFoldBefore) {
            Logger.i(TAG, "fold, finish this session");
            finish();
        }
        mIsScreenFold = isScreenFoldNow;

        if (newConfig == null) {
            Logger.e(TAG, "configuration is null");
            return;
        }
        // Only the night bits are compared, so changes to other uiMode bits do not finish the
        // activity.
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
        // Baselines for the fold and night checks are captured before any step that can finish the
        // activity early.
        mIsScreenFold = ScreenUtil.isScreenFlip();
        mCurrentNightMode = getCurrentNightMode();

        Intent intent = getIntent();
        final String deviceName = intent.getStringExtra("deviceName");
        mVirtualPasteEvent = Client.getInstance(getApplicationContext()).getSyncTaskProcessor();
        // With no active event there is no progress to show, so the activity finishes without
        // creating the dialog.
        if (mVirtualPasteEvent == null) {
            Logger.e(TAG, "can not get syncTaskProcessor");
            finish();
            return;
        }
        // 注册进度监听器
        if (!mVirtualPasteEvent.registerSyncProgressListener(mSessionProgressListener)) {
            Logger.e(TAG, "registerSyncProgressListener failed");
            finish();
            return;
        }
        mVirtualPasteEvent.setDialog(this);
        // The field starts null on each new instance, so every onCreate that passes the checks
        // builds and configures a new fragment.
        if (mDialogFragment == null) {
            mDialogFragment = ProgressDialogFragment.newInstance(deviceName);
            // 注册dialog的监听器
            mDialogFragment.setDialogFragmentListener(mDialogFragmentStateListener);
            mDialogFragment.setCancelable(false);
        }
        mDialogFragment.show(getSupportFragmentManager(), FRAGMENT_TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.i(TAG, "onDestroy enter");
        // Registers null as both listener and dialog, detaching this activity from the event
        // before Client destroys it.
        if (mVirtualPasteEvent != null) {
            mVirtualPasteEvent.registerSyncProgressListener(null);
            mVirtualPasteEvent.setDialog(null);
        }
        Client.getInstance(getApplicationContext()).destroyCurrentVirtualPasteEvent();
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStart = true;
    }

    @Override
    protected void onStop() {
        super.onStop();

        Logger.i(TAG, "onStop enter");
        isStart = false;

        final boolean isScreenFoldBefore = mIsScreenFold;
        final boolean isScreenFoldNow = ScreenUtil.isScreenFlip();
        Logger.i(TAG, "onConfigurationChanged, isScreenFoldBefore ? = "
                + isScreenFoldBefore + ", isScreenFoldNow ? = " + isScreenFoldNow);
        // Unlike onConfigurationChanged, only an unfolded-to-folded change finishes here, and
        // mIsScreenFold is not updated.
        if (isScreenFoldNow && !isScreenFoldBefore) {
            Logger.i(TAG, "fold, finish this session");
            finish();
        }

        // With the screen off, stopping leaves the activity and its session alive; with the screen
        // on, leaving the foreground finishes it.
        if (!ScreenUtil.isScreenOn(this)) {
            Logger.i(TAG, "screen if off, should not destroy session");
            return;
        }


        if (!isFinishing()) {
            finish();
        }
    }
}
