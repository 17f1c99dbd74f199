/*
 * Shows a close-tethering confirmation dialog over a translucent window as soon as the activity is
 * created. Cancel finishes the activity and starts CastPrepare step -2; confirm stops Wi-Fi
 * tethering, finishes, and starts step 5. When the dialog appears, a delayed hover-enter
 * accessibility event is sent to its message text, and onDestroy dismisses the dialog.
 */
package com.drariro.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.drariro.ui.DrariRoApplication;
import com.drariro.ui.dialog.CloseTetheringDialog;
import com.drariro.util.CastPrepare;
import com.drariro.util.WifiUtils;

public class TetheringActivity extends BaseActivity {
    private CloseTetheringDialog confirmDialog;
    private Intent launchIntent;

    private void cancelTethering(Intent intent) {
        // launchIntent serves only as a null guard here and in confirmTethering; its contents are
        // never read.
        if (intent == null) {
            return;
        }
        CastPrepare.getInstance().startStep(-2);
    }

    private void confirmTethering(Intent intent) {
        if (intent == null) {
            return;
        }
        CastPrepare.getInstance().startStep(5);
    }

    private static void sendAccessibilityFocus(TextView textView) {
        textView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
    }

    private void focusMessage(DialogInterface dialogInterface) {
        if (confirmDialog == null) {
            return;
        }

        TextView messageView = confirmDialog.getMessageView();
        if (messageView != null) {
            // The event is posted 200 ms after the dialog is shown, on the message view's own
            // queue; a null view sends nothing.
            messageView.postDelayed(() -> sendAccessibilityFocus(messageView), 200);
        }
    }

    private void onCancelClicked() {
        finish();
        cancelTethering(launchIntent);
    }

    private void onConfirmClicked() {
        WifiUtils.stopWifiTethering(DrariRoApplication.getSharedAppContext());
        finish();
        confirmTethering(launchIntent);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, TetheringActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-activity
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchIntent = getIntent();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        confirmDialog = new CloseTetheringDialog(this);
        confirmDialog.setOnShowListener((dialog) -> focusMessage(dialog));
        confirmDialog.setOnNegativeClickListener(this::onCancelClicked);
        confirmDialog.setOnPositiveClickListener(this::onConfirmClicked);
        confirmDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (confirmDialog != null) {
            // Dismissing here keeps the dialog window from outliving the activity when it is
            // destroyed without a button click.
            confirmDialog.dismiss();
        }

        confirmDialog = null;
    }
}
