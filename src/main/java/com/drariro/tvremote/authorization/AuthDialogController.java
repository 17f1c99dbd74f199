/*
 * Shows a verification-code dialog with a 60-second countdown and reports the outcome through
 * AuthDialogCallback. The constructor builds the view and dialog at once, and showDialog then
 * starts the timer and shows the dialog. A filled code goes to onVerifyComplete, the cancel button
 * goes to onCancel, and when the timer ends the dialog is dismissed before onTimeout is called.
 * The owner calls reInput after a rejected code and dismiss when the flow ends; dismiss stops the
 * timer first.
 */
package com.drariro.tvremote.authorization;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drariro.tvremote.channel.TvRemoteService;
import com.drariro.tvremote.service.R;
import circulate.logutil.CirculateLog;

import dialog.FourVerifyCodeBinding;

import miuix.appcompat.app.AlertDialog;

public class AuthDialogController {
    private AlertDialog dialog;
    private VerifyCodeInputView codeInput;
    private TextView countDownText;
    private TvRemoteService service;
    private String deviceId;
    private String deviceName;
    private FourVerifyCodeBinding binding;
    public AuthDialogCallback callback;
    /**
     * Total countdown length in milliseconds; showDialog also derives the first displayed value
     * from it.
     */
    private final long startTime = 60 * 1000;
     private String source = "";
    public AuthDialogController(TvRemoteService service, String deviceId, String deviceName, String source, AuthDialogCallback callback) {
        this.service = service;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.callback = callback;
        this.source = source;
        initAuthDialog(service);
    }

    private void onContentClick(View view) {
        codeInput.showIme(0L);
    }

    private void onCancelClick(DialogInterface dialog, int which) {
        callback.onCancel();
    }

    public interface AuthDialogCallback {
        void onVerifyComplete(String deviceId,String result);
        void onCancel();
        void onTimeout();
    }

    /**
     * Ticks once a second over startTime; it runs only after showDialog calls start, and dismiss
     * stops it.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(startTime, 1000) {
        public void onTick(long millisUntilFinished) {
            updateCountDown(millisUntilFinished);
        }

        public void onFinish() {
            CirculateLog.info("AuthDiolog", "countDownTimer onFinish");
            dismiss();
            if (callback != null) {
                callback.onTimeout();
            }
        }
    };

    private void updateCountDown(long millisUntilFinished) {
        // Integer division rounds down, so one is added to show the whole seconds left, rounded
        // up: 59400 ms gives 59 + 1 = 60, and 400 ms gives 0 + 1 = 1.
        long seconds = millisUntilFinished / 1000 + 1;
        String text = service.getResources().getQuantityString(R.plurals.tv_remote_auth_count_down, (int) seconds, deviceName, seconds);
        countDownText.setText(text);
    }

    private void vibrateAndShake() {
        CirculateLog.info("AuthDiolog", "vibrateAndShake");
        Vibrator vibrator = (Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibration is skipped on hardware without a vibrator; cancel stops an earlier buzz so
        // repeated rejections do not stack.
        if (vibrator.hasVibrator()) {
            vibrator.cancel();
            vibrator.vibrate(300);
        }
        // The keyframes swing the input sideways with shrinking amplitude, from 35 down to 6, and
        // end at 0 so the view is back in place after 800 ms.
        ObjectAnimator anim = ObjectAnimator.ofFloat(codeInput, View.TRANSLATION_X,
                0, 35, -35, 35, -35, 20, -20, 10, -10, 6, -6, 0).
                setDuration(800);
        // Auto-cancel stops an earlier shake still running on the same property, so a second
        // rejection restarts the motion.
        anim.setAutoCancel(true);
        anim.start();
    }

    public void dismiss() {
        CirculateLog.info("AuthDiolog", "dismiss");
        // Cancelling before dismissing keeps onFinish from firing later and reporting a timeout
        // for a dialog that is already closed.
        countDownTimer.cancel();
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void initAuthDialog(Context context) {
        CirculateLog.info("AuthDiolog", "initAuthDialog");
        binding = FourVerifyCodeBinding.inflate(LayoutInflater.from(context));
        codeInput = binding.verifyCodeLine;
        codeInput.setOnCodeChangeListener(new VerifyCodeInputView.OnCodeChangeListener() {
            @Override
            public void onCodeChanged(View view, String code) {

            }

            @Override
            public void onCodeFilled(View view, String code) {
                CirculateLog.info("AuthDiolog", "onVerifyComplete");
                // The full code goes out with the device ID given to the constructor; the owner
                // decides whether it was accepted and calls reInput if not.
                callback.onVerifyComplete(deviceId,code);
            }
        });
        codeInput.setOnContentListener(view -> onContentClick(view));
        countDownText = binding.countDownTitle;
        dialog = new AlertDialog.Builder(context, miuix.appcompat.R.style.AlertDialog_Theme_DayNight)
                .A(binding.getRoot())
                .y(R.string.tv_remote_auth_title)
                .e(false)
                .o(R.string.tv_remote_auth_cancel,
                        (dialog, which) -> onCancelClick(dialog, which)
                )
                .a();
        CirculateLog.info("AuthDiolog", "entry " + source);
        // The window type depends on the entry point that opened the dialog
        switch (source) {
            case "DeviceExposed":
            case "DeviceCenter": {
                dialog.getWindow().setType(2017);
                break;
            }
            // Any source other than the two above, including the empty field default, takes this
            // branch.
            default: {
                dialog.getWindow().setType(2038);
                break;
            }
        }
    }

    public void reInput() {
        // Acts only while the dialog is on screen, so a late rejection after a dismiss or timeout
        // is ignored.
        if (dialog.isShowing() && codeInput != null) {
            CirculateLog.info("AuthDiolog", "reInput");
            codeInput.clearAll();
            codeInput.setRetryInputEditBackground();
            vibrateAndShake();
        }
    }

    public void showDialog(){
        if(dialog!=null){
            CirculateLog.info("AuthDiolog", "showDialog");
            // Sets the text before the first tick so the title already reads 60 when the dialog
            // appears: 59000 / 1000 + 1.
            updateCountDown(startTime - 1000);
            countDownTimer.start();
            dialog.show();
        }
    }
}
