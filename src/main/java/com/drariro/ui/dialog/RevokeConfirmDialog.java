/*
 * Confirms revoking privacy consent with cancel and confirm buttons, tracked under
 * "revoke_confirm".
 */
package com.drariro.ui.dialog;

import android.content.Context;
import android.os.Handler;

import com.drariro.service.R;

public class RevokeConfirmDialog extends BaseDialog {

    public RevokeConfirmDialog(Context context) {
        super(context);
        new Handler();
        setTitle(context.getString(R.string.privacy_revoke_confirm_title));
        setMessage(context.getString(R.string.privacy_revoke_confirm_message));
        addNegativeButton(R.string.privacy_revoke_confirm_cancel);
        addPositiveButton(R.string.privacy_revoke_confirm_sure);
        // Touching outside does not cancel, but other cancels still go through onCancel and the
        // negative listener.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public String getDialogKey() {
        return "revoke_confirm";
    }
}
