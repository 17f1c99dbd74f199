/*
 * Shows a non-cancellable scanning message chosen by build type, with cancel and help buttons.
 */
package com.drariro.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.drariro.service.R;
import com.drariro.util.MiuiSdkHelper;

public class DeviceScanDialog extends BaseDialog {

    public DeviceScanDialog(Context context) {
        super(context);

        View layout = View.inflate(context, R.layout.view_scan, null);

        TextView infoView = (TextView) layout.findViewById(R.id.info_scan);
        // The two placeholders are filled with 1 and 2, and the text is set as a plain string
        // without HTML parsing, so it carries no links.
        String content = String.format(context.getResources().getString(MiuiSdkHelper.isInternationalBuild()?R.string.dialog_scan_message:R.string.dialog_scan_message_china), 1, 2);
        infoView.setText(content);

        setView(layout);
        addCancelButton();
        addNeutralButton(R.string.dialog_show_help);
        setCancelable(false);
    }

    @Override
    public String getDialogType() {
        return "设备扫描弹窗";
    }

    @Override
    public String getDialogKey() {
        return "scan";
    }
}
