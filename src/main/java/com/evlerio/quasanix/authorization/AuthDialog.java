/*
 * Shows a verification-code dialog for authorizing a connection to a TV and drives it through one
 * timed attempt. initDialog, called from the constructor, builds the view and the dialog that
 * showDialog, dismiss and retryInput all rely on. showDialog starts a 120-second timer: each tick
 * rewrites the message, and when it finishes it dismisses the dialog and reports failure code
 * -1000. A filled-in code goes to completeAuth; success connects and dismisses, while failure
 * clears the input and shakes it. The listener gets onAuthChanged(true) on show and
 * onAuthChanged(false) whenever a visible dialog is dismissed.
 */
package com.evlerio.quasanix.authorization;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.drariro.tvremote.authorization.VerifyCodeInputView;
import com.evlerio.quasanix.rc_sdk.ConnectCallback;
import com.evlerio.quasanix.rc_sdk.R;
import com.evlerio.quasanix.rc_sdk.quasanix.QuasanixService;
import com.evlerio.quasanix.rc_sdk.utils.LogUtils;
import com.evlerio.quasanix.rc_sdk.utils.OneTrackHelper2;
import com.jalvirex.quasanix_sdk.QuasanixSdk;
import com.jalvirex.quasanix_sdk.security.TokenCallback;
import com.jalvirex.quasanix_sdk.security.VerifyCallback;

import java.util.HashMap;
import java.util.Map;

import miuix.appcompat.app.AlertDialog;

import ui.verifycode.VerifyCodeInputBinding;

public class AuthDialog {
    private QuasanixService quasanixService;
    private VerifyCodeInputView codeInputView;
    private AlertDialog dialog;

    private VerifyCodeInputBinding binding;
    private TextView messageView;
    private String deviceId;
    private String deviceName;
    private String tvId;
    private final long countDownMillis = 120000;
    private String source = "";

    /**
     * Public and may be null; every use below checks it first.
     */
    public ConnectCallback listener;

    /**
     * Ticks once per second for countDownMillis; showDialog starts it and dismiss cancels it.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(countDownMillis, 1000) {
        @Override
        public void onFinish() {
            LogUtils.printInfo("AuthDiolog", "countDownTimer onFinish");
            // Dismisses before reporting, so the listener gets onAuthChanged(false) ahead of
            // onConnectFail(-1000), provided the dialog was still showing.
            dismiss();
            if (listener != null) {
                listener.onConnectFail(-1000);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            updateCountdown(millisUntilFinished);
        }
    };


    /**
     * Partial edits are ignored; only onCodeFilled submits the code.
     */
    class VerifyCodeListener implements VerifyCodeInputView.OnCodeChangeListener {
        VerifyCodeListener() {
        }

        @Override
        public void onCodeChanged(View view, String content) {
        }

        @Override
        public void onCodeFilled(View view, String content) {
            LogUtils.printInfo("AuthDiolog", "onVerifyComplete:" + content);
            // Sends the entered code together with tvId; the callback then either connects or
            // triggers a retry.
            quasanixService.getHttpClient().completeAuth(tvId, content, new TokenCallback() {
                @Override
                public void onTokenReceived(String str) {
                    LogUtils.printInfo("AuthDiolog", "completeAuthority success");
                    LogUtils.info("AuthDiolog", "completeAuthority success tvId:" + str);
                    quasanixService.connect(deviceId, true);
                    reportVerifyResult(quasanixService);
                    dismiss();
                }

                @Override
                public void onFail(int i, String str) {
                    LogUtils.printInfo("AuthDiolog", "completeAuthority fail");
                    LogUtils.info("AuthDiolog", "completeAuthority fail tvId:" + tvId + " code:" + i + " msg:" + str);
                    // Posted to the main looper so that the view clearing and animation in
                    // retryInput run on the UI thread.
                    new Handler(Looper.getMainLooper()).post(AuthDialog.this::retryInput);
                }
            });
        }
    }

    private static void reportVerifyResult(Context context) {
        Map<String, String> paramMap = new HashMap();
        paramMap.put("page", "remote_control_verification_code_result");
        OneTrackHelper2.getInstance(context).track2("verify", paramMap);
    }


    private static void reportCancelClick(Context context) {
        Map<String, String> paramMap = new HashMap();
        paramMap.put("page", "remote_control_verification_code_popup");
        paramMap.put("click_content", "cancel");
        OneTrackHelper2.getInstance(context).track2("click", paramMap);
    }

    private static void reportPageShow(Context context) {
        Map<String, String> paramMap = new HashMap();
        paramMap.put("page", "remote_control_verification_code_popup");
        OneTrackHelper2.getInstance(context).track2("page_show", paramMap);
    }

    public AuthDialog(QuasanixService quasanixService, String tvId, String deviceName, String deviceId, String source, ConnectCallback listener) {
        this.quasanixService = quasanixService;
        this.tvId = tvId;
        this.deviceName = deviceName;
        this.deviceId = deviceId;
        this.source = source;
        this.listener = listener;
        // Builds the dialog at once, so source must already be assigned: initDialog switches on
        // it, and a null source would throw NullPointerException.
        initDialog(quasanixService);
    }


