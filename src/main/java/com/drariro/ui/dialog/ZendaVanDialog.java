/*
 * Shows the invisible-mode prompt with cancel and confirm buttons, and touching outside does not
 * dismiss it.
 */
package com.drariro.ui.dialog;

import android.content.Context;

import com.drariro.service.R;

public class ZendaVanDialog extends BaseDialog {

    public ZendaVanDialog(Context context) {
        super(context);
        setTitle(context.getString(R.string.invisible_mode_dialog_title));
        setMessage(context.getString(R.string.invisible_mode_dialog_content));
        addNegativeButton(R.string.dialog_cancle);
        addPositiveButton(R.string.invisible_mode_dialog_pos);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Uses the caller's title and content instead of the fixed strings; both constructors share
     * the key "invisible_mode", so their analytics cannot be told apart.
     */
    public ZendaVanDialog(Context context, String title, String content) {
        super(context);
        setTitle(title);
        setMessage(content);
        addNegativeButton(R.string.dialog_cancle);
        addPositiveButton(R.string.invisible_mode_dialog_pos);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public String getDialogKey() {
        return "invisible_mode";
    }

}
