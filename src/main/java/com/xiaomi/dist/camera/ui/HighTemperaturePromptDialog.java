/*
 * Shows a one-button high-temperature warning through PromptDialogManager and dismisses it by
 * itself after a minute. showDialog queues the creation on the manager's main-thread handler and,
 * on the same handler, a dismissal 60 seconds later. Because both go to one handler, creation runs
 * before the timed dismissal. The dialog's show and dismiss listeners report it to the manager
 * under an id taken from this class's hash code.
 */
package com.xiaomi.dist.camera.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.Window;

import com.xiaomi.dist.camera.controller.R;
import com.xiaomi.dist.filelog.Log;

import miuix.appcompat.app.AlertDialog;

public class HighTemperaturePromptDialog {
    private static final String TAG = "HighTemperaturePromptDialog";

    public AlertDialog dialog;

    public final void showDialog(Context context) {
        Log.i(TAG, "createHighTemperaturePromptDialog");
        PromptDialogManager manager = PromptDialogManager.getInstance();
        manager.post(() -> createDialog(context, manager));
        // 60 * 1000 ms is 60 seconds, counted from this call rather than from when the dialog
        // appears. The manager's clearPending removes this timer along with any queued creation.
        manager.handler.postDelayed(() -> dismissDialog(), 60 * 1000);
    }

    private void createDialog(Context context, PromptDialogManager manager) {
        final Resources resources = context.getResources();
        final String title = resources.getString(R.string.temperature_warning_dialog_title);
        final String message = resources.getString(R.string.temperature_warning_dialog_message);
        final String textPositiveButton =
                resources.getString(R.string.temperature_warning_dialog_positive_button);
        dialog = new AlertDialog
                .Builder(context, R.style.AppTheme_Dialog_Miui)
                .z(title)
                .m(message)
                .v(textPositiveButton, null)
                .a();

        Window window = dialog.getWindow();
        window.setType(2017);
        final int currentId = HighTemperaturePromptDialog.class.hashCode();
        dialog.setOnShowListener((dialog) -> onShow(manager, currentId, dialog));
        dialog.setOnDismissListener((dialog) -> onDismiss(manager, currentId, dialog));
        dialog.show();
    }

    private void onShow(PromptDialogManager manager, int currentId, DialogInterface dialog) {
        manager.showDialog(currentId, this.dialog);
    }

    private void onDismiss(PromptDialogManager manager, int currentId, DialogInterface dialog) {
        manager.removeDialog(currentId, this.dialog);
    }

    /**
     * Dismisses whichever dialog the field holds when the timer fires; if showDialog ran again on
     * this instance, that is the newer dialog.
     */
    private void dismissDialog() {
        dialog.dismiss();
    }
}
