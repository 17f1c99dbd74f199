/*
 * A plain miuix AlertDialog with a theme chosen by the caller and none of BaseDialog's tracking.
 */
package com.drariro.ui.dialog;

import android.content.Context;

import miuix.appcompat.app.AlertDialog;

public class ThemedDialog extends AlertDialog {
    public ThemedDialog(Context context, int theme) {
        super(context, theme);
    }
}
