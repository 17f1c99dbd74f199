/*
 * Process-wide singleton that keeps at most one prompt dialog on screen. Every public call posts
 * work to a handler on the main looper, so the id and current dialog are read and changed there,
 * in posting order. When a dialog appears it calls showDialog, which dismisses the previous
 * current dialog, registers a dismiss listener on the shared broadcast receiver and records the
 * new dialog. removeDialog, called on dismiss, clears that record and unregisters the receiver
 * once no listener remains. Broadcasts that call for dismissal reach dismissAll, which closes the
 * current dialog.
 */
package com.xiaomi.dist.camera.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.dist.filelog.Log;

/**
 * Control the SystemDialog show, and ensure the Dialog has little chance to be disordered in our
 * scenarios.
 */
public class PromptDialogManager {
    public static volatile PromptDialogManager instance;

    public final Handler handler;

    /**
     * Id of the current dialog, 0 when none; the dialog classes pass their class hash code.
     */
    public int dialogId;

    public Dialog currentDialog;

    public final DialogDismissReceiver dismissReceiver = new DialogDismissReceiver();

    /**
     * A single listener object for the whole manager, so the receiver's set holds it at most once
     * and one remove takes it out.
     */
    public final DialogDismissReceiver.DialogDismissListener dismissListener = this::dismissAll;

    public static PromptDialogManager getInstance() {
        synchronized (PromptDialogManager.class) {
            if (instance == null) {
                synchronized (PromptDialogManager.class) {
                    if (instance == null) {
                        instance = new PromptDialogManager();
                    }
                }
            }
        }
        return instance;
    }

    private PromptDialogManager() {
        handler = new Handler(Looper.getMainLooper());
    }

    private void dismissCurrent() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        dialogId = 0;
        currentDialog = null;
    }

    private void dismissCurrentAndClear() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        dialogId = 0;
        currentDialog = null;
    }

    public final void post(Runnable runnable) {
        // A zero delay still queues the runnable behind work already on the handler, even when
        // called from the main thread.
        handler.postDelayed(runnable, 0);
    }

    public final void clearPending() {
        // Drops every queued runnable, including creations and timed dismissals that the dialog
        // classes post through handler, then dismisses whatever is current.
        handler.removeCallbacksAndMessages(null);
        handler.post(() -> dismissCurrentAndClear());
    }

    public final void removeDialog(int dialogId, Dialog dialog) {
        handler.post(() -> clearDialog(dialog, dialogId));
    }

    /**
     * A dialog that is no longer current leaves the newer current dialog and its state untouched.
     * Otherwise the state is cleared.
     */
    private void clearDialog(Dialog dialog, int dialogId) {
        if (currentDialog != null && currentDialog != dialog) {
            return;
        }
        if (currentDialog != dialog && this.dialogId != dialogId && currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }

        // Stop listening for dismiss broadcasts once no listener is left
        Context context = dialog.getContext();
        Log.i("DialogDismissReceiver", "unregisterDialogDismissListener");
        synchronized (dismissReceiver) {
            dismissReceiver.listeners.remove(dismissListener);
            if (dismissReceiver.listeners.isEmpty() && dismissReceiver.registered.get()) {
                context.unregisterReceiver(dismissReceiver);
                dismissReceiver.registered.set(false);
            }
        }

        this.dialogId = 0;
        currentDialog = null;
    }

    public final void showDialog(int dialogId, Dialog dialog) {
        handler.post(() -> registerDialog(dialog, dialogId));
    }

    private void registerDialog(Dialog dialog, int dialogId) {
        // Example: a high-temperature prompt is current and a Wi-Fi prompt appears. The first is
        // dismissed here, its dismiss listener later posts removeDialog, and clearDialog returns
        // early because that dialog is no longer current.
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }

        dismissReceiver.registerListener(dialog.getContext(), dismissListener);

        this.dialogId = dialogId;
        currentDialog = dialog;
    }

    /**
     * The current dialog is dismissed and the state cleared only when the id matches.
     */
    private void dismissDialogById(int dialogId) {
        // An id that is not the current one, including a stale one after the state was cleared to
        // 0, leaves everything alone.
        if (dialogId != this.dialogId) {
            return;
        }
        if (currentDialog != null && dialogId == this.dialogId && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }

        this.dialogId = 0;
        currentDialog = null;
    }

    public final void dismissById(int dialogId) {
        handler.post(() -> dismissDialogById(dialogId));
    }

    public final void dismissAll() {
        handler.post(() -> dismissCurrent());
    }
}
