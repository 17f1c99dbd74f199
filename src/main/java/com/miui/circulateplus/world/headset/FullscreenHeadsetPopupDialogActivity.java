/*
 * Shows one alert dialog about finding the earphones while the activity is started, and finishes
 * the activity once the user confirms or the dialog goes away. onStart builds the dialog only
 * while the dialog field is null, and onDestroy dismisses and clears it. Both dialog callbacks use
 * FinishOnDismissListener, which reaches the activity only through a weak reference.
 */
package com.miui.circulateplus.world.headset;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.miui.circulate.world.R;

import java.lang.ref.WeakReference;

import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.AppCompatActivity;

/**
 * 查找耳机弹窗的 Activity
 *
 */
public class FullscreenHeadsetPopupDialogActivity extends AppCompatActivity {
    /**
     * Null means no dialog exists; set in showDialog and cleared in onDestroy.
     */
    AlertDialog dialog;

    /**
     * One class serves both the button-click and the dismiss callback, so either path ends in
     * finish. Holding only a weak reference keeps the dialog's listeners from keeping the activity
     * reachable; once it is cleared, both callbacks do nothing.
     */
    private static class FinishOnDismissListener implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
        private WeakReference activityRef;

        FinishOnDismissListener(WeakReference activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            FullscreenHeadsetPopupDialogActivity activity = (FullscreenHeadsetPopupDialogActivity) activityRef.get();
            if (activity != null) {
                activity.finish();
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            FullscreenHeadsetPopupDialogActivity activity = (FullscreenHeadsetPopupDialogActivity) activityRef.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    private void showDialog(WeakReference activityRef) {
        String title = this.getString(R.string.circulate_headset_control_audio_find_earphone_wearing_info_title);
        String content = this.getString(R.string.circulate_headset_control_audio_find_earphone_wearing_info_content);
        // The reference is created from this in onStart, so it is normally still set. If it is
        // cleared, nothing is built and the field stays null.
        FullscreenHeadsetPopupDialogActivity activity = (FullscreenHeadsetPopupDialogActivity) activityRef.get();
        if (activity == null) {
            Log.d("FullscreenHeadsetPopupDialogActivity", "Activity is null. return!");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, miuix.appcompat.R.style.AlertDialog_Theme_DayNight);
        // The chain receives the title, the content, a boolean, the OK label with one listener
        // instance and a second listener instance; each of those listeners finishes the activity.
        builder.z(title)
                .m(content)
                .e(true)
                .v(getString(R.string.ok_button), new FinishOnDismissListener(activityRef))
                .s(new FinishOnDismissListener(activityRef));
         // onStart calls this only while no dialog exists, so the field holds the one dialog.
         dialog = builder.a();
         dialog.show();

        Log.d("FullscreenHeadsetPopupDialogActivity", "Dialog is showing.");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("FullscreenHeadsetPopupDialogActivity", "onCreate.");
        getIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
       // Dismissing here keeps the dialog from outliving the activity's window. Clearing the field
       // restores the "no dialog" state the onStart guard checks.
       if (dialog != null) {
           dialog.dismiss();
           dialog = null;
           Log.d("FullscreenHeadsetPopupDialogActivity", "Dialog is dismiss.");
       }
    }

    @Override
    protected void onStart() {
        super.onStart();
        WeakReference activityRef = new WeakReference<FullscreenHeadsetPopupDialogActivity>(this);
        // onStart runs again after every stop. Without this check, each return to the foreground
        // would build a second dialog over the first.
        if (dialog == null) {
            showDialog(activityRef);
        }
    }
}
