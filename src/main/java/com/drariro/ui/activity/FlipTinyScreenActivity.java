/*
 * Launches a screen for flip devices, logging a dialog_show event and a counter before each
 * launch. On a flip device it closes at once unless the state is 0. Any configuration change it
 * receives also closes it.
 */
package com.drariro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import devicestate.DeviceStateProxy;
import app.cydaza.DrariRoReflect;
import tracking2.TrackerManager;

import com.drariro.util.DrariRoLog;

import java.util.HashMap;
import java.util.Map;

public class FlipTinyScreenActivity extends BaseDialogActivity {
  public static void start(Context context) {
    trackDialogShow();
    Intent intent = new Intent(context, FlipTinyScreenActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  private static void trackDialogShow() {
    // The dialog id serves as both the string parameter and the counter name, so the two records
    // match.
    Map dialogArgs = new HashMap<>();
    String paramDialogId = "flip_tiny_screen";
    dialogArgs.put("string_parameter", paramDialogId);
    dialogArgs.put("dialog_type", "打开内屏以继续");
    TrackerManager.getInstance().track("dialog_show", dialogArgs);
    TrackerManager.getInstance().recordCountEvent(paramDialogId);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Any delivered configuration change ends the screen rather than updating it.
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    DrariRoLog.logInfoWithTag("ML::FlipTinyScreenActivity", "onCreate");
    if (DrariRoReflect.isFlipDevice()) {
      int currentState = DeviceStateProxy.getInstance().getCurrentState();
      DrariRoLog.logInfoWithTag("ML::FlipTinyScreenActivity", "current flip State: " + currentState);
      // State 0 is the only state this screen stays in, the opposite of DisplayDialogActivity,
      // which closes on 0.
      if (currentState != 0) {
        finish();
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    DrariRoLog.logInfoWithTag("ML::FlipTinyScreenActivity", "onDestroy");
  }

}
