/*
 * Shows a titled hang-up notice with cancel and OK buttons, tracked under the key "hang_up_tip"
 * with the default type label.
 */
package com.drariro.ui.dialog;

import android.content.Context;

import com.drariro.service.R;

public class HangUpTipDialog extends BaseDialog {

    public HangUpTipDialog(Context context) {
        super(context);
        setTitle(R.string.hang_up_alert_dialog_title);
        setMessage(context.getText(R.string.hang_up_alert_dialog_content));
        addCancelButton();
        addOkButton();
    }

    @Override
    public String getDialogKey() {
        return "hang_up_tip";
    }
}
