/*
 * Shows a non-cancelable overlay AlertDialog that names the source device and offers a cancel-sync
 * button. newInstance puts the device name in the arguments, onCreate reads it back and throws if
 * it is absent, and onCreateDialog builds a WeakDialog with a layout chosen by screen type. Both
 * the cancel button and onCancel forward to the IDialogFragmentStateListener set by the host,
 * which decides how to close.
 */
package com.xiaomi.dist.universalclipboardservice.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.xiaomi.dist.universalclipboardservice.R;
import com.xiaomi.dist.universalclipboardservice.report.ReportHelper;
import com.xiaomi.dist.universalclipboardservice.utils.Logger;
import com.xiaomi.dist.universalclipboardservice.utils.ScreenUtil;


import miuix.appcompat.app.AlertDialog;

public class ProgressDialogFragment extends DialogFragment {

    private final static String TAG = "ProgressDialogFragment";
    private final static String DEVICE_NAME = "device_id";
    @Nullable
    AlertDialog mProgressDialog;
    private String mDeviceName;
    /**
     * A plain field that is not kept in arguments, so a recreated fragment has no listener until
     * its host sets one again; both callers log instead of calling through null.
     */
    private IDialogFragmentStateListener mListener;

    /**
     * The name travels in the arguments Bundle, so it survives the fragment being recreated
     * through its empty constructor.
     */
    public static ProgressDialogFragment newInstance(final String deviceName) {
        Logger.e(TAG, "newInstance");
        final Bundle arguments = new Bundle();
        final ProgressDialogFragment fragment = new ProgressDialogFragment();
        arguments.putString(DEVICE_NAME, deviceName);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Dismisses only while the host activity is finishing; otherwise the call is ignored and
        // the dialog stays up.
        if (getActivity() != null && getActivity().isFinishing()) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        Logger.i(TAG,"onCancel enter");
        super.onCancel(dialog);
        if (mListener != null) {
            mListener.onDialogDismissed();
        } else {
            Logger.e(TAG, "dialog cancel but listener is null");
        }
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
        // Missing arguments or a null name throw at once, because the dialog text needs the name;
        // a null deviceName given to newInstance also fails here.
        if (arguments == null) {
            throw new IllegalStateException("no argument");
        }
        mDeviceName = arguments.getString(DEVICE_NAME);
        if (mDeviceName == null) {
            throw new IllegalStateException("device name is empty");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Logger.e(TAG, "onCreateDialog enter, isFoldDevice ? = " + ScreenUtil.isFlipDevice());

        final View view;
        // Both layouts must contain the clip_from_it TextView that is looked up below.
        if (ScreenUtil.isFlipTinyScreen(getActivity())) {
            Logger.i(TAG, "is fold tiny screen");
            view = getLayoutInflater().inflate(R.layout.dialog_cust_tiny_layout, null);
        } else {
            Logger.i(TAG, "is normal screen");
            view = getLayoutInflater().inflate(R.layout.dialog_cust_layout, null);
        }

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        // WeakDialog holds its cancel and dismiss listeners only through weak references.
        mProgressDialog = new WeakDialog(getActivity(), miuix.appcompat.R.style.AlertDialog_Theme_DayNight);
        TextView devicesText = (TextView) view.findViewById(R.id.clip_from_it);
        // clipboard_loading is formatted with the device name as its single argument.
        devicesText.setText(getString(R.string.clipboard_loading, mDeviceName));
        mProgressDialog.setView(view);
        // Neither back nor an outside touch cancels the dialog, so the negative button is the
        // user's way out.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.clipboard_cancel_sync),
            (dialog, which) -> {
                Logger.i(TAG, "cancel button enter");
                Context context = getContext();
                if (context != null) {
                    ReportHelper.trackCancelEvent(context);
                }
                if (mListener != null) {
                    mListener.onDialogDismissed();
                } else {
                    Logger.e(TAG, "dialog cancel but listener is null");
                }
            });
        // TYPE_APPLICATION_OVERLAY draws the window above other apps and requires the overlay
        // permission.
        mProgressDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);

        return mProgressDialog;
    }

    @Override
    public void onStop() {
        Logger.i(TAG,"onStop enter");
        super.onStop();
    }

    public void setDialogFragmentListener(final IDialogFragmentStateListener listener) {
        mListener = listener;
    }

    public void updateProgress(int progress) {
        Logger.i(TAG, "update progress, progress is " + progress);
    }
}
