/*
 * Shows a dialog asking to close dual Wi-Fi over a translucent window. The negative button just
 * finishes. The positive button reads the current Wi-Fi mode, disables Wi-Fi of that type,
 * finishes, and then starts CastPrepare step 4. When the dialog appears, its message view gets a
 * delayed accessibility hover event.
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
import com.drariro.ui.dialog.CloseDualWifiDialog;
import com.drariro.util.CastPrepare;
import com.drariro.util.DrariRoLog;
import com.drariro.util.WifiUtils;

import miuix.appcompat.app.t_2;

public class DualWifiActivity extends BaseDialogActivity {
  /**
   * Captured in onCreate; reportDualWifiCancel skips its step when this is null.
   */
  private Intent launchIntent;
  private CloseDualWifiDialog wifiDialog;

  public static void start(Context context) {
    Intent intent = new Intent(context, DualWifiActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    launchIntent = getIntent();
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

    wifiDialog = new CloseDualWifiDialog(this);
    wifiDialog.setOnShowListener(dialog -> onDialogShown(dialog));
    wifiDialog.setOnNegativeClickListener(this::finish);
    wifiDialog.setOnPositiveClickListener(() -> closeDualWifi());
    wifiDialog.show();
  }

  private void onDialogShown(DialogInterface dialog) {
    t_2 alertDialog = wifiDialog;
    if (alertDialog == null) {
      return;
    }
    TextView messageView = alertDialog.getMessageView();
    if (messageView != null) {
      // A hover-enter event is sent on the message view 200 ms after the dialog shows, pointing
      // accessibility services at the message text.
      messageView.postDelayed(()->sendAccessibilityFocus(messageView), 200);
    }
  }

  private static void sendAccessibilityFocus(TextView messageView) {
    messageView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (wifiDialog != null) {
      wifiDialog.dismiss();
    }
    wifiDialog = null;
  }

  private void closeDualWifi() {
    // The mode read here is passed back as the type, so only Wi-Fi of the currently active type is
    // turned off.
    int wifiMode = WifiUtils.getWifiMode(DrariRoApplication.getSharedAppContext());
    DrariRoLog.logDebug("ML::DualWifiActivity", "close dual wifi, dual wifi type: " + wifiMode);
    WifiUtils.setWifiEnabledByType(DrariRoApplication.getSharedAppContext(), wifiMode, false);
    finish();
    reportDualWifiCancel(launchIntent);
  }

  private void reportDualWifiCancel(Intent intent) {
    if (intent == null) {
      return;
    }
    CastPrepare.getInstance().startStep(4);
  }
}
