/*
 * Explains a required permission, with cancel and a positive button, and picks its wording by API
 * level.
 */
package com.drariro.ui.dialog;

import android.content.Context;
import android.os.Build;

import com.drariro.service.R;

public class RequirePermissionDialog extends BaseDialog {

    public RequirePermissionDialog(Context context) {
        super(context);
        // API 33 (TIRAMISU) and later use the nearby-device wording for both title and message;
        // earlier levels use the location wording.
        setTitle(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? R.string.dialog_nearbydevice_permission_title_connectivity : R.string.dialog_location_permission_title);
        setMessage(context.getText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? R.string.dialog_nearbydevice_permission_message_connectivity : R.string.dialog_location_permission_message));
        addCancelButton();
        addPositiveButton(R.string.dialog_melmeza_permission_positive);
    }

    @Override
    public String getDialogKey() {
        return "require_permission";
    }
}
