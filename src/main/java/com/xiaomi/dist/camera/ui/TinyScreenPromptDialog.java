/*
 * Shows a prompt with a title and one button through PromptDialogManager, using a window context
 * on API 31 and later. showDialog gets the default display, creates a window context with the same
 * window type the dialog window is given later, and queues the dialog creation on the manager's
 * main-thread handler. The button dismisses the dialog. Show and dismiss are reported to the
 * manager under an id taken from this class's hash code.
 */
package com.xiaomi.dist.camera.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Display;
import android.view.Window;

import com.xiaomi.dist.camera.controller.R;
import com.xiaomi.dist.filelog.Log;

import miuix.appcompat.app.AlertDialog;

import com.miui.circulate.world.utils.DisplayUtils;

/**
 * Tip the dialog when device is tiny screen
 */
public class TinyScreenPromptDialog {
    private static final String TAG = "TinyScreenPromptDialog";

    public AlertDialog dialog;

    public final void showDialog(Context context, String title, String positiveButtonText) {
        Display display = DisplayUtils.getWindowManager(context).getDefaultDisplay();
        Context localContext;
        // From API 31 a window context bound to the default display and window type 2038 is
        // created; before that the given context is used as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            localContext = context.createWindowContext(display, 2038, null);
        } else {
            localContext = context;
        }
        // Same value as the type passed to createWindowContext above; the dialog window is set to
        // it in createDialog.
        final int windowType = 2038;
        PromptDialogManager manager = PromptDialogManager.getInstance();
        manager.post(() -> createDialog(localContext, title, positiveButtonText, windowType, manager));
    }

    private void createDialog(Context localContext, String title,
                              String positiveButtonText, int windowType, PromptDialogManager manager) {
        dialog = new AlertDialog.Builder(localContext,
                R.style.AppTheme_Dialog_Miui)
                .z(title)
                .v(positiveButtonText, (dialog, which) -> onButtonClick(dialog, which))
                .e(false)
                .a();
        Window window = dialog.getWindow();
        window.setType(windowType);
        final int currentId = TinyScreenPromptDialog.class.hashCode();
        dialog.setOnShowListener((dialog) -> onShow(manager, currentId, dialog));
        dialog.setOnDismissListener((dialog) -> onDismiss(manager, currentId, dialog));
        dialog.show();
    }

    /**
     * Dismisses through the field, which holds this button's dialog unless showDialog ran again on
     * this instance.
     */
    private void onButtonClick(DialogInterface dialog, int which) {
        Log.d(TAG, "handleFoldDevice: click dialog button");
        this.dialog.dismiss();
    }

    private void onShow(PromptDialogManager manager, int currentId, DialogInterface dialog) {
        manager.showDialog(currentId, this.dialog);
    }

    private void onDismiss(PromptDialogManager manager, int currentId, DialogInterface dialog) {
        manager.removeDialog(currentId, this.dialog);
    }
}
