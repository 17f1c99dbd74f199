/*
 * Asks the user to turn off the hotspot, with cancel and close buttons, and tracks clicks under
 * the key "close_tethering" with its own type label.
 */
package com.drariro.ui.dialog;

import android.content.Context;

import com.drariro.service.R;

public class CloseTetheringDialog extends BaseDialog {

    public CloseTetheringDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.dialog_scanning_close_tethering));
        addCancelButton();
        addPositiveButton(R.string.dialog_close);
    }

    @Override
    public String getDialogType() {
        return "热点关闭弹窗";
    }

    @Override
    public String getDialogKey() {
        return "close_tethering";
    }
}
