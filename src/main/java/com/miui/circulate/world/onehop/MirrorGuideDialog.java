/*
 * Builds and shows an overlay alert that guides the user through mirroring; its confirm button
 * starts MirrorService with the device type and Bluetooth MAC passed to showDialog. showDialog
 * stores those values in fields before onCreate builds a fresh dialog, so the click handler reads
 * them when pressed. updateDialog rebuilds a dialog that is already showing, reusing the stored
 * values with a new context.
 */
package com.miui.circulate.world.onehop;

import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.miui.circulate.api.log.Logger;
import com.miui.circulate.world.R;

import miuix.appcompat.app.AlertDialog;

public class MirrorGuideDialog {
    private static final String TAG = "MirrorGuideDialog";
    private Integer deviceTypes;
    private String btMac;
    private AlertDialog mAlertDialog;

    private void onCreate(Context context) {
        Logger.i(TAG, "onCreate");
        View guideHelp = LayoutInflater.from(context).inflate(R.layout.onehop_mirror_guide_help, null);
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // The layout holds a day and a night animation and only one stays visible; for example,
        // with night mode on, guide_lottie is hidden and guide_lottie_night remains.
        if (uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES) {
            guideHelp.findViewById(R.id.guide_lottie).setVisibility(View.GONE);
        } else {
            guideHelp.findViewById(R.id.guide_lottie_night).setVisibility(View.GONE);
        }
        mAlertDialog = new AlertDialog.Builder(context, R.style.AppTheme_Dialog_Miui)
                .setView(guideHelp)
                .setTitle(context.getResources().getString(R.string.onehop_mirror_guide_message_title))
                .setPositiveButton(context.getResources().getString(R.string.onehop_mirror_guide_message_button), (DialogInterface.OnClickListener) (dialog, which) -> {
                    // 开始逻辑
                    Intent intent = new Intent(context, MirrorService.class);
                    // Unlike the consent activity, no cta extra is set here.
                    intent.putExtra("device_type", deviceTypes);
                    intent.putExtra("bt_mac", btMac);
                    Logger.i(TAG, "start MirrorService");
                    try {
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            context.getApplicationContext().startForegroundService(intent);
                        } else {
                            context.getApplicationContext().startService(intent);
                        }
                    } catch (Exception e) {
                        Logger.e(TAG, "startService", e);
                    }
        }).create();
        Window window = mAlertDialog.getWindow();
        // An application-overlay window lets the dialog appear from a non-activity context, which
        // requires the app to hold the overlay permission.
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
    }

    public void showDialog(Context context, Integer deviceTypes, String btMac) {
        this.deviceTypes = deviceTypes;
        this.btMac = btMac;
        onCreate(context);
        Logger.i(TAG, "showDialog");
        mAlertDialog.show();
    }

    public void updateDialog(Context context) {
        Logger.i(TAG, "updateDialog");
        // Does nothing when no dialog was built or it is hidden. Otherwise the old dialog is
        // cancelled before a replacement is shown, so only one remains on screen.
        if(mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.cancel();
            showDialog(context, deviceTypes, btMac);
        }
    }
}
