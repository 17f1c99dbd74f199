/*
 * Adjusts window system UI for particular devices and reports device traits. Device lists filled
 * in the static block decide where the cutout mode and the legacy visibility flags apply. The
 * tablet and landscape checks combine a hard-coded device set with the screen size of the global
 * runtime context. The status bar helpers toggle the light-status-bar flag, with
 * setStatusBarDarkMode inverting the choice in night mode. getDeviceName tries several system
 * properties before falling back to a string resource.
 */
package com.miui.circulate.world.utils;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.miui.circulate.world.R;
import com.miui.circulate.world.WorldRuntime;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class WindowUiUtils {
  /**
   * Filled once in the static block below; entries are compared with Build.DEVICE by equals.
   */
  private static List cutoutDevices = new ArrayList();
  private static List statusBarDarkDevices = new ArrayList();

  public static void applyDisplayCutoutFixes(Activity activity) {
    // The visibility flags are set before the cutout attribute. The two steps check different
    // device lists, so a device may get either, both or neither.
    setLegacyUiVisibility(activity);
    enableCutoutMode(activity);
  }

  public static void enableCutoutMode(Activity activity) {
    if (isTablet() && cutoutDevices.contains(Build.DEVICE)) {
      WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
      lp.layoutInDisplayCutoutMode = 3;
      // The changed params take effect only after they are written back with setAttributes.
      activity.getWindow().setAttributes(lp);
    }
  }

  public static void enableCutoutModeLegacy(Activity activity) {
    // This checks statusBarDarkDevices rather than cutoutDevices, and it has no tablet test.
    if (statusBarDarkDevices.contains(Build.DEVICE)) {
      WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
      lp.layoutInDisplayCutoutMode = 3;
      activity.getWindow().setAttributes(lp);
    }
  }

  public static void setLegacyUiVisibility(Activity activity) {
    if (statusBarDarkDevices.contains(Build.DEVICE)) {
      // These three flags replace all existing visibility flags rather than being added to them.
      activity.getWindow()
          .getDecorView()
          .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    }
  }

  public static void setStatusBarDarkMode(
      boolean darkText, Window window, Context context) {
    // For example, darkText true in night mode sets the light-status-bar flag, while the same
    // argument in day mode clears it.
    if (WindowUiUtils.isNightMode(context)) {
      if (darkText) {
        setLightStatusBar(window);
      } else {
        clearLightStatusBar(window);
      }
    } else {
      if (darkText) {
        clearLightStatusBar(window);
      } else {
        setLightStatusBar(window);
      }
    }
  }

  public static String getDeviceName(Context context) {
    // Properties are tried in order and the first non-empty value wins; the string resource is
    // used only when all four are empty.
    String deviceName =
        SystemPropertyUtils.getSystemProperty(
            "persist.private.device_name", "");

    if (TextUtils.isEmpty(deviceName)) {
      deviceName =
          SystemPropertyUtils.getSystemProperty("persist.sys.device_name", "");
      if (TextUtils.isEmpty(deviceName)) {
        deviceName =
            SystemPropertyUtils.getSystemProperty("ro.product.marketname", "");
        if (TextUtils.isEmpty(deviceName)) {
          deviceName =
              SystemPropertyUtils.getSystemProperty("ro.product.model", "");
          if (TextUtils.isEmpty(deviceName)) {
            deviceName = context.getString(DeviceBuildFlags.isPad ? R.string.circulate_local_pad_name : R.string.circulate_local_phone_name);
          }
        }
      }
    }
    return deviceName;
  }

  public static int getNightMode2(Context context) {
    return ((UiModeManager) context.getSystemService("uimode")).getNightMode();
  }

  public static boolean isNightMode(Context context) {
    // Only the night mode value 2 counts; any other value returns false.
    return 2 == getNightMode2(context);
  }

  public static boolean isSpecialDevice() {
    String deviceName = Build.DEVICE;

    // Plain equality checks, so a device name that is null or differs in case returns false.
    return "cetus".equals(deviceName)
        || "zizhan".equals(deviceName)
        || "babylon".equals(deviceName)
        || "goku".equals(deviceName);
  }

  public static boolean isSpecialDeviceNotPad() {
    if (isSpecialDevice() && !isTablet()) {
      return true;
    } else {
      return false;
    }
  }

  public static boolean isLandscape(Context context) {
    return isLandscapeConfig(context.getResources().getConfiguration());
  }

  public static boolean isLandscapeConfig(Configuration configuration) {
    // A tablet is never reported as landscape, whatever its orientation.
    if (isTablet()) {
      return false;
    }

    if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      return true;
    }

    return false;
  }

  /**
   * Checks DeviceBuildFlags.isPad, which differs from isTablet, before isLandscape applies
   * isTablet as well.
   */
  public static boolean isLandscapePhone(Context context) {
    // DeviceBuildFlags.isPad is checked first, so a pad returns false even when isTablet would not
    // flag it.
    if (DeviceBuildFlags.isPad) {
      return false;
    }

    return isLandscape(context);
  }

  public static boolean isTablet() {
      Context context = WorldRuntime.INSTANCE.getContext();
      int screenWidth = ScreenUtils.getScreenWidth(context);
      int screenHeight = ScreenUtils.getScreenHeight(context);
      // Both sides must be at least 1860 px and the device must be in isSpecialDevice. For
      // example, 1860x2400 on an unlisted device is not a tablet, and 1800x2400 on a listed one is
      // not either. The screen size is read again on every call.
      return isSpecialDevice() && screenWidth >= 1860 && screenHeight >= 1860;
  }

  static {
    // babylon and goku are also in isSpecialDevice, so enableCutoutMode applies to them only when
    // their screen passes the isTablet size check.
    cutoutDevices.add("babylon");
    cutoutDevices.add("goku");

    statusBarDarkDevices.add("jinghu");
  }

    public static void setLightStatusBar(Window window) {
        // The window must draw system bar backgrounds for the light-status-bar flag to take
        // effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View rootView = window.getDecorView();
        int visibility = rootView.getSystemUiVisibility();
        visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        rootView.setSystemUiVisibility(visibility);
        // The reflective flag call runs only when setFlagsMethod is set; a failure is printed and
        // the visibility change above stays in place.
        if (setFlagsMethod != null) {
            try {
                setFlagsMethod.invoke(window, 0x00000001 | 0x00000010, 0x00000001 | 0x00000010);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void clearLightStatusBar(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View rootView = window.getDecorView();
        int visibility = rootView.getSystemUiVisibility();
        // Only the light-status-bar bit is cleared; every other visibility bit is kept.
        visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        rootView.setSystemUiVisibility(visibility);
        if (setFlagsMethod != null) {
            try {
                // Uses the same two-bit mask as setLightStatusBar but passes only 0x00000001 as
                // the value.
                setFlagsMethod.invoke(window, 0x00000001, 0x00000001 | 0x00000010);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected static Method setFlagsMethod;
}
