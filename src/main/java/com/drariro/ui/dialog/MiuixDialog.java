/*
 * Thin subclass of the miuix AlertDialog; each of its three constructors passes its arguments
 * straight to the matching superclass constructor and adds no state or behaviour.
 */
package com.drariro.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import miuix.appcompat.app.AlertDialog;

/**
 * 继承自{@link AlertDialog}
 */
public class MiuixDialog extends AlertDialog {

    public MiuixDialog(Context context) {
        super(context);
    }

    public MiuixDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Sets cancelability and the cancel listener when the dialog is built.
     */
    public MiuixDialog(
            Context context,
            boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
