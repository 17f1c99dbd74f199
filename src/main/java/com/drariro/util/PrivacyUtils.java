/*
 * Keeps two privacy flags that are read from Settings.Secure into static booleans. Until
 * updatePrivacyCondition runs, both getters return false. A ContentObserver only moves the
 * user-experience flag to false when the setting is switched off, and releases CastStat at that
 * point. The report methods send privacy agree and revoke events through Router and return the
 * subscription's Disposable. On success they record report times in PrefWrapper.
 */
package com.drariro.util;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.drariro.data.net.Router;
import com.drariro.data.sp.PrefWrapper;
import com.drariro.util.stat.CastStat;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyUtils {

  private static final String TAG = "ML::PrivacyUtils";

  /**
   * Key names in Settings.Secure; the observer also watches the first one.
   */
  private static final String URI_USER_EXPERIENCE = "upload_log_pref";
  private static final String URI_SETTING_PRIVACY = "privacy_status_com.drariro.service";

  private static final int VALUE_ON = 1;
  private static final int VALUE_OFF = 0;

  private static boolean sUserExperienceEnabled;
  private static boolean sSettingPrivacyEnabled;
  /**
   * A non-null value means an observer is registered. It is shared by register and unregister.
   */
  private static ContentObserver sUserExperienceObserver;

  public static void updatePrivacyCondition(Context context) {
    sUserExperienceEnabled = getUserExperience(context) == VALUE_ON;
    sSettingPrivacyEnabled = getSettingPrivacy(context) == VALUE_ON;
  }

  public static boolean isUserExperienceEnabled() {
    return sUserExperienceEnabled;
  }

  public static boolean isSettingPrivacyEnable() {
    return sSettingPrivacyEnabled;
  }

  /**
   * The default is OFF, so a missing key or an exception counts as user experience disabled.
   */
  private static int getUserExperience(Context context) {
    int value = VALUE_OFF;
    try {
      value = Settings.Secure.getInt(context.getContentResolver(), URI_USER_EXPERIENCE, VALUE_OFF);
    } catch (Exception e) {
      Log.e(TAG, "catch getUserExperience error");
    }
    Log.i(TAG, "get user experience: " + value);
    return value;
  }

  /**
   * The default is ON, so a missing key or a read error counts as privacy enabled.
   */
  private static int getSettingPrivacy(Context context) {
    int value = VALUE_ON;
    try {
      value = Settings.Secure.getInt(context.getContentResolver(), URI_SETTING_PRIVACY, VALUE_ON);
    } catch (Exception e) {
      Log.e(TAG, "catch getSettingPrivacy error");
    }
    Log.i(TAG, "get setting privacy: " + value);
    return value;
  }

  public static void setSettingPrivacyEnable(Context context) {
    try {
      Settings.Secure.putInt(context.getContentResolver(), URI_SETTING_PRIVACY, VALUE_ON);
    } catch (Exception e) {
      Log.e(TAG, "catch setSettingPrivacyEnable error");
    }
    // The cached flag becomes true even if putInt threw.
    sSettingPrivacyEnabled = true;
  }

  /**
   * Registering is idempotent while an observer exists. new Handler() binds to the calling
   * thread's Looper, so that thread must have one. Turning the setting back on is not picked up
   * here; only updatePrivacyCondition does that.
   */
  public static void registerPrivacyEnableObserver(final Context context) {
    if (sUserExperienceObserver == null && context != null) {
      Uri uri = Settings.Secure.getUriFor(URI_USER_EXPERIENCE);
      Handler handler = new Handler();
      sUserExperienceObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
          if (getUserExperience(context) == VALUE_OFF) {
            Log.i(TAG, "user experience turn off");
            sUserExperienceEnabled = false;
            CastStat.getInstance().release();
          }
        }
      };
      context.getContentResolver().registerContentObserver(uri, false, sUserExperienceObserver);
    }
  }

  public static void unregisterPrivacyEnableObserver(Context context) {
    if (sUserExperienceObserver != null && context != null) {
      context.getContentResolver().unregisterContentObserver(sUserExperienceObserver);
      // Clearing the field lets a later register call create a new observer.
      sUserExperienceObserver = null;
    }
  }

  /**
   * Builds the device info JSON. If a put throws JSONException, the object is sent with only the
   * fields added before it. The callbacks capture the application context rather than the caller's
   * context.
   */
  public static Disposable reportPrivacyAgree(Context context) {
    long time = PrefWrapper.getPrivacyAgreeTime(context);
    JSONObject deviceInfo = new JSONObject();
    try {
      deviceInfo.put("pkg", "com.drariro.service");
      deviceInfo.put("apkVersion", CommonUtil.getVersionName(context));
      deviceInfo.put("miuiVersion", MiuiSdk.getMiuiVersion());
      deviceInfo.put("idType", "1_0");
      deviceInfo.put("idContent", CommonUtil.getPrivacyUUID());
      deviceInfo.put("timestamp", time);
      deviceInfo.put("language", CommonUtil.getLanguage(context));
      deviceInfo.put("region", CommonUtil.getRegion(context));
    } catch (JSONException e) {
      e.printStackTrace();
    }

    final Context applicationContext = context.getApplicationContext();

    return Router.getInstance()
        .privacyAgree(deviceInfo)
        .subscribe(resp -> {
          if (resp != null) {
            String result = resp.getData();
            Log.i(TAG, "report privacy agree result: " + result);
            if ("success".equals(result)) {
              Log.f(TAG, "reportPrivacyAgree success");
              // save positive privacy status
              PrefWrapper.setPrivacyAgreeReportTime(applicationContext, System.currentTimeMillis());
              // re-check privacy revoke and privacy agree status
              if (time > PrefWrapper.getPrivacyRevokeTime(applicationContext)) {
                PrefWrapper.setRemotePrivacyState(applicationContext, true);
                CastStat.getInstance().init(applicationContext);
              }
            }
          } else {
            Log.i(TAG, "report privacy agree error, response is null");
          }
        }, throwable -> {
          Log.e(TAG, "reportPrivacyAgree error");
        });
  }

  /**
   * Allows only one revoke request in flight. It is set before the request and cleared in both the
   * success and the error callback.
   */
  private static volatile boolean sPrivacyRevoking;

  public static Disposable reportPrivacyRevoke(Context context) {
    if (sPrivacyRevoking) {
      Log.e(TAG, "privacy revoking, ignore");
      // While a revoke is pending the method returns null, so callers must handle a null
      // Disposable.
      return null;
    }
    sPrivacyRevoking = true;
    long time = PrefWrapper.getPrivacyRevokeTime(context);
    JSONObject deviceInfo = new JSONObject();
    try {
      deviceInfo.put("pkg", "com.drariro.service");
      deviceInfo.put("apkVersion", CommonUtil.getVersionName(context));
      deviceInfo.put("miuiVersion", MiuiSdk.getMiuiVersion());
      deviceInfo.put("idType", "1_0");
      deviceInfo.put("idContent", CommonUtil.getPrivacyUUID());
      deviceInfo.put("idStatus", 1);
      deviceInfo.put("timestamp", time);
      deviceInfo.put("language", CommonUtil.getLanguage(context));
      deviceInfo.put("region", CommonUtil.getRegion(context));
    } catch (JSONException e) {
      e.printStackTrace();
    }

    final Context applicationContext = context.getApplicationContext();

    return Router.getInstance()
        .privacyRevoke(deviceInfo)
        .subscribe(resp -> {
          sPrivacyRevoking = false;
          if (resp != null) {
            String result = resp.getData();
            Log.i(TAG, "report privacy revoke result: " + result);
            if ("success".equals(result)) {
              Log.f(TAG, "reportPrivacyRevoke success");
              // A successful revoke only records the report time; it does not change the remote
              // privacy state.
              PrefWrapper.setPrivacyRevokeReportTime(applicationContext, System.currentTimeMillis());
            }
          } else {
            Log.i(TAG, "report privacy revoke error, response is null");
          }
        }, throwable -> {
          // allow a later retry after a failed request
          sPrivacyRevoking = false;
          Log.e(TAG, "reportPrivacyRevoke error");
        });
  }
}
