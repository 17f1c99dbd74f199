package com.miui.circulate.world.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.miui.circulate.world.R;

import miuix.appcompat.app.AlertDialog;

/**
 * The HyperMind settings screen's habit dialogs, offered after the switch was turned on or off.
 * The same click listener gets both buttons, so callers tell them apart by the which argument;
 * the cancel listener hears the dialog closed without a button.
 */
public abstract class DialogHelper {

    public static void showOpenHabitDialog(Context context, DialogInterface.OnClickListener listener,
                                           DialogInterface.OnCancelListener onCancelListener) {
        showHabitDialog(context, R.string.hm_setting_title_on, R.string.hm_setting_subtitle_on,
                R.string.hm2_habit_btn_enable, listener, onCancelListener);
    }

    public static void showCloseHabitDialog(Context context, DialogInterface.OnClickListener listener,
                                            DialogInterface.OnCancelListener onCancelListener) {
        showHabitDialog(context, R.string.hm_setting_title_off, R.string.hm_setting_subtitle_off,
                R.string.hm2_habit_btn_disable, listener, onCancelListener);
    }

    private static void showHabitDialog(Context context, int title, int message, int positive,
                                        DialogInterface.OnClickListener listener,
                                        DialogInterface.OnCancelListener onCancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, miuix.appcompat.R.style.AlertDialog_Theme_DayNight);
        builder.setTitle(title).setMessage(message).setCancelable(true)
                .setPositiveButton(positive, listener)
                .setNegativeButton(R.string.appcirculate_alert_busy_negative, listener)
                .setOnCancelListener(onCancelListener);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
