/*
 * Turns a device type into a numeric mirror type and asks the shared SubScreenManager to open a
 * sub-screen window for it, or to resume plain mirroring. startAppExtension stops early, with only
 * a log line, when the type is null or unmapped. On platforms below Android 10 (Q) it does nothing
 * after mapping, so the callback is never passed on there.
 */
package com.drariro.ui.feature;

import android.content.Context;
import android.os.Build;

import com.drariro.server.SubScreenManager;
import com.drariro.util.DrariRoLog;

import device3.DeviceType2;

public class CastModeController {

  private Context context;

  public CastModeController(Context context) {
    this.context = context;
  }

  /**
   * Maps each device type to a single-bit value (1, 2, 4, 8); both MelmeZa types share 1. Any other
   * type logs and yields -1.
   */
  private int toMirrorType(DeviceType2 deviceType) {
    switch (deviceType) {
    case MELMEZA:
    case MELMEZA_DATA:
      return 1;
    case ZENLEREN:
      return 2;
    case MIRACAST:
      return 4;
    case WIRED_HDMI:
      return 8;
    default:
      DrariRoLog.logErrorWithTag("ML::CastModeController", "Unknown device type: " + deviceType);
      return -1;
    }
  }

  /**
   * Delegates straight to the singleton; no device type check applies on this path.
   */
  public void startMirrorCast() {
    DrariRoLog.logInfoWithTag("ML::CastModeController", "startMirrorCast");
    SubScreenManager.getInstance().resumeMirror();
  }

  // use sub-screen manager to open sub screen window
  public void startAppExtension(DeviceType2 deviceType, int appExtAreas,
      SubScreenManager.SubScreenCallback callback) {
    DrariRoLog.logInfoWithTag("ML::CastModeController",
        "startAppExtension, state = " + appExtAreas);

    if (deviceType == null) {
      DrariRoLog.logErrorWithTag("ML::CastModeController", "deviceType is null or empty");
      return;
    }

    int mirrorType = toMirrorType(deviceType);
    // -1 is the sentinel toMirrorType returns for an unmapped type, and that method has already
    // logged the error.
    if (mirrorType == -1) {
      return;
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      DrariRoLog.logInfoWithTag("ML::CastModeController",
          String.format("Starting sub screen with mirrorType: %d", mirrorType));
      SubScreenManager.getInstance().startSubScreen(mirrorType, callback);
    }
  }
}
