/*
 * Walks the user through revoking Zenleren privacy consent in two dialogs. The first dialog's
 * negative (revoke) button stays disabled for ten seconds while a CountDownTimer shows the seconds
 * left. Pressing it swaps in a RevokeConfirmDialog, where confirming calls
 * recordZenleRenPrivacyInfo with true and disconnects the device before finishing. The first
 * dialog's positive button cancels the timer and finishes, and the confirm dialog's negative
 * button also just finishes.
 */
package com.drariro.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Button;

import com.drariro.data.sp.ZenleRenPrefWrapper;
import com.drariro.service.R;
import com.drariro.ui.DrariRoApplication;
import com.drariro.ui.dialog.BaseDialog;
import com.drariro.ui.dialog.RevokeConfirmDialog;
import com.drariro.ui.dialog.RevokePrivacyDialog;
import com.drariro.util.CommonUtil2;

public class RevokeZenlerenPrivacyActivity extends BaseDialogActivity {
    /**
     * Assigned only after the privacy dialog is shown, because the timer needs that dialog's
     * negative button; the positive listener reads it only on a click, by which time it is set.
     */
    private CountDownTimer countDownTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final RevokePrivacyDialog privacyDialog = new RevokePrivacyDialog(this);
        privacyDialog.setOnNegativeClickListener(new BaseDialog.DialogClickListener() {
            @Override
            public void onClick2() {
                final RevokeConfirmDialog confirmDialog = new RevokeConfirmDialog(RevokeZenlerenPrivacyActivity.this);
                confirmDialog.setOnNegativeClickListener(new BaseDialog.DialogClickListener() {
                    @Override
                    public void onClick2() {
                        confirmDialog.dismiss();
                        finish();
                    }
                });
                confirmDialog.setOnPositiveClickListener(new BaseDialog.DialogClickListener() {
                    @Override
                    public void onClick2() {
                        ZenleRenPrefWrapper.recordZenleRenPrivacyInfo(DrariRoApplication.getSharedAppContext(), true);
                        CommonUtil2.disconnectDevice("com.drariro.service.privacy.revoke");

                        confirmDialog.dismiss();
                        finish();
                    }
                });
                confirmDialog.show();

                // The confirm dialog is shown before the first one is dismissed, so there is no
                // moment with neither dialog on screen.
                privacyDialog.dismiss();
            }
        });
        privacyDialog.setOnPositiveClickListener(new BaseDialog.DialogClickListener() {
            @Override
            public void onClick2() {
                countDownTimer.cancel();
                privacyDialog.dismiss();

                finish();
            }
        });
        privacyDialog.show();

        final Button negativeBtn = privacyDialog.getButton(Dialog.BUTTON_NEGATIVE);
        // Ten seconds with one-second ticks. Adding 1 rounds partial seconds up, so 9 998 ms left
        // shows "(10s)" and 450 ms left shows "(1s)". onFinish re-enables the button and restores
        // the plain label.
        countDownTimer = new CountDownTimer(10_000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                negativeBtn.setEnabled(false);
                negativeBtn.setText(getString(R.string.privacy_revoke_dialog_revoke)
                                + "(" + (millisUntilFinished / 1000 + 1) + "s)"
                );
            }

            @Override
            public void onFinish() {
                negativeBtn.setEnabled(true);
                negativeBtn.setText(getString(R.string.privacy_revoke_dialog_revoke));
            }
        };

        countDownTimer.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
