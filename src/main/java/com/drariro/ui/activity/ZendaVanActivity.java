/*
 * Shows a ZendaVanDialog, built from the title and content extras when the customize extra is true
 * and with its defaults otherwise. The positive button opens a settings screen in another package
 * by explicit component and finishes. The negative button only finishes.
 */
package com.drariro.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.drariro.ui.dialog.BaseDialog;
import com.drariro.ui.dialog.ZendaVanDialog;

public class ZendaVanActivity extends BaseDialogActivity {
  /** The invisible mode dialog. */
  ZendaVanDialog modeDialog;

  /** Starts the activity. */
  public static void start(Context context) {
    Intent intent = new Intent(context, ZendaVanActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  /** Starts the activity with the given extras. */
  public static void startWithExtras(Context context, Bundle extras) {
    // Pass customize true along with title and content to get custom dialog text.
    Intent intent = new Intent(context, ZendaVanActivity.class);
    intent.putExtras(extras);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  private final String logTag = "ML::ZendaVanActivity";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Log.i(logTag, "oncreate");
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    // Without the extra, customize defaults to false and the dialog uses its default text.
    boolean customize = intent.getBooleanExtra("customize", false);
    Log.i(logTag, "customize " + customize);
    if (customize) {
      String title = intent.getStringExtra("title");
      String content = intent.getStringExtra("content");
      modeDialog = new ZendaVanDialog(this, title, content);
    } else {
      modeDialog = new ZendaVanDialog(this);
    }
    modeDialog.setOnPositiveClickListener(new BaseDialog.DialogClickListener() {
      @Override
      public void onClick2() {
        ComponentName smcn = new ComponentName("com.miui.securitycenter",
            "com.miui.permcenter.settings.ZendaVanActivity");
        Intent intent = new Intent();
        intent.setComponent(smcn);
        // finish follows the launch so this host screen does not stay behind the settings screen.
        startActivity(intent);
        finish();
      }
    });
    modeDialog.setOnNegativeClickListener(new BaseDialog.DialogClickListener() {
      @Override
      public void onClick2() {
        finish();
      }
    });
    modeDialog.show();
  }
}
