/*
 * Hosts an OpenWifiBleDialog in a translucent activity that asks the user to turn on the radios
 * needed for casting. Confirming may turn on location and Bluetooth depending on the build, always
 * opens Wi-Fi, then finishes and reports step 3 to CastPrepare. Cancelling finishes and reports
 * step -2. When the dialog appears, its message view is sent an accessibility hover event after a
 * short delay.
 */
package com.drariro.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.drariro.ui.DrariRoApplication;
import com.drariro.ui.dialog.BaseDialog;
import com.drariro.ui.dialog.OpenWifiBleDialog;
import com.drariro.util.BluetoothUtil;
import com.drariro.util.CastPrepare;
import com.drariro.util.LocationUtil;
import com.drariro.util.MiuiSdkHelper;
import com.drariro.util.WifiUtils;

public class OpenWifiBleActivity extends BaseDialogActivity {
    private OpenWifiBleDialog dialog;
    /**
     * Launch intent captured in onCreate; reportCancel and reportConfirm do nothing when it is
     * null.
     */
    private Intent intent;

    private void reportCancel(Intent intent) {
        if (intent == null) {
            return;
        }

        CastPrepare.getInstance().startStep(-2);
    }

    private void reportConfirm(Intent intent) {
        if (intent == null) {
            return;
        }
        CastPrepare.getInstance().startStep(3);
    }

    /**
     * Reads the field rather than the DialogInterface argument; if onDestroy has already cleared
     * it, nothing is posted.
     */
    private void onDialogShown(DialogInterface dialogInterface) {
        OpenWifiBleDialog dialog = this.dialog;
        if (dialog == null) {
            return;
        }

        TextView contentTv = dialog.getMessageView();
        if (contentTv != null) {
            // The hover-enter event is posted 200 ms later, once the dialog is on screen, so
            // accessibility services land on the message text.
            contentTv.postDelayed(() -> sendAccessibilityFocus(contentTv), 200L);
        }
    }

    private static void sendAccessibilityFocus(TextView view) {
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, OpenWifiBleActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        intent = this.getIntent();
        dialog = new OpenWifiBleDialog(this);
        dialog.setOnShowListener(dialogInterface -> onDialogShown(dialogInterface));
        dialog.setOnNegativeClickListener(new BaseDialog.DialogClickListener() {
            @Override
            public void onClick2() {
                finish();
                reportCancel(intent);
            }
        });
        dialog.setOnPositiveClickListener(new BaseDialog.DialogClickListener() {
            @Override
            public void onClick2() {
                // Location is turned on only on API 29 or later, on international builds, and only
                // when it is currently off. Bluetooth is enabled only on non-international builds.
                // Wi-Fi is opened in every case, before the step is reported.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && MiuiSdkHelper.isInternationalBuild()
                        && !LocationUtil.isLocationEnabled2(DrariRoApplication.getSharedAppContext())) {
                    //国际版系统打开定位服务
                    LocationUtil.setLocationEnabled(DrariRoApplication.getSharedAppContext());
                }
                if (!MiuiSdkHelper.isInternationalBuild()) {
                    BluetoothUtil.enableBluetooth();
                }
                WifiUtils.openWifi();
                finish();
                reportConfirm(intent);
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
