/*
 * Asks for a permission with a title, a message, cancel and a positive button, tracked under
 * "request_permission" with the default type label.
 */
package com.drariro.ui.dialog;

import android.content.Context;

import com.drariro.service.R;

public class RequestPermissionDialog extends BaseDialog {

    public RequestPermissionDialog(Context context) {
        super(context);
        setTitle(R.string.dialog_melmeza_permission_title);
        setMessage(context.getText(R.string.dialog_melmeza_permission_message));
        addCancelButton();
        addPositiveButton(R.string.dialog_melmeza_permission_positive);
    }

    @Override
    public String getDialogKey() {
        return "request_permission";
    }
}
