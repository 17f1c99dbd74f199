/*
 * Keeps privacy consent and user-experience state in static fields read from Settings.Secure, and
 * reports consent agreement and revocation to a server through Router. Report times are stored
 * through PrefWrapper. loadPrivacyState fills the two flags, and an observer on upload_log_pref
 * releases TrackerManager when that setting drops to 0. A successful agree report starts tracking
 * only when its timestamp is newer than the stored revoke time. A revoke report is skipped while
 * an earlier one is still pending, tracked by a volatile flag that either revoke callback clears.
 */
package com.drariro.util;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.drariro.data.net.Router;
import com.drariro.data.net.model.PrivacyResponse;
import com.drariro.data.sp.PrefWrapper;
import io.reactivex.disposables.Disposable;
import tracking2.TrackerManager;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PrivacyUtils2 {
    /**
     * Mirrors upload_log_pref == 1 after loadPrivacyState, and is cleared by the settings
     * observer.
     */
    private static boolean userExperienceEnabled;
    /**
     * Set from privacy_status_com.drariro.service == 1 in loadPrivacyState and forced true by
     * enableSettingPrivacy.
     */
    private static boolean privacyAgreed;
    private static ContentObserver settingsObserver;
    /**
     * Volatile flag guarding reportPrivacyRevoke; it is set before the request and cleared by
     * either revoke callback.
     */
    private static volatile boolean revoking;

    static void setUserExperienceEnabled(boolean z) {
        userExperienceEnabled = z;
    }

    static int getUserExperience(Context context) {
        return readUserExperience(context);
    }

    /**
     * Both a missing setting and a failed read yield 1, so privacy counts as agreed by default.
     */
    private static int readSettingPrivacy(Context context) {
        int i = 1;
        try {
            i = Settings.Secure.getInt(context.getContentResolver(), "privacy_status_com.drariro.service", 1);
        } catch (Exception e) {
            DrariRoLog.logErrorWithTag("ML::PrivacyUtils", "catch getSettingPrivacy error");
        }
        DrariRoLog.logInfoWithTag("ML::PrivacyUtils", "get setting privacy: " + i);
        return i;
    }

    /**
     * Defaults to 0, so a missing or unreadable setting means user experience is off.
     */
    private static int readUserExperience(Context context) {
        int i = 0;
        try {
            i = Settings.Secure.getInt(context.getContentResolver(), "upload_log_pref", 0);
        } catch (Exception e) {
            DrariRoLog.logErrorWithTag("ML::PrivacyUtils", "catch getUserExperience error");
        }
        DrariRoLog.logInfoWithTag("ML::PrivacyUtils", "get user experience: " + i);
        return i;
    }

    /**
     * j is the agree time read when the request was built. With agree time 2000 and stored revoke
     * time 1500, this sets the remote privacy state and starts TrackerManager; with revoke time
     * 2500 it only saves the report time. Any data other than success changes nothing.
     */
    private static void onPrivacyAgreeResult(Context context, long j, PrivacyResponse httpResponse) {
        if (httpResponse != null) {
            String str = httpResponse.getData();
            DrariRoLog.logInfoWithTag("ML::PrivacyUtils", "report privacy agree result: " + str);
            if ("success".equals(str)) {
                DrariRoLog.logRemote("ML::PrivacyUtils", "reportPrivacyAgree success");
                PrefWrapper.setPrivacyAgreeReportTime(context, System.currentTimeMillis());
                if (j > PrefWrapper.getPrivacyRevokeTime(context)) {
                    PrefWrapper.setRemotePrivacyState(context, true);
                    TrackerManager.getInstance().init(context);
                    return;
                }
                return;
            }
            return;
        }
        DrariRoLog.logInfoWithTag("ML::PrivacyUtils", "report privacy agree error, response is null");
    }

    private static void onPrivacyAgreeError(Throwable th) {
        DrariRoLog.logErrorWithTag("ML::PrivacyUtils", "reportPrivacyAgree error");
    }

    private static void onPrivacyRevokeResult(Context context, PrivacyResponse httpResponse) {
        // Cleared first so that any outcome, even a null response, lets the next revoke through.
        revoking = false;
        if (httpResponse != null) {
            String str = httpResponse.getData();
            DrariRoLog.logInfoWithTag("ML::PrivacyUtils", "report privacy revoke result: " + str);
            if ("success".equals(str)) {
                DrariRoLog.logRemote("ML::PrivacyUtils", "reportPrivacyRevoke success");
                PrefWrapper.setPrivacyRevokeReportTime(context, System.currentTimeMillis());
                return;
            }
            return;
        }
        DrariRoLog.logInfoWithTag("ML::PrivacyUtils", "report privacy revoke error, response is null");
    }

    private static void onPrivacyRevokeError(Throwable th) {
        revoking = false;
        DrariRoLog.logErrorWithTag("ML::PrivacyUtils", "reportPrivacyRevoke error");
    }

    /**
     * Only the first call with a non-null context registers. The no-argument Handler binds to the
     * calling thread's Looper, so this must run on a thread that has one.
     */
    public static void registerUserExperienceObserver(final Context context) {
        if (settingsObserver == null && context != null) {
            Uri uriFor = Settings.Secure.getUriFor("upload_log_pref");
            Handler handler = new Handler();
            settingsObserver = new ContentObserver(handler) {
                @Override
                public void onChange(boolean z) {
                    // Reacts only when the setting reads 0; a change back to 1 leaves
                    // userExperienceEnabled false until loadPrivacyState runs again.
                    if (PrivacyUtils2.getUserExperience(context) == 0) {
                        DrariRoLog.logInfoWithTag("ML::PrivacyUtils", "user experience turn off");
                        PrivacyUtils2.setUserExperienceEnabled(false);
                        TrackerManager.getInstance().release();
                    }
                }
            };
            context.getContentResolver().registerContentObserver(uriFor, false, settingsObserver);
        }
    }

    public static Disposable reportPrivacyAgree(Context context) {
        long privacyAgreeTime = PrefWrapper.getPrivacyAgreeTime(context);
        JSONObject json = new JSONObject();
        // A JSONException is only logged, and the request is still sent with whatever fields were
        // added.
        try {
            json.put("pkg", "com.drariro.service");
            json.put("apkVersion", CommonUtil2.getAppVersionName(context));
            json.put("miuiVersion", MiuiSdkHelper.getIncrementalVersion());
            json.put("idType", "1_0");
            json.put("idContent", CommonUtil2.getDeviceUuid());
            json.put("timestamp", privacyAgreeTime);
            json.put("language", CommonUtil2.getLanguage(context));
            json.put("region", CommonUtil2.getCountry(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callbacks capture the application context and the agree time read above, not the
        // caller's context.
        final Context applicationContext = context.getApplicationContext();
        return Router.getInstance().privacyAgree(json).subscribe(httpResponse -> onPrivacyAgreeResult(applicationContext, privacyAgreeTime, httpResponse), th -> onPrivacyAgreeError(th));
    }

    public static Disposable reportPrivacyRevoke(Context context) {
        // While a revoke is in flight this returns null instead of a Disposable, so callers must
        // handle null.
        if (revoking) {
            DrariRoLog.logErrorWithTag("ML::PrivacyUtils", "privacy revoking, ignore");
            return null;
        }
        revoking = true;
        long privacyRevokeTime = PrefWrapper.getPrivacyRevokeTime(context);
        JSONObject json = new JSONObject();
        try {
            json.put("pkg", "com.drariro.service");
            json.put("apkVersion", CommonUtil2.getAppVersionName(context));
            json.put("miuiVersion", MiuiSdkHelper.getIncrementalVersion());
            json.put("idType", "1_0");
            json.put("idContent", CommonUtil2.getDeviceUuid());
            // idStatus 1 is the only field the revoke body adds to the agree body.
            json.put("idStatus", 1);
            json.put("timestamp", privacyRevokeTime);
            json.put("language", CommonUtil2.getLanguage(context));
            json.put("region", CommonUtil2.getCountry(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final Context applicationContext = context.getApplicationContext();
        return Router.getInstance().privacyRevoke(json).subscribe(httpResponse -> onPrivacyRevokeResult(applicationContext, httpResponse), th -> onPrivacyRevokeError(th));
    }

    public static void enableSettingPrivacy(Context context) {
        try {
            Settings.Secure.putInt(context.getContentResolver(), "privacy_status_com.drariro.service", 1);
        } catch (Exception e) {
            DrariRoLog.logErrorWithTag("ML::PrivacyUtils", "catch setSettingPrivacyEnable error");
        }
        // Set even when the settings write fails, so the in-memory flag can differ from the stored
        // setting.
        privacyAgreed = true;
    }

    public static void unregisterUserExperienceObserver(Context context) {
        if (settingsObserver != null && context != null) {
            context.getContentResolver().unregisterContentObserver(settingsObserver);
        }
    }

    public static void loadPrivacyState(Context context) {
        boolean z = true;
        // For example, upload_log_pref 1 and privacy status 0 give userExperienceEnabled true and
        // privacyAgreed false.
        userExperienceEnabled = readUserExperience(context) == 1;
        if (readSettingPrivacy(context) != 1) {
            z = false;
        }
        privacyAgreed = z;
    }
}
