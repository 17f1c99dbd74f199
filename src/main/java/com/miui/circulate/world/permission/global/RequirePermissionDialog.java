/*
 * Wraps a t_2 instance and turns its button and cancel callbacks into calls on ButtonClickListener
 * objects set by the owning activity. showDialog creates a fresh t_2 from resource strings on
 * every call and shows it. dismissDialog dismisses the current one and logs instead of throwing
 * when that fails. Listeners are read when a callback fires, not when the t_2 is built, so one set
 * after showDialog still takes effect.
 */
package com.miui.circulate.world.permission.global;

import android.content.Context;
import android.content.DialogInterface;

import circulate.logutil.CirculateLog;

import com.miui.circulate.world.R;

import miuix.appcompat.app.t_2;

public class RequirePermissionDialog {
    private static final String TAG = "RequirePermissionDialog";

    protected ButtonClickListener positiveClickListener;
    protected ButtonClickListener negativeClickListener;
    protected ButtonClickListener cancelClickListener;

    private t_2 dialog;

    /**
     * Null-checked, so a press with no negative listener set is ignored; the positive handler
     * behaves the same way.
     */
    private void onNegativeClicked(DialogInterface dialogInterface, int which) {
        if (negativeClickListener != null) {
            negativeClickListener.onAction();
        }
    }

    private void onPositiveClicked(DialogInterface dialogInterface, int which) {
        if (positiveClickListener != null) {
            positiveClickListener.onAction();
        }
    }

    private void onCancelClicked(DialogInterface dialogInterface) {
        cancelClickListener.onAction();
    }

    public void dismissDialog() {
        try {
            // Calling this before showDialog, while dialog is still null, throws inside the try,
            // so it only prints the trace and logs a warning.
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            CirculateLog.logWarning(TAG, "dialog dismiss error");
        }
    }

    public void createDialog(Context context) {
        CirculateLog.logDebug(TAG, "onCreate");
        // The lambdas call back into this object instead of capturing listeners, and every string
        // is resolved from the resources of the given context.
        dialog = new t_2.a_2(context, R.style.AppTheme_Dialog_Miui)
                .z(context.getResources().getString(R.string.global_dialog_nearbydevice_permission_title))
                .m(context.getResources().getString(R.string.global_dialog_nearbydevice_permission_message))
                .v(context.getResources().getString(R.string.global_dialog_melmeza_permission_positive),
                        (dialog, which) -> onPositiveClicked(dialog, which))
                .p(context.getResources().getString(R.string.global_dialog_cancle),
                        (dialog, which) -> onNegativeClicked(dialog, which))
                .r(dialog -> onCancelClicked(dialog))
                .a();
    }

    public void showDialog(Context context) {
        CirculateLog.logDebug(TAG, "showDialog");
        // Each call replaces the field with a new t_2, so dismissDialog reaches only the one shown
        // most recently.
        createDialog(context);
        dialog.show();
    }

    public void setOnCancelClickListener(ButtonClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    public void setOnNegativeClickListener(ButtonClickListener negativeClickListener) {
        this.negativeClickListener = negativeClickListener;
    }

    public void setOnPositiveClickListener(ButtonClickListener positiveClickListener) {
        this.positiveClickListener = positiveClickListener;
    }

    public interface ButtonClickListener {
        public void onAction();
    }
}
