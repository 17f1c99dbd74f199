/*
 * Dialog built entirely in its constructor that asks for a permission, offering a cancel button
 * and a positive button, and reports REQUEST_PERMISSION from getDialogKey.
 */
package com.drariro.ui.dialog;

import android.content.Context;

import com.drariro.service.R;

public class PermissionRejectDialog extends BaseDialog {

    public PermissionRejectDialog(Context context) {
        super(context);
        setTitle(R.string.dialog_melmeza_permission_title);
        setMessage(context.getText(R.string.dialog_melmeza_permission_message));
        addCancelButton();
        addPositiveButton(R.string.dialog_melmeza_permission_positive);
    }

    /**
     * Key string that identifies this dialog.
     */
    public static final String REQUEST_PERMISSION = "request_permission";

    @Override
    public String getDialogKey() {
        return REQUEST_PERMISSION;
    }
}
