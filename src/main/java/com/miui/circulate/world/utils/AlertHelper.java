/*
 * Shows dialogs and toasts from the circulate UI: a version-info dialog opened by a rapid-tap
 * gesture on a view, a prompt leading to security-center invisible-mode settings, a TV power
 * prompt with caller callbacks, and a transfer-busy toast. Every method is static and stateless
 * except the tap listener, which keeps its own counters per view. Dialogs use the DayNight alert
 * theme.
 */
package com.miui.circulate.world.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import com.miui.circulate.api.log.Logger;
import com.miui.circulate.world.R;

import miuix.appcompat.app.AlertDialog;

public class AlertHelper {

    /**
     * 系统版本、投屏，mirror，idm+版本
     */
    public static void setupDebugInfo(View v) {
        // Each call installs a new listener, so tap state lives per view and a second call
        // replaces the earlier counters.
        v.setOnClickListener(new View.OnClickListener() {
            private long lastClickTimestamp = 0;
            private int clickCount = 0;

            @Override
            public void onClick(View view) {
                // Uptime is used so wall-clock changes cannot distort the gap between taps.
                long nowTimestamp = SystemClock.uptimeMillis();
                long diffTimestamp = nowTimestamp - lastClickTimestamp;
                lastClickTimestamp = nowTimestamp;
                // A tap within 1000 ms of the previous one extends the streak, and any slower tap
                // resets it to 0. With the start value of 0, the first tap normally resets. Taps
                // two to five then count 1 to 4, and the dialog opens on the fifth quick tap.
                // Further quick taps push the count past 4, so the dialog opens again only after a
                // pause resets the streak.
                if (diffTimestamp < 1000) {
                    clickCount++;
                    if (4 == clickCount) {
                        try {
                            showVersionInfoImpl(v.getContext());
                        } catch (Exception e) {
                            // Any failure while building or showing the dialog is only logged, so
                            // the tap gesture never crashes the view.
                            Logger.e(AlertHelper.class.getSimpleName(), "showVersionInfo", e);
                        }
                    }
                } else {
                    clickCount = 0;
                }
            }
        });
    }

    /**
     * Builds one line per component: OS version with stability flag, then the versions of three
     * packages, each appended exactly as returned. Build is not imported, so it resolves to a
     * class in this package rather than android.os.Build.
     */
    private static void showVersionInfoImpl(Context context) throws Exception {
        StringBuilder sb = new StringBuilder();
        sb.append("系统版本:").append(Build.MIUI_VERSION_CODE).append(",").append(Build.IS_STABLE_VERSION).append("\n");
        String drariroVersion = GetAppVersionUtil.getAPPVersion(context, "com.drariro.service");
        sb.append("投屏:").append(drariroVersion).append("\n");
        String mirrorVersion = GetAppVersionUtil.getAPPVersion(context, "com.xiaomi.mirror");
        sb.append("MIUI+:").append(mirrorVersion).append("\n");
        String midropVersion = GetAppVersionUtil.getAPPVersion(context, "com.xiaomi.mi_connect_service");
        sb.append("IDM+:").append(midropVersion).append("\n");

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog_Theme_DayNight);
        builder.setTitle("版本信息");
        builder.setMessage(sb);
        // The button only dismisses; the dialog carries no other action.
        builder.setPositiveButton(R.string.appcirculate_alert_busy_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public static void showInvisibleAlert(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog_Theme_DayNight);

        AlertDialog dialog = builder.setTitle(R.string.close_invisible_mode_dialog_title)
                .setMessage(R.string.close_invisible_mode_dialog_message)
                .setCancelable(true)
                .setPositiveButton(R.string.close_invisible_mode_dialog_ok, (dialogInterface, which) -> {
                    // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity,
                    // and starting an activity from such a context without it fails.
                    Intent intent = new Intent("com.miui.securitycenter.action.INVISIBLE_SETTING");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // If no activity handles the action, the failure is logged and the dialog
                    // still closes normally.
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Logger.i("showInvisibleAlert", "start invisible settings fail");
                    }
                })
                .setNegativeButton(R.string.close_invisible_mode_dialog_cancel, ((dialogInterface, which) -> {
                    dialogInterface.dismiss();
                }))
                .setOnDismissListener(dialogInterface -> {
                    dialogInterface.dismiss();
                })
                .create();
        dialog.show();
    }


    /**
     * Either runnable may be null; a null one makes its button do nothing beyond the dialog's own
     * button handling.
     */
    public static void showTvPowerAlert(final Context context, final Runnable positive, final Runnable negative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog_Theme_DayNight);
        builder.setTitle(R.string.circulate_tv_power_alter_title);
        builder.setMessage(R.string.circulate_tv_power_alter_text);
        builder.setNegativeButton(R.string.appcirculate_alert_busy_negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (negative != null) {
                    negative.run();
                }
            }
        });
        builder.setPositiveButton(R.string.appcirculate_alert_busy_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (positive != null) {
                    positive.run();
                }
            }
        });
        builder.show();
    }

    /**
     * 显示传输繁忙的Toast
     */
    public static void showTransferBusyToast(Context context, Runnable runnable) {
        Toast toast;
        // The toast is created before the runnable and shown after it, so the runnable runs
        // synchronously on the caller's thread before anything appears.
        toast = Toast.makeText(context, context.getResources().getString(R.string.appcirculate_alert_transfer_busy_text), Toast.LENGTH_SHORT);
        if (runnable != null) {
            runnable.run();
        }
        toast.show();
    }

}
