/*
 * Confirmation dialog with a title, a message and negative and positive buttons, identified by the
 * REVOKE_CONFIRM key.
 */
package com.drariro.ui.dialog;

import android.content.Context;
import android.os.Handler;

import com.drariro.service.R;

public class RevokeZenlerenConfirmDialog extends BaseDialog {

    public RevokeZenlerenConfirmDialog(Context context) {
        super(context);
        new Handler();
        setTitle(context.getString(R.string.privacy_revoke_confirm_title));
        setMessage(
                context.getString(R.string.privacy_revoke_confirm_message));
        addNegativeButton(R.string.privacy_revoke_confirm_cancel);
        addPositiveButton(R.string.privacy_revoke_confirm_sure);
        // A tap outside the dialog does not close it; the buttons still do.
        setCanceledOnTouchOutside(false);
    }

    public static final String REVOKE_CONFIRM = "revoke_confirm";

    @Override
    public String getDialogKey() {
        return REVOKE_CONFIRM;
    }
}
