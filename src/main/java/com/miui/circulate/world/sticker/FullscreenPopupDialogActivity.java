/*
 * An activity whose only job is a mirroring dialog; it closes itself when the dialog is dismissed.
 * onCreate reads the isLocal, device_name and device_type extras, replaces missing strings with
 * "", and calls showDialog, which picks the texts and buttons. The button listener and the dismiss
 * listener reach the activity only through a shared weak reference. onDestroy dismisses a dialog
 * that is still showing.
 */
package com.miui.circulate.world.sticker;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.miui.circulate.world.R;
import com.miui.circulate.world.utils.DeviceTypeUtils;

import java.lang.ref.WeakReference;

import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.AppCompatActivity;

public class FullscreenPopupDialogActivity extends AppCompatActivity {
    /**
     * Kept so onDestroy can dismiss a dialog that is still showing.
     */
    AlertDialog dialog;
    private boolean isLocal = false;
    private String deviceName = "";
    private String deviceType = "";

    private static void dismissDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    /**
     * Three cases pick the texts. A local device gets the phone texts, a remote "AndroidPhone"
     * gets texts filled with deviceName, and any other type, including an empty one, gets the pad
     * texts.
     */
    private void showDialog(WeakReference<FullscreenPopupDialogActivity> reference) {
        String title;
        String message;
        if (this.isLocal) {
            title = getString(R.string.mirror_phone_title);
            message = getString(R.string.mirror_phone_content);
        } else if (this.deviceType.equals("AndroidPhone")) {
            title = getString(R.string.mirror_phone_title_remote_V1);
            message = getString(R.string.mirror_phone_content_remote_V1, new Object[]{this.deviceName});
        } else {
            title = getString(R.string.mirror_remote_pad_title);
            message = getString(R.string.mirror_remote_pad_content);
        }
        // If the referenced activity is gone, no dialog is built and dialog stays null.
        final FullscreenPopupDialogActivity activity = reference.get();
        if (activity == null) {
            Log.d("FullscreenPopupDialogAc", "Activity is null. return!");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, miuix.appcompat.R.style.AlertDialog_Theme_DayNight);
        // The confirm label is set_negative_button for a local device and ok_button otherwise.
        // Each DialogButtonListener shares the same weak reference.
        builder.z(title).m(message).e(true).u(this.isLocal ? R.string.set_negative_button : R.string.ok_button, new DialogButtonListener(reference)).s(new DialogButtonListener(reference));
        // Only the local case adds a cancel_button entry, and that entry simply dismisses the
        // dialog.
        if (this.isLocal) {
            builder.o(R.string.cancel_button, (dialogInterface, i) -> {
                dismissDialog(dialogInterface, i);
            });
        }
        this.dialog = builder.a();
        this.dialog.show();
        Log.d("FullscreenPopupDialogAc", "Dialog is showing.");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("FullscreenPopupDialogAc", "onCreate.");
        // Missing string extras come back null. They are replaced with "" below so that
        // deviceType.equals in showDialog never meets null.
        this.isLocal = getIntent().getBooleanExtra("isLocal", false);
        this.deviceName = getIntent().getStringExtra("device_name");
        this.deviceType = getIntent().getStringExtra("device_type");
        Log.d("FullscreenPopupDialogAc", "isLocal=" + this.isLocal + ",device_name=" + this.deviceName + ",device_type=" + this.deviceType);
        if (this.deviceName == null) {
            this.deviceName = "";
        }
        if (this.deviceType == null) {
            this.deviceType = "";
        }
        showDialog(new WeakReference(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
            Log.d("FullscreenPopupDialogAc", "Dialog is dismiss.");
        }
    }

    /**
     * Static and holding only a weak reference, so a dialog that outlives the activity does not
     * keep the activity reachable through this listener.
     */
    private static class DialogButtonListener implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
        private WeakReference reference;

        DialogButtonListener(WeakReference reference) {
            this.reference = reference;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            FullscreenPopupDialogActivity activity = (FullscreenPopupDialogActivity) this.reference.get();
            if (activity != null && activity.isLocal) {
                Intent intent = new Intent();
                if (DeviceTypeUtils.supportConnectivitySettings) {
                    intent.setAction("miui.intent.action.MIRROR_SETTING");
                    intent.setClassName("com.drariro.service", "com.miui.circulate.world.ui.connectivitysettings.ConnectivityActivity");
                } else {
                    intent.setClassName("com.drariro.service", "com.miui.circulate.world.ui.connectivitysettings.GeneralActivity");
                    intent.putExtra("extra_pref_key", "text_pref_key_share_launcher");
                    activity.startActivity(intent);
                    return;
                }
                activity.startActivity(intent);
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            AppCompatActivity activity = (AppCompatActivity) this.reference.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
