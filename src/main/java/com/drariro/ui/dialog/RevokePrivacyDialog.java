/*
 * Offers to revoke privacy consent; here the negative button is the revoke action and the positive
 * button is agree. Touching outside does not dismiss it.
 */
package com.drariro.ui.dialog;

import android.content.Context;

import com.drariro.service.R;

public class RevokePrivacyDialog extends BaseDialog {

    public RevokePrivacyDialog(Context context) {
        super(context);
        setTitle(context.getString(R.string.privacy_revoke_dialog_title));
        setMessage(context.getString(R.string.privacy_revoke_dialog_message));
        addNegativeButton(R.string.privacy_revoke_dialog_revoke);
        addPositiveButton(R.string.privacy_revoke_dialog_agree);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public String getDialogKey() {
        return "revoke_privacy";
    }
}
