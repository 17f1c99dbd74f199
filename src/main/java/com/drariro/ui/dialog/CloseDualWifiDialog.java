/*
 * Asks the user to turn off dual WLAN, using the international or China message depending on the
 * build. It offers cancel and close buttons, and clicks are tracked under the key
 * "close_dual_wifi".
 */
package com.drariro.ui.dialog;

import android.content.Context;

import com.drariro.service.R;
import com.drariro.util.MiuiSdkHelper;

public class CloseDualWifiDialog extends BaseDialog {

    public CloseDualWifiDialog(Context context) {
        super(context);
        setMessage(context.getString(MiuiSdkHelper.isInternationalBuild() ? R.string.dialog_scanning_close_dual_wifi_global : R.string.dialog_scanning_close_dual_wifi_china));
        addCancelButton();
        addPositiveButton(R.string.dialog_close);
    }

    @Override
    public String getDialogType() {
        return "双WLAN关闭弹窗";
    }

    @Override
    public String getDialogKey() {
        return "close_dual_wifi";
    }
}
