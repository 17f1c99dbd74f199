/*
 * Reports a failed device connection with a title, a message and a single negative button;
 * touching outside does not dismiss it.
 */
package com.drariro.ui.dialog;

import android.content.Context;

import com.drariro.service.R;

public class ConnectDeviceFailDialog extends BaseDialog {

    public ConnectDeviceFailDialog(Context context) {
        super(context);
        setTitle(R.string.connect_device_fail);
        setMessage(context.getText(R.string.paipai_error_dialog_msg));
        addNegativeButton(R.string.paipai_error_dialog_negative);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public String getDialogKey() {
        // A null key makes the count events literally "null" on show and "null_negative" on a
        // click or cancel.
        return null;
    }

}
