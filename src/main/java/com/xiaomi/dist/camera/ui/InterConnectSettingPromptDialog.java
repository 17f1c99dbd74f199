/*
 * Queues the creation of a one-button prompt, built from string resources, on
 * PromptDialogManager's main-thread handler and shows it there. Show and dismiss listeners report
 * the dialog to the manager under an id taken from this class's hash code. Showing it makes the
 * manager close the previously current prompt, and dismissing it clears the record if it is still
 * current.
 */
package com.xiaomi.dist.camera.ui;

import android.content.Context;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;

import com.xiaomi.dist.camera.controller.R;
import com.xiaomi.dist.filelog.Log;

import miuix.appcompat.app.AlertDialog;

/**
 * Tip the dialog of opening interconnect setting when the setting is unavailable.
 */
public class InterConnectSettingPromptDialog {
    private static final String TAG = "InterConnectSettingPromptDialog";

    public final void showDialog(Context context) {
        Log.i(TAG, "showDialog");
        PromptDialogManager manager = PromptDialogManager.getInstance();
        manager.post(() -> {
            final String textPositiveButton = context.getResources()
                    .getString(R.string.inter_connect_setting_unavailable_dialog_positive_button);
            final String title = context.getResources()
                    .getString(R.string.inter_connect_setting_unavailable_dialog_title);
            final String content = context.getResources()
                    .getString(R.string.inter_connect_setting_unavailable_dialog_message);
            AppCompatDialog dialog = new AlertDialog.Builder(context, R.style.AppTheme_Dialog_Miui)
                    .z(title)
                    .m(content)
                    .v(textPositiveButton, null)
                    .a();
            Window window = dialog.getWindow();
            // The window is checked for null before its type is set.
            if (window != null) {
                window.setType(2017);
            }
            final int currentId = InterConnectSettingPromptDialog.class.hashCode();
            // The lambdas capture the local dialog rather than the listener argument. This way the
            // manager gets the same object on show and dismiss, which clearDialog compares against
            // the current dialog.
            dialog.setOnShowListener((dialogInterface) -> manager.showDialog(currentId, dialog));
            dialog.setOnDismissListener((dialogInterface) -> manager.removeDialog(currentId, dialog));
            dialog.show();
        });
    }
}
