/*
 * Sends statistics events to the OneTrack SDK. init creates the SDK instance only when the app
 * runs in the main space, the UI is not driven by a monkey test, and the stored CTA agreement flag
 * is set. mInit records whether this succeeded; every track method and trackWithEnvironment
 * returns early while it is false, so calls made before init or after release are dropped. Extra
 * common properties are kept in a map that the SDK reads through a provider installed during init.
 * The page start and end methods do nothing.
 */
package com.drariro.util.stat;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.drariro.data.sp.PrefWrapper;
import com.drariro.ui.DrariRoApplication;
import com.drariro.util.CommonUtil;
import com.drariro.util.MiuiSdk;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.DefaultEventHook;
import com.xiaomi.onetrack.OneTrack;

import java.util.HashMap;
import java.util.Map;

import miui.os.Build;

/**
 * Integrate statistic sdk(oneTrack).
 */
public class OneTrackImpl implements ICastStat {
    public static final String TAG = "ML::OneTrackImpl";

    private static final String CHANNEL = "miui";
    private static final String APP_ID = "YOUR_ONETRACK_APP_ID";

    /**
     * Assigned in init before mInit becomes true, so the track methods can call it once they pass
     * their mInit check.
     */
    private OneTrack sOneTrack;
    /**
     * The provider installed in init returns this map itself, not a copy. Entries added later
     * through updateDynamicCommonProperty, even before init, are therefore seen by later provider
     * calls.
     */
    private HashMap<String, Object> dynamicCommonProperties = new HashMap<>();
    private boolean mInit = false;

    // MiLink版本
    public static final String PARAM_DRARIRO_VERSION = "drariro_version";
    // 手机型号
    public static final String PARAM_PHONE_DEVICE = "phone_device";
    // 数值参数
    public static final String PARAM_NUMERIC = "numeric_parameter";
    // 字符串参数
    public static final String PARAM_STRING = "string_parameter";

    @Override
    public void init(Context context) {
        // A successful init makes later calls no-ops. A skipped or failed init leaves mInit false,
        // so calling init again retries the whole check.
        if (mInit) {
            return;
        }
        // For cn & global build.
        boolean isMainSpace = CommonUtil.isApplicationInMainSpace();
        boolean isMonkey = ActivityManager.isUserAMonkey();
        Log.i(TAG, "cn&global stat condition: mainSpace=" + isMainSpace
                + ", monkey=" + isMonkey);
        // Both conditions must hold; otherwise the CTA flag is never read and the SDK stays
        // uncreated.
        if (isMainSpace && !isMonkey) {
            // The flag is read with the application context, not the context passed in, which is
            // used only to create the SDK instance.
            boolean cta = PrefWrapper.isCTAAgreed(
                    DrariRoApplication.getAppContext());
            Log.i(TAG, "cn stat condition: cta=" + cta);
            if (!cta) {
                Log.i(TAG, "OneTrack init ignore");
                return;
            }

            Log.i(TAG, "OneTrack init start");
            try {
                sOneTrack = OneTrack.createInstance(context,
                        new Configuration.Builder()
                                .setAppId(APP_ID).setChannel(CHANNEL)
                                .setMode(OneTrack.Mode.APP)
                                .setExceptionCatcherEnable(true)
                                .build());
                OneTrack.setDebugMode(false);

                // Set before the hook and provider are installed, so if either throws, the catch
                // block puts mInit back to false.
                mInit = true;
                // Marks KEY_ENTERTAINMENT_DAU as the one event counted as a custom daily-active
                // event.
                setOneTrackEventHook(BaseCastStat.KEY_ENTERTAINMENT_DAU);

                // The version code is stored before the provider is installed, so the first
                // provider call already includes it.
                dynamicCommonProperties.put(BaseCastStat.PARAM_CAST_VERSION_CODE,
                        MiuiSdk.getDrariRoVersion());
                sOneTrack.setDynamicCommonProperty(
                        new OneTrack.ICommonPropertyProvider() {
                            @Override
                            public Map<String, Object> getDynamicProperty(
                                    String s) {
                                return dynamicCommonProperties;
                            }
                        });
                Log.i(TAG, "OneTrack init success");
            } catch (Exception e) {
                mInit = false;
                Log.e(TAG, "OneTrack init error: ", e);
            }
        } else {
            Log.i(TAG, "OneTrack init ignore");
        }
    }

