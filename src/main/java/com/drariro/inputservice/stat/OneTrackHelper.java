/*
 * Wraps one shared OneTrack analytics instance. getInstance creates the helper once and keeps the
 * application context, init builds the OneTrack instance on its first call, and track adds common
 * fields to the caller's map before sending the event. Calls must run getInstance, then init, then
 * track, since track throws while no instance exists. A separate helper reads a privacy setting on
 * devices that declare a particular system feature.
 */
package com.drariro.inputservice.stat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import com.drariro.common.Log;
import com.xiaomi.dist.utils.UIModeUtils;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;

import java.util.Map;

import miui.os.Build;

public final class OneTrackHelper {
    private static OneTrackHelper sInstance = null;
    private static final String TAG = "InputEventTracker";
    public static final String PARAM_DEVICE_MODEL = "device_model";
    public static final String PARAM_IS_MIUI_STABLE = "is_miui_stable";
    public static final String PARAM_IS_MIUI_DEV = "is_miui_dev";
    public static final String PARAM_IS_INTERNATIONAL = "is_international";

    public static final String PARAM_IS_TABLET = "is_tablet";
    public static final String PARAM_APP_VERSION_CODE = "app_version_code";
    public static final String PARAM_APP_VERSION_NAME = "app_version_name";
    public static final String STAT_SUCCESS = "success";
    public static final String STAT_FAILED = "fail";

    private OneTrackHelper() {
    }

    @SuppressLint("StaticFieldLeak")
    private Context mContext;
    private OneTrack mOneTrack;

    /**
     * Writes into the caller's map, replacing any keys with the same names. Version name and code
     * are always added; the five device fields are added only when attachBase is true.
     */
    private static void addBaseParam(Context ctx, Map<String, Object> params, boolean attachBase) {
        if (attachBase) {
            params.put(PARAM_DEVICE_MODEL, Build.MARKET_NAME);
            params.put(PARAM_IS_MIUI_STABLE, Build.IS_STABLE_VERSION);
            params.put(PARAM_IS_MIUI_DEV, Build.IS_DEVELOPMENT_VERSION);
            params.put(PARAM_IS_INTERNATIONAL, Build.IS_INTERNATIONAL_BUILD);
            params.put(PARAM_IS_TABLET, Build.IS_TABLET);
        }

        params.put(PARAM_APP_VERSION_NAME, AppUtils.getVersionName(ctx));
        params.put(PARAM_APP_VERSION_CODE, AppUtils.getVersionCode(ctx));
    }

    /**
     * Defaults to true. Only when the package manager reports the mitv.software.privacy feature
     * does it read the global setting, where a missing value counts as 0, so consent then holds
     * only when the setting equals 1.
     */
    private static boolean agreePrivacy(Context context) {
        boolean isAgreePrivacy = true;
        if (context.getPackageManager().hasSystemFeature("mitv.software.privacy")) {
            int privacyIndex = Settings.Global.getInt(context.getContentResolver(), "individual_privacy_enabled", 0);
            Log.i(TAG, "agreePrivacy privacyIndex : " + privacyIndex);
            isAgreePrivacy = privacyIndex == 1;
        }
        Log.i(TAG, "agreePrivacy agreePrivacy : " + isAgreePrivacy);
        return isAgreePrivacy;
    }

    /**
     * The context is taken only on the first call; later calls return the existing helper and
     * ignore their argument.
     */
    public static synchronized OneTrackHelper getInstance(Context ctx) {
        if (null == sInstance) {
            sInstance = new OneTrackHelper();
            sInstance.mContext = ctx.getApplicationContext();
        }

        return sInstance;
    }

    public synchronized OneTrackHelper init(String appId, String channel) {
        Log.d(TAG, "OneTrack init");
        // Once an instance exists, later calls return at once, so a different appId or channel
        // passed afterwards has no effect.
        if (null != mOneTrack) {
            return this;
        }

        Configuration.Builder builder = new Configuration.Builder()
                .setAppId(appId)
                .setChannel(channel)
                .setMode(OneTrack.Mode.APP)
                .setAutoTrackActivityAction(false)
                .setExceptionCatcherEnable(true);

        boolean isTv = UIModeUtils.isTV(mContext);
        Log.d(TAG, "is tv:" + isTv);
        mOneTrack = OneTrack.createInstance(mContext, builder.build());
        // Called only when the device is not reported as a TV, and only after the instance has
        // been created.
        if (!isTv) {
            OneTrack.setUseSystemNetTrafficOnly();
        }
        Log.d(TAG, "OneTrack init success");
        return this;
    }

    public void track(String event, Map<String, Object> params, boolean attachBase) {
        if (null == mOneTrack) {
            throw new RuntimeException("OneTrack is not init");
        }

        addBaseParam(mContext, params, attachBase);
        mOneTrack.track(event, params);
    }
}
