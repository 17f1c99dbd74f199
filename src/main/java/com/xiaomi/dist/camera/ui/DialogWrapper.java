/*
 * Wraps an AppCompatDialog to track whether it is showing and, optionally, to react to a
 * night-mode switch while it is up. The constructor records the night-mode bits at creation and
 * installs its own show and dismiss listeners; these set the showing flag and then forward to the
 * public onShowListener and onDismissListener. When handleConfigChanges is set, the constructor
 * also registers component callbacks on the application context, and those callbacks are
 * unregistered on dismiss. uiModeChangeListener fires when the night mode differs from the initial
 * one while the dialog is showing. Builder picks a car-styled or standard alert dialog and applies
 * the window type.
 */
package com.xiaomi.dist.camera.ui;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.ContextThemeWrapper;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.xiaomi.dist.camera.controller.R;
import com.xiaomi.dist.utils.Log;
import com.xiaomi.dist.utils.UIModeUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import micarx.appcompat.app.AlertDialog;

public class DialogWrapper {
    private static final String TAG = "DialogWrapper";
    private static final int MASK_UI_MODE = Configuration.UI_MODE_NIGHT_MASK;
    /**
     * Callers show the dialog through this field directly. Its show and dismiss listeners must
     * stay the ones bound here, or the showing flag and callback cleanup stop working.
     */
    public final AppCompatDialog dialog;

    public final AtomicBoolean showing = new AtomicBoolean(false);

    /**
     * Called after the showing flag is set. Assign it before the dialog is shown, or the first
     * show is not forwarded.
     */
    public DialogInterface.OnShowListener onShowListener;
    public DialogInterface.OnDismissListener onDismissListener;

    public OnUiModeChangeListener uiModeChangeListener;
    public final boolean handleConfigChanges;
    /**
     * Holds only the night-mode bits of uiMode, captured once. A switch away from it reports a
     * change, while a switch back to it does not.
     */
    public final int initialUiMode;
    public final ComponentCallbacks configCallbacks = new ComponentCallbacks() {
        @Override
        public final void onConfigurationChanged(@NonNull Configuration newConfig) {
            int currentNightMode = (newConfig.uiMode & MASK_UI_MODE);
            Log.i(TAG, "onConfigurationChanged: currentNightMode "
                    + (currentNightMode == Configuration.UI_MODE_NIGHT_YES)
                    + ", showState=" + showing.get() + ", " + uiModeChangeListener);
            // Example: created in day mode and showing, a switch to night fires the listener. The
            // same switch after dismiss does nothing, because showing is false by then.
            if ((currentNightMode != initialUiMode) && showing.get()
                    && uiModeChangeListener != null) {
                uiModeChangeListener.onUiModeChanged();
            }
        }

        @Override
        public final void onLowMemory() {
        }
    };

    public DialogWrapper(@NonNull AppCompatDialog dialog, boolean handleConfigChanges) {
        this.dialog = dialog;
        this.handleConfigChanges = handleConfigChanges;
        initialUiMode = dialog.getContext().getResources().getConfiguration().uiMode
                & MASK_UI_MODE;
        Log.i(TAG, "instance:initMode="
                + (initialUiMode == Configuration.UI_MODE_NIGHT_YES)
                + ", handleConfigurationChanged="
                + handleConfigChanges);
        bindListeners();
        registerConfigCallbacks();
    }

    public final void bindListeners() {
        // Called once from the constructor, so every show and dismiss passes through the wrapper's
        // bookkeeping before reaching the public listeners.
        dialog.setOnShowListener(this::onShow);
        dialog.setOnDismissListener(this::onDismiss);
    }


    private void onShow(DialogInterface dialogInterface) {
        Log.i(TAG, "onShow");
        showing.set(true);
        if (onShowListener != null) {
            onShowListener.onShow(dialogInterface);
        }
    }


    private void onDismiss(DialogInterface dialogInterface) {
        Log.i(TAG, "onDismiss");
        showing.set(false);
        // Unregisters on the application context, the same place registerConfigCallbacks
        // registered, so a dismissed wrapper stops receiving configuration changes.
        if (!handleConfigChanges) {
            Log.i(TAG, "no need handle configuration changed");
        } else {
            Log.d(TAG, "unregisterComponentCallbacks");
            dialog.getContext().getApplicationContext().unregisterComponentCallbacks(configCallbacks);
        }
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialogInterface);
        }
    }

    public final void dismiss() {
        Log.i(TAG, "dismiss()");
        dialog.dismiss();
    }

    public final void registerConfigCallbacks() {
        if (!handleConfigChanges) {
            Log.i(TAG, "no need handle configuration changed");
            return;
        }
        Log.d(TAG, "registerComponentCallbacks");
        dialog.getContext().getApplicationContext().registerComponentCallbacks(configCallbacks);
    }

    public interface OnUiModeChangeListener {
        void onUiModeChanged();
    }

    public static class Builder {
        public final Context context;
        public String title;
        public String message;
        public String positiveButtonText;
        /**
         * Stays 0 unless set; create applies it to the dialog window when one exists.
         */
        public int windowType;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public final DialogWrapper create(boolean handleConfigChanges) {
            AppCompatDialog appCompatDialog;
            // In car UI the context is wrapped in a day/night car dialog theme; other devices use
            // the standard dialog style.
            if (UIModeUtils.isCar(context)) {
                Context themeContext = new ContextThemeWrapper(this.context,
                        micarx.appcompat.R.style.Theme_MiCar_DayNight_DialogActivity);
                appCompatDialog = new AlertDialog.MiCarBuilder(themeContext)
                        .setTitle(title)
                        .f(message)
                        .j(positiveButtonText, null)
                        .a();
            } else {
                appCompatDialog = new miuix.appcompat.app.AlertDialog.Builder(context, R.style.AppTheme_Dialog_Miui)
                        .z(title)
                        .m(message)
                        .v(positiveButtonText, null).a();
            }
            Window window = appCompatDialog.getWindow();
            // The window may be null, so the type is applied only when a window exists.
            if (window != null) {
                window.setType(windowType);
            }
            return new DialogWrapper(appCompatDialog, handleConfigChanges);
        }

    }
}
