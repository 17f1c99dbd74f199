/*
 * Sends events to a OneTrack instance, but only after init has succeeded. Success needs the owner
 * user, no monkey run and a stored CTA agreement. Every record method checks the enabled flag and
 * catches its own exceptions, so calls made before init, after release or on failure are dropped
 * with only a log line. commonProperties is shared with a dynamic-property provider that returns
 * it for each event, so a value set with putProperty, even before init, goes out with later
 * events.
 */
package tracking2;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.drariro.ui.DrariRoApplication;
import com.drariro.util.CommonUtil2;
import com.drariro.util.MiuiSdkHelper;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.DefaultEventHook;
import com.xiaomi.onetrack.OneTrack;

import java.util.HashMap;
import java.util.Map;

import com.drariro.data.sp.PrefWrapper;
import miui.os.Build;

public class OneTrackTracker implements Tracker {
    private HashMap commonProperties = new HashMap();
    private boolean enabled = false;
    private OneTrack oneTrack;

    /**
     * Static accessor used by the anonymous property provider to reach the outer instance's map.
     */
    static HashMap getCommonProperties(OneTrackTracker tracker) {
        return tracker.commonProperties;
    }

    /**
     * Builds an APP-mode instance; init calls this before creating the PLUGIN-mode instance that
     * it keeps in oneTrack.
     */
    private void initConfig(Context context) {
        OneTrack.createInstance(context, new Configuration.Builder().setAppId("<ONETRACK_APP_ID>").setMode(OneTrack.Mode.APP).setExceptionCatcherEnable(true).build());
    }

    private void setDauEventHook(String eventName) {
        // Only an event whose name exactly equals eventName counts as a custom DAU event;
        // recommend-event checks keep the default behaviour.
        this.oneTrack.setEventHook(new DefaultEventHook() {
            @Override
            public boolean isCustomDauEvent(String event) {
                return TextUtils.equals(event, eventName);
            }

            @Override
            public boolean isRecommendEvent(String event) {
                return super.isRecommendEvent(event);
            }
        });
    }

    @Override
    public void recordCountEvent(String event) {
        if (this.enabled) {
            try {
                HashMap hashMap = new HashMap();
                // Count events always carry the device model and the app version name, read from
                // the shared application context.
                hashMap.put("phone_device", Build.DEVICE);
                hashMap.put("drariro_version", CommonUtil2.getAppVersionName(DrariRoApplication.getSharedAppContext()));
                this.oneTrack.track(event, hashMap);
            } catch (Exception e) {
                Log.e("ML::OneTrackImpl", "recordCountEvent error");
            }
        }
    }

    @Override
    public void init(Context context) {
        // Once enabled, later init calls do nothing, so the instance is created at most once until
        // release.
        if (!this.enabled) {
            boolean isOwnerUser = CommonUtil2.isOwnerUser();
            boolean isUserAMonkey = ActivityManager.isUserAMonkey();
            Log.i("ML::OneTrackImpl", "cn&global stat condition: mainSpace=" + isOwnerUser + ", monkey=" + isUserAMonkey);
            // Monkey test runs and secondary users never enable tracking.
            if (isOwnerUser && !isUserAMonkey) {
                boolean isInterconnectionPrivacy = PrefWrapper.isCTAAgreed(DrariRoApplication.getSharedAppContext());
                Log.i("ML::OneTrackImpl", "cn stat condition: cta=" + isInterconnectionPrivacy);
                if (isInterconnectionPrivacy) {
                    Log.i("ML::OneTrackImpl", "OneTrack init start");
                    try {
                        OneTrack.Mode mode = OneTrack.Mode.PLUGIN;
                        initConfig(context);
                        Log.i("ML::OneTrackImpl", "OneTrack init mode=" + mode);
                        this.oneTrack = OneTrack.createInstance(context, new Configuration.Builder().setAppId("<ONETRACK_PLUGIN_APP_ID>").setChannel("miui").setMode(mode).setExceptionCatcherEnable(true).build());
                        OneTrack.setDebugMode(false);
                        // The flag is set before the hook and properties are installed, so the
                        // catch below resets it if any of those later steps throw.
                        this.enabled = true;
                        setDauEventHook("entertainment_dau");
                        this.commonProperties.put("cast_version_code", MiuiSdkHelper.getDrariroVersion());
                        // The provider returns the live map rather than a copy, so later
                        // putProperty calls reach the events sent after them.
                        this.oneTrack.setDynamicCommonProperty(new OneTrack.ICommonPropertyProvider() {
                            @Override
                            public Map getDynamicProperty(String event) {
                                return OneTrackTracker.getCommonProperties(OneTrackTracker.this);
                            }
                        });
                        Log.i("ML::OneTrackImpl", "OneTrack init success");
                    } catch (Exception e) {
                        this.enabled = false;
                        Log.e("ML::OneTrackImpl", "OneTrack init error: ", e);
                    }
                } else {
                    Log.i("ML::OneTrackImpl", "OneTrack init ignore");
                }
            } else {
                Log.i("ML::OneTrackImpl", "OneTrack init ignore");
            }
        }
    }

    @Override
    public void putProperty(String key, Object value) {
        // Not gated on enabled: the property is stored even while tracking is off and is sent once
        // events flow.
        this.commonProperties.put(key, value);
    }

    @Override
    public void recordNumericEvent(String event, long value) {
        if (this.enabled) {
            try {
                HashMap hashMap = new HashMap();
                // The value is boxed under the fixed key numeric_parameter; string events use
                // string_parameter in the same way.
                hashMap.put("numeric_parameter", Long.valueOf(value));
                this.oneTrack.track(event, hashMap);
            } catch (Exception e) {
                Log.e("ML::OneTrackImpl", "trackEvent error");
            }
        }
    }

    @Override
    public void recordEvent(String event) {
        if (this.enabled) {
            try {
                // Plain events send no parameter map.
                this.oneTrack.track(event, null);
            } catch (Exception e) {
                Log.e("ML::OneTrackImpl", "trackEvent error");
            }
        }
    }

    @Override
    public void recordStringEvent(String event, String value) {
        if (this.enabled) {
            try {
                HashMap hashMap = new HashMap();
                hashMap.put("string_parameter", value);
                this.oneTrack.track(event, hashMap);
            } catch (Exception e) {
                Log.e("ML::OneTrackImpl", "trackEvent error");
            }
        }
    }

    @Override
    public void logStartEvent(String event) {
    }

    @Override
    public void logEndEvent(String event) {
    }

    @Override
    public void release() {
        if (this.enabled) {
            Log.i("ML::OneTrackImpl", "OneTrack release");
            // Clearing the flag lets a later init run its full checks again, while
            // setDisable(true) switches OneTrack off globally.
            this.enabled = false;
            OneTrack.setDisable(true);
        }
    }

    @Override
    public void track(String event, Map map) {
        if (this.enabled) {
            try {
                // The caller's map is passed through unchanged, without the device and version
                // fields that recordCountEvent adds.
                this.oneTrack.track(event, map);
            } catch (Exception e) {
                Log.e("ML::OneTrackImpl", "recordCountEvent error");
            }
        }
    }
}
