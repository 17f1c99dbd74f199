/*
 * Shows a titled small-window notice with a single OK button, tracked under "small_window_tip".
 */
package com.drariro.ui.dialog;

import android.content.Context;

import com.drariro.service.R;

public class SmallWindowTipDialog extends BaseDialog {
    public SmallWindowTipDialog(Context context) {
        super(context);
        setTitle(R.string.toast_title_for_small_window);
        setMessage(context.getText(R.string.toast_msg_for_small_window));
        addOkButton();
    }

    @Override
    public String getDialogKey() {
        return "small_window_tip";
    }

}
