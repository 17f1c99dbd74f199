/*
 * Fixed error dialog with a title, a message and one negative button; a tap outside does not close
 * it, and getDialogKey returns null.
 */
package com.drariro.ui.dialog;

import android.content.Context;

import com.drariro.service.R;

public class PaiPaiErrorDialog extends BaseDialog {

    public PaiPaiErrorDialog(Context context) {
        super(context);
        setTitle(R.string.connect_device_fail);
        setMessage(context.getText(R.string.paipai_error_dialog_msg));
        addNegativeButton(R.string.paipai_error_dialog_negative);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public String getDialogKey() {
        return null;
    }
}
