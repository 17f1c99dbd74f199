/*
 * Hosts the hang-up tip dialog in its own activity with a translucent status bar. Declining just
 * finishes the activity. Confirming sends the screen-off cast broadcast to this app's package
 * only, records that the hang-up guide was shown, and then finishes.
 */
package com.drariro.ui.feature;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.drariro.ui.DrariRoApplication;
import com.drariro.ui.activity.BaseDialogActivity;
import com.drariro.ui.dialog.BaseDialog;
import com.drariro.ui.dialog.HangUpTipDialog;

import com.drariro.data.sp.PrefWrapper;

public class HangUpTipActivity extends BaseDialogActivity {

    private BaseDialog dialog;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start it from a non-activity context such as a service.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, HangUpTipActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        dialog = new HangUpTipDialog(this);
        dialog.setOnNegativeClickListener(new BaseDialog.DialogClickListener() {
            @Override
            public void onClick2() {
                finish();
            }
        });
        dialog.setOnPositiveClickListener(new BaseDialog.DialogClickListener() {
            @Override
            public void onClick2() {
                Intent intent = new Intent("com.drariro.service.screen.off.cast");
                // Limiting the broadcast to this package means only receivers in this app get it.
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                // Recorded only on confirm, so declining leaves the guide flag unset.
                PrefWrapper.setHangUpGuideShown(DrariRoApplication.getSharedAppContext(), true);
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog's window from outliving the activity.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
