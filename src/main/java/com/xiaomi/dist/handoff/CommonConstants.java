/*
 * Shared constants for handoff: a log tag prefix, permission and action names, an intent extra
 * key, relay types, the app-meta provider authority, and the method names and bundle keys used by
 * that provider's call interface. Two annotations restrict int values to the listed flags and
 * session states.
 */
package com.xiaomi.dist.handoff;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class CommonConstants {
    /**
     * Prepended to class tags; for example, TAG_PREF plus AppMetaProvider gives
     * ho_AppMetaProvider.
     */
    public static final String TAG_PREF = "ho_";

    public static final String PERMISSION_APP_HANDOFF = "com.xiaomi.dist.permission.ACCESS_APP_HANDOFF";

    public static final String PERMISSION_HANDOFF_CONTROL = "com.xiaomi.dist.permission.ACCESS_HANDOFF_CONTROL";

    public static final String ACTION_HANDOFF_CONTROL = "com.xiaomi.dist.intent.action.HANDOFF_CONTROL";

    public static final String ACTION_APP_HANDOFF = "com.xiaomi.dist.intent.action.APP_HANDOFF";
    public static final String ACTION_APP_HANDOFF_ON = "com.xiaomi.dist.intent.action.APP_HANDOFF_ON";
    public static final String ACTION_APP_HANDOFF_OFF = "com.xiaomi.dist.intent.action.APP_HANDOFF_OFF";

    public static final String EXTRA_REF_TAG = "com.xiaomi.dist.intent.extra.REF_TAG";

    /**
     * Each relay type is a distinct bit, so both types can be held together in one int as 0x3.
     */
    public static final int RELAY_TYPE_NATIVE = 0x1;
    public static final int RELAY_TYPE_MIRROR = 0x2;

    public static final String PERMISSION_ACCESS_APP_META = "com.xiaomi.dist.permission.ACCESS_APP_META";

    public static final String AUTHORITIES_APP_META = "com.xiaomi.dist.provider.app_meta";

    /**
     * These names are passed as the method argument of the provider's call and select the branch
     * of its switch.
     */
    public static final class AppMetaMethod {
        public static final String GET_APP_INFO = "getAppInfo";
        public static final String GET_APP_ID = "getAppId";
    }

    /**
     * Bundle keys for call extras and results; the provider itself reads or writes only appId and
     * androidPackageName.
     */
    public static final class AppMetaParams {
        public static final String KEY_APP_ID = "appId";
        public static final String KEY_ANDROID_PACKAGE_NAME = "androidPackageName";
        public static final String KEY_WINDOWS_PACKAGE_NAME = "winPackageName";
        public static final String KEY_NAME = "name";
        public static final String KEY_DEF_ICON = "iconUri";
        public static final String KEY_SUPPORT_HANDOFF = "supportHandoff";
        public static final String KEY_EXT_META_PAD = "extMetaPad";
        public static final String KEY_EXT_META_PAD_ID = "extMetaPadId";
        public static final String KEY_EXT_META_PHONE = "extMetaPhone";
        public static final String KEY_EXT_META_PHONE_ID = "extMetaPhoneId";
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({HandoffFlag.DEFAULT, HandoffFlag.HANDOFF_ONLY, HandoffFlag.WEB_VIEW_COMPATIBLE})
    public @interface HandoffFlag {
        int DEFAULT = 0x0;
        // The flag values are single bits like the relay types, and DEFAULT means no bit is set.
        int HANDOFF_ONLY = 0x1;
        int WEB_VIEW_COMPATIBLE = 0x2;
    }

    /**
     * With SOURCE retention these IntDef checks exist only for compile-time tooling; any int is
     * accepted at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SessionState.ACTIVE, SessionState.INACTIVE, SessionState.DESTROYED})
    public @interface SessionState {
        int ACTIVE = 0x0;
        int INACTIVE = 0x1;
        int DESTROYED = 0x2;
    }
}
