/*
 * Non-cancelable scan dialog with a custom layout, a cancel button and a neutral help button;
 * unlike the other dialogs here it also overrides getDialogType, returning SCAN_CN.
 */
package com.drariro.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.drariro.service.R;
import com.drariro.util.MiuiSdk;

public class ScanDialog extends BaseDialog {

    public ScanDialog(Context context) {
        super(context);

        View view = View.inflate(context, R.layout.view_scan, null);
        TextView infoTv = view.findViewById(R.id.info_scan);
        // The message resource depends on MiuiSdk.isInternational(), and either one is formatted
        // with the integers 1 and 2 as its first two arguments.
        infoTv.setText(String.format(
                context.getResources().getString(
                        MiuiSdk.isInternational() ?
                                R.string.dialog_scan_message :
                                R.string.dialog_scan_message_china),
                1, 2));
        setView(view);

        addCancelButton();
        addNeutralButton(R.string.dialog_show_help);
        setCancelable(false);
    }

    public static final String SCAN = "scan";
    public static final String SCAN_CN = "设备扫描弹窗";

    @Override
    public String getDialogKey() {
        return SCAN;
    }

    @Override
    public String getDialogType() {
        return SCAN_CN;
    }
}
