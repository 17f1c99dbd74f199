/*
 * Builds and shows the app's alert dialogs and one toast, all dialogs using the day/night dialog
 * theme. A hidden version-info dialog is reached only through enableVersionInfoOnTap. Its listener
 * counts quick taps and then calls showVersionInfo, which gathers system flags, three package
 * version codes and the device id into one text block that can be copied to the clipboard. The
 * invisible-mode dialog routes its positive button to openInvisibleSettings and its negative
 * button to dismissDialog. The quick-settings and TV-power dialogs hand button events to listeners
 * or runnables supplied by the caller.
 */
package com.miui.circulate.world.utils;

import session.MiuiBuildUtil;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import circulate.logutil.CirculateLog;

import androidid.DeviceIdUtils;
import com.miui.circulate.world.R;

import miuix.appcompat.app.AlertDialog;

public abstract class DialogUtils {

    /**
     * Gives the tap listener a route to the private dialog builder. A NameNotFoundException from
     * any of the version lookups reaches the caller, and no dialog is shown.
     */
    static void showVersionInfo(Context context) throws PackageManager.NameNotFoundException {
        showVersionInfoDialog(context);
    }

    /**
     * Starts the invisible-mode settings screen by action name. FLAG_ACTIVITY_NEW_TASK lets the
     * start work from a context that is not an activity. If no activity resolves or the start
     * fails, the failure is only logged.
     */
    private static void openInvisibleSettings(Context context, DialogInterface dialog, int which) {
        Intent intent = new Intent("com.miui.securitycenter.action.INVISIBLE_SETTING");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            CirculateLog.logDebug("showInvisibleAlert", "start invisible settings fail");
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Replaces any click listener already set on the target. Each call creates a listener with its
     * own tap counters, so two views never share a count.
     */
    public static void enableVersionInfoOnTap(View target) {
        target.setOnClickListener(new View.OnClickListener() {
            // Holds the uptime of the previous tap. It starts at 0, so the first tap after
            // installation always counts as a long gap.
            private long lastClickTime = 0;
            private int clickCount = 0;

            @Override
            public void onClick(View view) {
                // Uptime is monotonic and ignores wall-clock changes, so a clock adjustment
                // between taps cannot distort the measured gap.
                long now = SystemClock.uptimeMillis();
                long delta = now - lastClickTime;
                lastClickTime = now;
                // Example: the first tap has a gap of one second or more and sets the count to 0.
                // Four more taps, each within 1000 ms of the previous one, raise it to 1, 2, 3 and
                // 4, so the dialog opens on the fifth tap. Further quick taps push the count past
                // 4, so the dialog does not reopen until a slow tap resets the count.
                if (delta < 1000) {
                    if (4 == ++clickCount) {
                        try {
                            showVersionInfo(target.getContext());
                        } catch (Exception e) {
                            // A failed version lookup is logged, and nothing is shown to the user.
                            CirculateLog.logError(DialogUtils.class.getSimpleName(), "showVersionInfo", e);
                        }
                    }
                } else {
                    // A gap of 1000 ms or more starts a new run, and this tap counts as its first.
                    clickCount = 0;
                }
            }
        });
    }

    /**
     * Shows a cancelable dialog each time it is called. The positive button opens invisible-mode
     * settings, and the negative button dismisses the dialog. The dialog is not returned, so the
     * caller cannot close it later.
     */
    public static void showCloseZendaVanDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, miuix.appcompat.R.style.AlertDialog_Theme_DayNight);
        builder.setTitle(
                R.string.close_invisible_mode_dialog_title).setMessage(
                R.string.close_invisible_mode_dialog_message).setCancelable(
                true).setPositiveButton(
                R.string.close_invisible_mode_dialog_ok,
                (dialog, which) -> openInvisibleSettings(context, dialog, which)).setNegativeButton(
                R.string.close_invisible_mode_dialog_cancel,
                (dialog, which) -> dismissDialog(dialog, which)).setOnDismissListener(
                DialogInterface::dismiss);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Returns the shown dialog so the caller can read its checkbox, which starts unchecked, or
     * dismiss it later. Both buttons go to the same listener, so that listener must tell them
     * apart by the which argument. The negative label reuses the invisible-mode cancel string.
     */
    public static AlertDialog showQuickSettingsDeviceDialog(Context context,
                                                            DialogInterface.OnClickListener dialogListener,
                                                            DialogInterface.OnDismissListener onDismissListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, miuix.appcompat.R.style.AlertDialog_Theme_DayNight);
        builder.setTitle(R.string.quick_settings_device_dialog_title).setMessage(
                R.string.quick_settings_device_dialog_message).setCancelable(true).setCheckBox(
                false,
                context.getString(R.string.quick_settings_device_dialog_check_box)).setPositiveButton(
                R.string.quick_settings_device_dialog_positive, dialogListener).setNegativeButton(
                R.string.close_invisible_mode_dialog_cancel, dialogListener).setOnDismissListener(onDismissListener);
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * The toast is built first. The callback, if not null, then runs synchronously on the caller's
     * thread, and only after it returns is the toast shown.
     */
    public static void showTransferBusyToast(Context context, @Nullable Runnable onSettingCallback) {
        Toast toast = Toast.makeText(
                context,
                context.getResources().getString(R.string.appcirculate_alert_transfer_busy_text),
                Toast.LENGTH_SHORT);
        if (onSettingCallback != null) {
            onSettingCallback.run();
        }
        toast.show();
    }

