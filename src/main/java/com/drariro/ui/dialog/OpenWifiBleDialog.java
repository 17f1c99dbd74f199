/*
 * Asks the user to turn on WLAN and Bluetooth, with cancel and open buttons. Clicks are tracked
 * under its own type label and the key "open_wifi_ble".
 */
package com.drariro.ui.dialog;

import android.content.Context;

import com.drariro.service.R;
import com.drariro.util.MiuiSdkHelper;

public class OpenWifiBleDialog extends BaseDialog {

    public OpenWifiBleDialog(Context context) {
        super(context);
        // International builds get the global precondition text; every other build gets the China
        // text.
        if (MiuiSdkHelper.isInternationalBuild()) {
            setMessage(context.getText(R.string.dialog_scanning_precondition_new_global));
        } else {
            setMessage(context.getText(R.string.dialog_scanning_precondition_new_china));
        }
        addCancelButton();
        addPositiveButton(R.string.dialog_open_wifi_bt);
    }

    @Override
    public String getDialogType() {
        return "权限开启弹窗";
    }

    @Override
    public String getDialogKey() {
        return "open_wifi_ble";
    }
}