    private void cancelAuthority() {
        reportCancelClick(quasanixService);
        quasanixService.getHttpClient().cancelAuth(new VerifyCallback() {
            @Override
            public void onSuccess() {
                LogUtils.printInfo("AuthDiolog", "cancelAuthority success");
                QuasanixSdk.cancelRefresh();
                // Captured before dismiss, which sends onAuthChanged(false) only for a visible
                // dialog; the explicit call below covers the hidden case, so the listener hears it
                // once either way.
                boolean wasShowing = dialog.isShowing();
                dismiss();
                if (listener != null) {
                    if (!wasShowing) {
                        listener.onAuthChanged(false);
                    }
                    listener.onConnectFail(-1000);
                }
            }

            @Override
            public void onFail(int i, String str) {
                // On failure only a log line is written; the listener is not told.
                LogUtils.printInfo("AuthDiolog", "cancelAuthority fail:" + i + " " + str);
            }
        });
    }


    private void onContentClick(View view) {
        codeInputView.showIme(0);
    }

    /**
     * dialog.cancel() fires the OnCancelListener set in initDialog, so the cancel button reaches
     * cancelAuthority through onDialogCancel.
     */
    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    private void onDialogCancel(DialogInterface dialog) {
        cancelAuthority();
    }

    private void updateCountdown(long millisUntilFinished) {
        // Shows whole seconds rounded up: 119400 ms left gives 119400 / 1000 + 1 = 120, and
        // deviceName fills the string's other argument.
        messageView.setText(quasanixService.getResources().getQuantityString(R.plurals.controller_auth_count_down, 0, deviceName, Long.valueOf((millisUntilFinished / 1000) + 1)));
    }

    private void vibrateAndShake() {
        LogUtils.printInfo("AuthDiolog", "vibrateAndShake");
        Vibrator vibrator = (Vibrator) quasanixService.getSystemService(Context.VIBRATOR_SERVICE);
        // Skips vibration on devices without a vibrator; cancel stops any earlier vibration before
        // the 300 ms pulse.
        if (vibrator.hasVibrator()) {
            vibrator.cancel();
            vibrator.vibrate(300);
        }
        // The keyframes swing the input left and right with a shrinking amplitude, from 35 down to
        // 6 pixels, and end at 0 so it comes back to its place.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(codeInputView, View.TRANSLATION_X, new float[]{0.0f, 35.0f, -35.0f, 35.0f, -35.0f, 20.0f, -20.0f, 10.0f, -10.0f, 6.0f, -6.0f, 0.0f});
        translationX.setDuration(800);
        // Auto-cancel stops an earlier shake on the same view and property, so quick repeated
        // failures restart the animation instead of overlapping it.
        translationX.setAutoCancel(true);
        translationX.start();
    }

    public void dismiss() {
        LogUtils.printInfo("AuthDiolog", "dismiss");
        // The timer is cancelled even when the dialog is already hidden, while the listener is
        // notified only on a real change from visible to hidden, so repeated calls send no extra
        // events.
        countDownTimer.cancel();
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
            if (listener != null) {
                listener.onAuthChanged(false);
            }
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void initDialog(Context context) {
        LogUtils.printInfo("AuthDiolog", "initAuthDialog");
        LayoutInflater from = LayoutInflater.from(context);
        binding = VerifyCodeInputBinding.inflate(from);
        codeInputView = binding.verifyCodeLine;
        codeInputView.setOnCodeChangeListener(new VerifyCodeListener());
        codeInputView.setOnContentListener(this::onContentClick);
        messageView = binding.countDownTitle;

        AlertDialog.Builder titleId = new AlertDialog.Builder(context, miuix.appcompat.R.style.AlertDialog_Theme_DayNight).A(binding.getRootView()).y(R.string.controller_auth_title).e(true).o(R.string.controller_auth_cancel, (dialog, which) -> cancelDialog(dialog, which));
        dialog = titleId.a();
        // Every cancellation, the cancel button included, reaches cancelAuthority through this
        // listener.
        dialog.setOnCancelListener(this::onDialogCancel);
        LogUtils.printInfo("AuthDiolog", "entry " + source);
        // DeviceExposed and DeviceCenter share one window type; every other source,
        // NewSportsHealth included, gets TYPE_APPLICATION_OVERLAY, set here before showDialog adds
        // the window.
        switch (source) {
            case "DeviceExposed":
            case "DeviceCenter":
                // System window type used for the device exposure and device center entries.
                dialog.getWindow().setType(2017);
                break;
            case "NewSportsHealth":
            default:
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                break;
        }

    }

    public void retryInput() {
        // Ignores failure callbacks that arrive after the dialog is gone, so a hidden input is
        // never cleared or shaken.
        if (dialog.isShowing() && codeInputView != null) {
            LogUtils.printInfo("AuthDiolog", "reInput");
            codeInputView.clearAll();
            codeInputView.setRetryInputEditBackground();
            vibrateAndShake();
        }
    }

    public void showDialog() {
        if (dialog != null) {
            LogUtils.printInfo("AuthDiolog", "showDialog");
            // Seeds the message with 119000 ms, shown as 120 seconds, so the text is right before
            // the first tick is delivered.
            updateCountdown(countDownMillis - 1000);
            countDownTimer.start();
            dialog.show();
            reportPageShow(quasanixService);
            if (listener != null) {
                listener.onAuthChanged(true);
            }
        }
    }
}