    @Override
    public void release() {
        if (!mInit) {
            return;
        }
        Log.i(TAG, "OneTrack release");
        mInit = false;
        // Disables the SDK through a static call and keeps sOneTrack. Because mInit is now false,
        // track calls return before reaching it.
        OneTrack.setDisable(true);
    }

    /**
     * Page tracking is not sent to this SDK; both page methods return at once.
     */
    @Override
    public void trackPageStart(String pageName) {

    }

    @Override
    public void trackPageEnd(String pageName) {

    }

    @Override
    public void track(String key) {
        if (!mInit) {
            return;
        }
        try {
            // A null property map sends the bare event with no parameters.
            sOneTrack.track(key, null);
        } catch (Exception e) {
            Log.e(TAG, "trackEvent error");
        }
    }

    @Override
    public void track(String key, String string) {
        if (!mInit) {
            return;
        }
        try {
            Map<String, Object> properties = new HashMap<>();
            // Wraps the string under PARAM_STRING; for example, track("x", "y") sends event "x"
            // with {"string_parameter": "y"}.
            properties.put(OneTrackImpl.PARAM_STRING, string);
            sOneTrack.track(key, properties);
        } catch (Exception e) {
            Log.e(TAG, "trackEvent error");
        }
    }

    @Override
    public void track(String key, long value) {
        if (!mInit) {
            return;
        }
        try {
            Map<String, Object> properties = new HashMap<>();
            // The long is autoboxed to a Long and sent under PARAM_NUMERIC.
            properties.put(OneTrackImpl.PARAM_NUMERIC, value);
            sOneTrack.track(key, properties);
        } catch (Exception e) {
            Log.e(TAG, "trackEvent error");
        }
    }

    @Override
    public void track(String key, Map<String, Object> properties) {
        if (!mInit) {
            return;
        }
        try {
            sOneTrack.track(key, properties);
        } catch (Exception e) {
            Log.e(TAG, "recordCountEvent error");
        }
    }

    @Override
    public void updateDynamicCommonProperty(String key, Object value) {
        // There is no mInit check, so properties can be collected before init; an entry with an
        // existing key replaces the old value.
        dynamicCommonProperties.put(key, value);
    }

    @Override
    public void trackWithEnvironment(String key) {
        if (!mInit) {
            return;
        }
        try {
            Map<String, Object> properties = new HashMap<>();
            // Build.DEVICE comes from miui.os.Build, not android.os.Build.
            properties.put(OneTrackImpl.PARAM_PHONE_DEVICE,
                    Build.DEVICE);
            String version = CommonUtil.getVersionName(
                    DrariRoApplication.getAppContext());
            properties.put(OneTrackImpl.PARAM_DRARIRO_VERSION,
                    version);
            sOneTrack.track(key, properties);
        } catch (Exception e) {
            Log.e(TAG, "recordCountEvent error");
        }
    }

    /**
     * Installs a hook that reports only the given event name as a custom daily-active event.
     */
    private void setOneTrackEventHook(final String event) {
        sOneTrack.setEventHook(new DefaultEventHook() {
            @Override
            public boolean isRecommendEvent(String eventName) {
                // Leaves the choice of recommended events to DefaultEventHook.
                return super.isRecommendEvent(eventName);
            }

            @Override
            public boolean isCustomDauEvent(String eventName) {
                // TextUtils.equals accepts null, so a null event name returns false instead of
                // throwing.
                if (TextUtils.equals(eventName, event)) {
                    return true;
                }
                return false;
            }
        });
    }
}
