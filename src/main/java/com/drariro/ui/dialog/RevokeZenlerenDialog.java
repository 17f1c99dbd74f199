/*
 * Dialog offering two choices, with the revoke action on the negative button and the agree action
 * on the positive one; a tap outside does not close it.
 */
package com.drariro.ui.dialog;

import android.content.Context;

import com.drariro.service.R;

public class RevokeZenlerenDialog extends BaseDialog  {
    public RevokeZenlerenDialog(Context context) {
        super(context);
        setTitle(context.getString(R.string.privacy_revoke_dialog_title));
        setMessage(context.getString(R.string.privacy_revoke_dialog_message));
        addNegativeButton(R.string.privacy_revoke_dialog_revoke);
        addPositiveButton(R.string.privacy_revoke_dialog_agree);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Key string reported by getDialogKey.
     */
    public static final String REVOKE_PRIVACY = "revoke_privacy";

    @Override
    public String getDialogKey() {
        return REVOKE_PRIVACY;
    }
}
