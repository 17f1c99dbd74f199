/*
 * Shows a non-cancelable WLAN prompt in an overlay window and reports each button press to a
 * listener. newInstance stores the device name in the arguments and onCreate reads it back. A null
 * name selects the local-device text with cancel and confirm buttons, while a non-null name is
 * formatted into the other-device text behind a single acknowledge button. Register the listener
 * with setDialogFragmentListener before the dialog is shown, since every button ends in
 * notifyDismiss.
 */
package com.xiaomi.dist.universalclipboardservice.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.xiaomi.dist.universalclipboardservice.R;
import com.xiaomi.dist.universalclipboardservice.utils.Logger;
import com.xiaomi.dist.universalclipboardservice.utils.ScreenUtil;
import com.xiaomi.dist.universalclipboardservice.utils.StringUtil;


import miuix.appcompat.app.AlertDialog;

/**
 * {@code DialogFragment} that holds an alert dialog asking to open WLAN.
 */
public class WlanDialogFragment extends DialogFragment {
    private static final String TAG = "WlanDialogFragment";
    private static final String DEVICE_NAME = "device_id";
    private String mDeviceName;
    /**
     * True when no device name was given; set in onCreate and read by onCreateDialog to pick the
     * text and buttons.
     */
    private boolean mIsSelf;
    private IDialogFragmentStateListener mListener;

    @Nullable
    AlertDialog mProgressDialog;

    /**
     * create a new instance of {@code WlanDialogFragment}
     *
     * @param deviceName device name
     * @return a new instance for {@code WlanDialogFragment}
     */
    public static WlanDialogFragment newInstance(String deviceName) {
        Logger.e(TAG, "newInstance");
        WlanDialogFragment wlanDialogFragment = new WlanDialogFragment();
        Bundle args = new Bundle();
        args.putString(DEVICE_NAME, deviceName);
        wlanDialogFragment.setArguments(args);
        return wlanDialogFragment;
    }

    /**
     * Forwards a button press to the listener; with none registered, the press is only logged.
     */
    private void notifyDismiss() {
        if (mListener != null) {
            mListener.onDialogDismissed();
        } else {
            Logger.e(TAG, "dialog cancel but listener is null");
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        // The call passes through only while the host activity is finishing; in any other state,
        // including no attached activity, it returns without dismissing.
        if (getActivity() != null && getActivity().isFinishing()) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        Logger.i(TAG, "onCancel enter");
        super.onCancel(dialog);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        Logger.e(TAG, "onConfigurationChanged enter");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.i(TAG, "onCreate enter");
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Arguments are required, so the fragment must be created through newInstance or given
        // arguments before it is added.
        if (arguments == null) {
            throw new IllegalStateException("no argument");
        }
        mDeviceName = arguments.getString(DEVICE_NAME);
        // Example: newInstance(null) stores a null name, so mIsSelf becomes true and the
        // local-device strings are used.
        mIsSelf = mDeviceName == null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Logger.e(TAG, "onCreateDialog enter, isFoldDevice ? = " + ScreenUtil.isFlipDevice());
        // When the dialog is rebuilt for the same fragment instance, the earlier dialog is
        // dismissed first so two are not left on screen.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                miuix.appcompat.R.style.AlertDialog_Theme_DayNight);
        builder.setTitle(StringUtil
                .replaceRes(R.string.open_wlan));
        builder.setMessage(mIsSelf ? getString(StringUtil
                .replaceRes(R.string.open_wlan_self)) : getString(StringUtil
                .replaceRes(R.string.open_wlan_other), mDeviceName));
        mProgressDialog = builder.create();

        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);

        if (mIsSelf) {
            mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(miuix.appcompat.R.string
                    .miuix_appcompat_cancel_description), (dialog, which) -> {
                Logger.i(TAG, "negative button enter");
                notifyDismiss();
            });
            mProgressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(miuix.appcompat
                    .R.string.miuix_appcompat_confirm_description), (dialog, which) -> {
                Logger.i(TAG, "positive button enter");
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                // getContext is null once the fragment is detached, and the resolveActivity check
                // keeps startActivity from throwing when no activity handles the Wi-Fi settings
                // action; the listener is notified either way.
                if (getContext() != null && intent.resolveActivity(getContext().getPackageManager()) != null) {
                    startActivity(intent);
                }
                notifyDismiss();
            });
        } else {
            mProgressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.open_wlan_known),
                    (dialog, which) -> {
                Logger.i(TAG, "cancel button enter");
                notifyDismiss();
            });
        }
        // The overlay window type lets the dialog float above other apps; the app must hold the
        // overlay permission for this window to be added.
        mProgressDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        return mProgressDialog;
    }

    @Override
    public void onStop() {
        Logger.i(TAG, "onStop enter");
        super.onStop();
    }

    /**
     * set listener to listen the state of the dialog
     *
     * @param listener {@code IDialogFragmentStateListener}
     */
    public void setDialogFragmentListener(IDialogFragmentStateListener listener) {
        mListener = listener;
    }
}
