/*
 * Base for dialog fragments that report each show and button event to CastStat under the type
 * string from getDialogType. show(FragmentManager) adds the fragment with that type as its tag and
 * records a show event. The setPositive, setNegative and setNeutral helpers wire builder buttons
 * that record an event and then call the matching listener. Cancelling counts as a negative event,
 * so it reaches the same negative listener as the button. Listeners are plain fields read at click
 * time, so they may be set before or after the buttons are built.
 */
package com.drariro.ui.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;

import com.drariro.service.R;
import com.drariro.util.Log;
import com.drariro.util.stat.CastStat;

import miuix.appcompat.app.AlertDialog;

public abstract class BaseDialogFragment extends DialogFragment {
    private static final String TAG = "ML::BaseDialogFragment";
    /**
     * Suffixes joined to the dialog type for button events; for example, "trust" and "positive"
     * give "trust_positive".
     */
    public static final String EVENT_POSITIVE = "positive";
    public static final String EVENT_NEGATIVE = "negative";
    public static final String EVENT_NEUTRAL = "neutral";

    public static final String TYPE_CTA = "cta";
    public static final String TYPE_SCAN = "scan";
    public static final String TYPE_WIFI_BLE = "open_wifi_ble";
    public static final String TYPE_PRIVACY = "privacy";
    public static final String TYPE_DEVICE_NONE = "device_none";
    public static final String TYPE_PERMISSION = "request_permission";
    public static final String TYPE_TRUST = "trust";
    public static final String TYPE_DEVICE_LIST = "device_list";
    public static final String TYPE_SMALL_WINDOW_TIP = "small_window_tip";
    public static final String TYPE_HANG_UP_TIP = "hang_up_tip";
    protected OnDialogClickListener mPositiveClickListener;
    protected OnDialogClickListener mNegativeClickListener;
    protected OnDialogClickListener mNeutralClickListener;

    /**
     * Used as the fragment tag and as the prefix of every tracked event name.
     */
    public abstract String getDialogType();

    public void show(FragmentManager fm) {
        show(fm, getDialogType());
        // Runs even when the add failed and was only logged, so a show event can be recorded for a
        // dialog that never appeared.
        trackDialogShow();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            // commitAllowingStateLoss lets the add run after the host state is saved, where a
            // plain commit would throw; the dialog may then be lost on restore.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            // The failure is logged and swallowed, so callers get no signal that the dialog did
            // not appear.
            Log.e(TAG, "show dialog " + tag + " error: " + e.getMessage());
        }
    }

    public boolean isShowing() {
        // False before the dialog is created and after it is gone.
        return getDialog() != null && getDialog().isShowing();
    }

    protected void trackDialogShow() {
        String dialogType = getDialogType();
        // Records the show twice: once as a dialog_show event with the type as its value, and once
        // with environment data under the type itself.
        CastStat.getInstance().track("dialog_show", dialogType);
        CastStat.getInstance().trackWithEnvironment(dialogType);
    }

    protected void trackDialogNegativeEvent() {
        trackDialogEvent(EVENT_NEGATIVE);
    }

    protected void trackDialogPositiveEvent() {
        trackDialogEvent(EVENT_POSITIVE);
    }

    protected void trackDialogNeutralEvent() {
        trackDialogEvent(EVENT_NEUTRAL);
    }

    protected void trackDialogEvent(String subType) {
        String dialogType = getDialogType();
        // Example: type "scan" with a neutral tap records "scan_neutral".
        CastStat.getInstance().trackWithEnvironment(dialogType + "_" + subType);
    }

    protected void setDefaultNegative(AlertDialog.Builder builder) {
        setNegative(builder, R.string.dialog_cancle);
    }

    protected void setDefaultNeutral(AlertDialog.Builder builder) {
        // The neutral default also uses the cancel label.
        setNeutral(builder, R.string.dialog_cancle);
    }

    protected void setDefaultPositive(AlertDialog.Builder builder) {
        setPositive(builder, R.string.dialog_ok);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        trackDialogNegativeEvent();
        if (mNegativeClickListener != null) {
            mNegativeClickListener.onClick();
        }
    }

    protected void setNegative(AlertDialog.Builder builder, int label) {
        builder.setNegativeButton(label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Tracking runs before the listener, so the event is recorded even if the listener
                // throws.
                BaseDialogFragment.this.trackDialogNegativeEvent();
                if (mNegativeClickListener != null) {
                    mNegativeClickListener.onClick();
                }
            }
        });
    }

    protected void setPositive(AlertDialog.Builder builder, int label) {
        builder.setPositiveButton(label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                BaseDialogFragment.this.trackDialogPositiveEvent();
                if (mPositiveClickListener != null) {
                    mPositiveClickListener.onClick();
                }
            }
        });
    }

    protected void setNeutral(AlertDialog.Builder builder, int label) {
        builder.setNeutralButton(label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                BaseDialogFragment.this.trackDialogNeutralEvent();
                if (mNeutralClickListener != null) {
                    mNeutralClickListener.onClick();
                }
            }
        });
    }

    public void setOnNegativeClickListener(OnDialogClickListener cb) {
        mNegativeClickListener = cb;
    }

    public void setOnPositiveClickListener(OnDialogClickListener cb) {
        mPositiveClickListener = cb;
    }

    public void setOnNeutralClickListener(OnDialogClickListener cb) {
        mNeutralClickListener = cb;
    }

    public interface OnDialogClickListener {
        void onClick();
    }
}
