/*
 * Shows a one-button prompt built from string resources and routes it through the shared
 * PromptDialogManager. showDialog queues the creation on the manager's main-thread handler. The
 * dialog's show and dismiss listeners then report it to the manager under an id taken from this
 * class's hash code, so the manager can close the previously current prompt and later clear its
 * record.
 */
package com.xiaomi.dist.camera.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

import com.xiaomi.dist.camera.controller.R;
import com.xiaomi.dist.filelog.Log;

import miuix.appcompat.app.AlertDialog;

public class CarCameraUnavailablePromptDialog {
    private static final String TAG = "CarCameraUnavailablePromptDialog";

    /**
     * Set only when the queued creation runs, so it is null until then. Each showDialog call on
     * the same instance replaces it.
     */
    public AlertDialog dialog;

    public final void showDialog(Context context) {
        Log.i(TAG, "showDialog");
        PromptDialogManager manager = PromptDialogManager.getInstance();
        manager.post(() -> createDialog(context, manager));
    }

    private void createDialog(Context context, PromptDialogManager manager) {
        dialog = new AlertDialog.Builder(context, R.style.AppTheme_Dialog_Miui)
                .z(context.getResources()
                        .getString(R.string.car_camera_unavailable_dialog_title))
                .m(context.getResources()
                        .getString(R.string.car_camera_unavailable_dialog_message))
                .v(context.getResources()
                        .getString(R.string.car_camera_unavailable_dialog_positive_button), null)
                .a();
        Window window = dialog.getWindow();
        window.setType(2017);
        // Every instance uses the same id, so the manager sees all prompts of this kind as one id.
        final int currentId = CarCameraUnavailablePromptDialog.class.hashCode();
        dialog.setOnShowListener((dialog) -> onShow(manager, currentId, dialog));
        dialog.setOnDismissListener((dialog) -> onDismiss(manager, currentId, dialog));
        dialog.show();
    }

    private void onShow(PromptDialogManager manager, int currentId, DialogInterface dialog) {
        // Passes the field rather than the listener argument, so the manager gets the same object
        // on show and dismiss.
        manager.showDialog(currentId, this.dialog);
    }

    private void onDismiss(PromptDialogManager manager, int currentId, DialogInterface dialog) {
        manager.removeDialog(currentId, this.dialog);
    }
}