    /**
     * The button callbacks are optional, and a null callback leaves that button with no action of
     * its own. entrySource must be non-null, because a switch on a null String throws
     * NullPointerException.
     */
    public static void showTvPowerAlert(Context context, String entrySource,
                                        @Nullable Runnable onPositiveBtnCallback,
                                        @Nullable Runnable onNegativeBtnCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                context,
                miuix.appcompat.R.style.AlertDialog_Theme_DayNight);
        builder.setTitle(R.string.circulate_tv_power_alter_title);
        builder.setMessage(R.string.circulate_tv_power_alter_text);
        builder.setNegativeButton(R.string.appcirculate_alert_busy_negative, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                if (onNegativeBtnCallback != null) {
                    onNegativeBtnCallback.run();
                }
            }
        });
        builder.setPositiveButton(R.string.appcirculate_alert_busy_positive, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                if (onPositiveBtnCallback != null) {
                    onPositiveBtnCallback.run();
                }
            }
        });
        AlertDialog dialog = builder.create();
        // "DeviceExposed" gets one window type. "DeviceCenter" and every other source share a
        // second type. In every case the type is set on the created window before show().
        switch (entrySource) {
            case "DeviceExposed":
                dialog.getWindow().setType(2017);
                break;
            case "DeviceCenter":
                dialog.getWindow().setType(2038);
                break;
            default:
                dialog.getWindow().setType(2038);
                break;
        }
        dialog.show();
    }

    /**
     * The first line holds the system version and the stable and international flags. Three
     * package version codes follow, each on its own line, then the device id. If any of the three
     * packages is missing, NameNotFoundException is thrown before the builder exists, so no
     * partial dialog appears.
     */
    private static void showVersionInfoDialog(Context context) throws PackageManager.NameNotFoundException {
        StringBuilder builderText = new StringBuilder();
        builderText.append("系统版本:").append(DeviceTypeUtils.systemVersion);
        builderText.append(",稳定版:").append(miui.os.Build.IS_STABLE_VERSION);
        builderText.append(", 国际版:").append(MiuiBuildUtil.isInternationalBuild);
        builderText.append("\n");
        builderText.append("投屏:").append(PackageUtils.getVersionCode(context, "com.drariro.service")).append("\n");
        builderText.append("MIUI+:").append(PackageUtils.getVersionCode(context, "com.xiaomi.mirror")).append("\n");
        builderText.append("IDM+:").append(PackageUtils.getVersionCode(context, "com.xiaomi.mi_connect_service")).append("\n");
        builderText.append("id:").append(DeviceIdUtils.getDeviceId(context)).append("\n");
        AlertDialog.Builder builder = new AlertDialog.Builder(
                context,
                miuix.appcompat.R.style.AlertDialog_Theme_DayNight);
        builder.setTitle("版本信息");
        builder.setMessage(builderText);
        // Copies the same text that the dialog shows, under the title as the clip label, and
        // confirms with a short toast. Any failure during the copy is swallowed. The dialog is
        // dismissed whether or not the copy succeeds.
        builder.setPositiveButton("复制", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("版本信息", builderText);
                    clipboardManager.setPrimaryClip(clipData);
                    Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
                dialog.dismiss();
            }
        });
        // Creates and shows the dialog in one step, and no reference to it is kept.
        builder.show();
    }
}
