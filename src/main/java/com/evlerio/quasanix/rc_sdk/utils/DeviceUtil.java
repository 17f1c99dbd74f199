/*
 * Reads screen size and device identifiers from the Android context. Screen width selects one of
 * two poster platform ids. getDeviceId turns a null or empty user id into an empty string before
 * hashing it with SignUtils.md5String.
 */
package com.evlerio.quasanix.rc_sdk.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备参数工具类
 *
 */
public class DeviceUtil {

  public static final String TAG = "DeviceUtil";

  /**
   * 私有构造方法
   *
   */
  private DeviceUtil() {
  }

  public static final int POSTER_PLATFORM_ID_PHONE_LD = 301;

  public static final int POSTER_PLATFORM_ID_PHONE_HD = 302;

  /**
   * 获取屏幕高度
   *
   */
  public static int getScreenHeight(Context context) {
    return context.getResources().getDisplayMetrics().heightPixels;
  }

  /**
   * 获取屏幕宽度
   *
   */
  public static int getScreenWidth(Context context) {
    return context.getResources().getDisplayMetrics().widthPixels;
  }

  /**
   * 获取平台ID
   *
   */
  public static int getPlatformId(Context context) {
    // Width in pixels decides the id: 1080 gives POSTER_PLATFORM_ID_PHONE_HD (302), 480 gives
    // POSTER_PLATFORM_ID_PHONE_LD (301), and exactly 720 counts as HD.
    int pixels = getScreenWidth(context);
    if (pixels >= 720) {
      return POSTER_PLATFORM_ID_PHONE_HD;
    } else {
      return POSTER_PLATFORM_ID_PHONE_LD;
    }
  }


  public static int getPosterPlatformId(Context context) {
    return getPlatformId(context);
  }

  /**
   * 获取Android ID
   *
   */
  public static String getAndroidId(Context context) {
    return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  /**
   * 获取设备ID
   *
   */
  public static String getDeviceId(Context context) {
    String id = getUserId(context);
    LogUtils.i(TAG, "userId: " + id);
    // Replacing null here guarantees md5String receives a non-null string.
    if (null == id || 0 == id.length()) {
      id = "";
    }
    LogUtils.d(TAG, "deviceId = " + id);
    return SignUtils.md5String(id);
  }

  /**
   * Unlike getDeviceId, the user id is passed to md5String as it is.
   */
  public static String getUserDeviceId(Context context){
      return SignUtils.md5String(getUserId(context));
  }

    /**
     * 获取用户ID
     *
     */
    public static String getUserId(Context context) {
        // Returns an empty string for every context, so getDeviceId and getUserDeviceId both hash
        // the same input.
        return "";
    }
}
