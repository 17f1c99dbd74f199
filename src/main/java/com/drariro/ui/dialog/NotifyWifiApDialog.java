/*
 * Shows a titled hotspot notice whose only button is negative, so both pressing it and cancelling
 * reach negativeListener.
 */
package com.drariro.ui.dialog;

import android.content.Context;

import com.drariro.service.R;

public class NotifyWifiApDialog extends BaseDialog {
    public NotifyWifiApDialog(Context context) {
        super(context);

        setTitle(R.string.notify_wifiap_dialog_title);
        setMessage(context.getString(R.string.notify_wifiap_dialog_msg));
        addNegativeButton(R.string.notify_wifiap_dialog_negative);
    }

    @Override
    public String getDialogKey() {
        return "notify_wifiap";
    }

}
