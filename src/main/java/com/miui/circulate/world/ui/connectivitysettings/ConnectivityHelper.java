/*
 * Reads and writes the interconnection feature switches kept in secure settings. It decides which
 * features a device supports from build flags, device names, other packages' meta-data and
 * Bluetooth, and it tells other packages when a switch changes. Most methods are stateless static
 * checks over a Context. The exceptions are a cached LE advertising result and a tracked-switch
 * map that init clears, trackSwitch fills and getSwitchStates serializes. Turning the connection
 * service on or off follows a fixed order: write the setting, send one package-scoped broadcast
 * per package from getSharePackageList, then send a separate continuity broadcast.
 */
package com.miui.circulate.world.ui.connectivitysettings;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.window.embedding.ActivityFilter;
import androidx.window.embedding.ActivityRule;
import androidx.window.embedding.RuleController;
import androidx.window.embedding.SplitController;

import circulate.logutil.CirculateLog;
import com.miui.circulate.world.utils.WindowUiUtils;

import app.devicesettings.SettingDataController;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.Set;


import miuix.core.util.SystemProperties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import session.DeviceLevelUtil;
import session.MiuiBuildUtil;

public abstract class ConnectivityHelper {
    private static final String TAG = "ConnectivityHelper";

    /**
     * Device names compared against Build.DEVICE by isDeviceInPresetList.
     * MiuiBuildUtil.isInternationalBuild picks which of the two lists applies.
     */
    private static final List<String> defaultDeviceList = new ArrayList<>();
    private static final List<String> tabletDeviceList = new ArrayList<>();
    private static final List<String> yunluoDevices = new ArrayList<>();
    /**
     * Public and mutable. isRelayDeviceModel reads it, so adding a name here lets
     * isRelayCallSupported accept that device even when it is a tablet.
     */
    public static final List<String> relayDeviceModels = new ArrayList<>();

    static {
        defaultDeviceList.add("yudi");
        defaultDeviceList.add("sheng");
        defaultDeviceList.add("jinghu");
        defaultDeviceList.add("muyu");
        defaultDeviceList.add("uke");
        defaultDeviceList.add("violin");
        defaultDeviceList.add("piano");
        defaultDeviceList.add("yupei");

        tabletDeviceList.add("sheng");
        tabletDeviceList.add("muyu");
        tabletDeviceList.add("uke");
        tabletDeviceList.add("piano");
        tabletDeviceList.add("yupei");

        yunluoDevices.add("yunluo");

        relayDeviceModels.add("ruan");
        relayDeviceModels.add("taiko");
        relayDeviceModels.add("koto");
    }

    /**
     * Caches only a positive answer of isLeExtendedAdvertisingSupported. A false value is not
     * treated as final, so the check runs again on the next call.
     */
    private static boolean leExtendedAdvertisingSupported = false;

    /**
     * Activity class names, paired with PkgName values to build explicit components.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ClsName {
        String SHARE_LAUNCHER = "com.xiaomi.mirror.settings.SettingsPageActivity";
        String MIRROR_LOG = "com.xiaomi.mirror.settings.SettingsLogOptionsActivity";
        String NFC_SHARE = "com.xiaomi.mirror.settings.nfc.NFCGuideActivity";
        String SCREEN_CAST = "com.drariro.ui.setting.SettingActivity";
        String SCREEN_CAST_HELP = "com.drariro.ui.activity.SpecificationOptActivity";
        String CORP_NETWORK = "com.android.settings.wifi.tether.AccountApSettingsActivity";
        String MI_SHARE = "com.miui.mishare.activity.MiShareSettingsActivity";
        String FEATURE_NOTIFICATION = "com.miui.circulate.world.ui.connectivitysettings.Notification.FeatureNotificationActivity";
    }

    /**
     * Several entries hold the same package string, so constants with different names can address
     * the same receiver.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PkgName {
        String DRARIRO = "com.drariro.service";
        String MIRROR = "com.xiaomi.mirror";
        String SCREEN_CAST = "com.drariro.service";
        String CORP_PHONE = "com.android.phone";
        String CORP_NETWORK = "com.android.settings";
        String PHONE = "com.android.phone";
        String INCALL = "com.android.incallui";
        String TRUST_SERVICE = "com.xiaomi.trustservice";
        String MI_CONNECT = "com.xiaomi.mi_connect_service";
        String MI_HOME = "com.miui.home";
        String CAR_MIS = "com.xiaomi.mis";
        String SHARE_CLIPBOARD = "com.drariro.service";
        String RELAY_APP = "com.drariro.service";
        String MI_SHARE = "com.miui.mishare.connectivity";
        String MI_SHOW = "com.xiaomi.mihomemanager";
        String SHARE_NOTIFICATION_IPHONE = "com.drariro.service";
        String SHARE_NOTIFICATION = "com.xiaomi.mi_connect_service";
        String PORTAL = "com.miui.contentextension";
        String SHARE_LAUNCHER = "com.xiaomi.mirror";
        String SHARE_FILE = "com.drariro.service";
        String NFC_SHARE = "com.xiaomi.mirror";
        String SETTINGS = "com.android.settings";
        String SHARE_CAMERA = "com.drariro.service";
    }

    /**
     * Actions come in ON/OFF pairs, and broadcastSwitchChange picks one of a pair from the enabled
     * flag.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BroadcastAction {
        String CONNECTION_SERVICE_STATE_ON = "com.drariro.service.connectivity.CONNECTION_SERVICE_CHANGED_ON";
        String CONNECTION_SERVICE_STATE_OFF = "com.drariro.service.connectivity.CONNECTION_SERVICE_CHANGED_OFF";
        String CORP_PHONE_STATE_ON = "com.drariro.service.connectivity.CORP_PHONE_STATE_CHANGED_ON";
        String CORP_PHONE_STATE_OFF = "com.drariro.service.connectivity.CORP_PHONE_STATE_CHANGED_OFF";
        String SHARE_CLIPBOARD_STATE_ON = "com.drariro.service.connectivity.SHARE_CLIPBOARD_STATE_CHANGED_ON";
        String SHARE_CLIPBOARD_STATE_OFF = "com.drariro.service.connectivity.SHARE_CLIPBOARD_STATE_CHANGED_OFF";
        String RELAY_APP_STATE_ON = "com.drariro.service.connectivity.RELAY_APP_STATE_CHANGED_ON";
        String RELAY_APP_STATE_OFF = "com.drariro.service.connectivity.RELAY_APP_STATE_CHANGED_OFF";
        String SHARE_FILE_STATE_ON = "com.drariro.service.connectivity.SHARE_FILE_STATE_CHANGED_ON";
        String SHARE_FILE_STATE_OFF = "com.drariro.service.connectivity.SHARE_FILE_STATE_CHANGED_OFF";
        String SHARE_LAUNCHER_STATE_ON = "com.drariro.service.connectivity.SHARE_LAUNCHER_STATE_CHANGED_ON";
        String SHARE_LAUNCHER_STATE_OFF = "com.drariro.service.connectivity.SHARE_LAUNCHER_STATE_CHANGED_OFF";
        String SHARE_CAMERA_STATE_ON = "com.drariro.service.connectivity.SHARE_CAMERA_STATE_CHANGED_ON";
        String SHARE_CAMERA_STATE_OFF = "com.drariro.service.connectivity.SHARE_CAMERA_STATE_CHANGED_OFF";
        String SHARE_NOTIFICATION_IPHONE_STATE_ON = "com.drariro.service.connectivity.SHARE_NOTIFICATION_IPHONE_STATE_CHANGED_ON";
        String SHARE_NOTIFICATION_IPHONE_STATE_OFF = "com.drariro.service.connectivity.SHARE_NOTIFICATION_IPHONE_STATE_CHANGED_OFF";
        String SHARE_NOTIFICATION_LOCAL_STATE_ON = "com.drariro.service.connectivity.SHARE_NOTIFICATION_LOCAL_STATE_CHANGED_ON";
        String SHARE_NOTIFICATION_LOCAL_STATE_OFF = "com.drariro.service.connectivity.SHARE_NOTIFICATION_LOCAL_STATE_CHANGED_OFF";
        String SHARE_NOTIFICATION_STATE_ON = "com.drariro.service.connectivity.SHARE_NOTIFICATION_STATE_CHANGED_ON";
        String SHARE_NOTIFICATION_STATE_OFF = "com.drariro.service.connectivity.SHARE_NOTIFICATION_STATE_CHANGED_OFF";
        String ENABLE_STATIC_MICONNECT_CHANGED = "com.xiaomi.continuity.ENABLE_STATIC_MICONNECT_CHANGED";

        String INTERCONNECTION_REVOKE_PRIVACY = "com.drariro.service.interconnection.REVOKE_PRIVACY";
    }

    /**
     * Meta-data keys that the support checks below read from other packages' manifests through
     * MetaDataUtils.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MetaData {
        String CORP_NETWORK_STATE = "is_support_lyra_account_ap_service";
        String RELAY_APP_STATE = "is_support_handoff";
        String SHARE_CLIPBOARD_STATE = "is_support_miui_universal_clipboard";
        String SHARE_FILE_STATE = "is_support_device_to_device_file_access";
        String SHARE_LAUNCHER_STATE = "com.xiaomi.mirror.is_support_desktop";
        String SHARE_NOTIFICATION_STATE = "com.xiaomi.continuity.VERSION_NAME";
        String RELAY_CALL_PHONE = "phone.supportRelay";
        String RELAY_CALL_INCALL = "incall.supportRelay";
    }

    /**
     * Mirrors the integers stored in secure settings. isRelayCallSupported compares meta-data
     * against ENABLE, while the visibility checks compare against the literal -1.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
        int UNDEFINED = -1;
        int DISABLE = 0;
        int ENABLE = 1;
    }

    /**
     * Secure settings keys. Most hold 0/1 switch states, but LAST_REPORT_TIME holds a millisecond
     * timestamp, INTERCONNECTION_PRIVACY_USER_LOG a text entry and
     * PACKAGE_OPEN_CONNECTION_SERVICE_SWITCH a package name.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SettingKey {
        String CONNECTION_SERVICE = "pref_key_connectivity_service_state";
        String RELAY_APP = "pref_key_connectivity_relay_app_state";
        String CORP_PHONE = "pref_key_connectivity_relay_call_state";
        String CORP_NETWORK = "pref_key_connectivity_corp_network_state";
        String CORP_NETWORK_AUTO_SHARE = "pref_key_easy_tether_auto_connect_state";
        String SHARE_LAUNCHER = "pref_key_share_launcher_switch";
        String SHARE_CLIPBOARD = "pref_key_connectivity_share_clipboard_state";
        String SHARE_FILE = "pref_key_connectivity_share_file_state";
        String SHARE_LAUNCHER_OLD = "pref_key_mirror_switch";
        String SHARE_CAMERA = "pref_key_connectivity_share_camera_state";
        String SHARE_LAUNCHER_MIRROR_SEAT = "pref_key_mirror_seat";
        String SHARE_NOTIFICATION = "pref_key_connectivity_share_notification_state";
        String SHARE_NOTIFICATION_IPHONE = "pref_key_connectivity_share_notification_iphone_state";
        String SHARE_NOTIFICATION_LOCAL = "pref_key_connectivity_share_notification_local_state";
        String SHARE_NOTIFICATION_CROSS_POWER = "pref_key_cross_notify_power_state";
        String SHARE_NOTIFICATION_MI_PHONE = "pref_key_connectivity_share_notification_mi_phone_state";
        String INTERCONNECTION_PRIVACY = "settings_key_interconnection_privacy_state";
        String PACKAGE_OPEN_CONNECTION_SERVICE_SWITCH = "pref_key_package_open_connection_service_switch";
        String MI_SHARE = "mishare_switch_status";
        String MIS_CAR = "pref_key_connectivity_connect_car_state";
        String LAST_REPORT_TIME = "pref_key_last_report_time";
        String VTCAMERA_CAMERA = "VTCAMERA_CAMERA_STATUS";
        String SUPPORT_DIST_FILES_PERMISSION_STATE = "supportDistFiles";
        String HYPER_CONNECT_PERMISSION = "pref_key_hyper_connect_permission";
        String INTERCONNECTION_PRIVACY_USER_LOG = "settings_key_interconnection_privacy_user_log";

        String KEY_CAST_PRIVATE = "screen_project_private_on";


    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CheckBoxPrefKey {
        String CONNECTION_SERVICE = "check_box_pref_key_connection_service";
        String MAIN_FEATURE_SWITCH = "check_box_pref_key_main_feature_switch";
        String FEATURE_NOTIFICATION_TO_MI_DEVICE_SWITCH = "check_box_pref_key_to_mi_device_switch";
    }

    /**
     * Every key here starts with PREFIX, which stripTextPrefix relies on when it cuts a fixed
     * number of characters.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TextPrefKey {
        String CONNECT_PRIVACY = "text_pref_key_" + "connect_privacy";
        String PREFIX = "text_pref_key_";
        String MI_SHARE = PREFIX + "mi_share";
        String RELAY_APP = PREFIX + "relay_app";
        String CORP_NETWORK = PREFIX + "corp_network";
        String CORP_PHONE = PREFIX + "corp_phone";
        String SCREEN_CAST = PREFIX + "screen_cast";
        String SHARE_LAUNCHER = PREFIX + "share_launcher";
        String SHARE_CLIPBOARD = PREFIX + "share_clipboard";
        String SHARE_FILE = PREFIX + "share_file";
        String SHARE_CAMERA = PREFIX + "share_camera";
        String NFC_SHARE = PREFIX + "nfc_share";
        String SHARE_NOTIFICATION = PREFIX + "share_notification";
        String FEATURE_NOTIFICATION_HELP = PREFIX + "notification_help";
        //notification_more_local_iPhone
        String SHARE_NOTIFICATION_MORE_LOCAL_IPHONE = PREFIX + "notification_more_local_iPhone";
        String SHARE_NOTIFICATION_MORE_OTHER_MI_LOCAL = PREFIX + "notification_more_other_mi_local";
        String SHARE_NOTIFICATION_MORE_LOCAL_OTHER_MI = PREFIX + "notification_more_local_other_mi";
        //notification_more_iPhone_local
        String SHARE_NOTIFICATION_MORE_IPHONE_LOCAL = PREFIX + "notification_more_iPhone_local";
        String SHARE_UNLOCK = PREFIX + "share_unlock";



    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CategoryPrefKey {
        String FEATURE_MANAGE = "category_pref_key_feature_manage";
        String FEATURE_NOTIFICATION_TO_MI_DEVICE = "category_pref_key_to_mi_device";
    }

    /**
     * Returns a boxed Boolean with three outcomes: false on tablets without querying, the
     * provider's "key_is_device_allowed" flag (false when absent), or null when the call throws or
     * returns no bundle. The null bundle case ends here because the resulting exception is caught.
     * Callers must check for null before unboxing.
     */
    public static Boolean isCameraDeviceAllowed(Context context) {
        try {
            // pad 不支持，直接返回false
            if (MiuiBuildUtil.isTablet) {
                return false;
            }
            // The provider is called with no argument and no extras; only the method name selects
            // the query.
            Uri uri = Uri.parse("content://com.drariro.service.dist.camerainfoprovider");
            return context.getContentResolver().call(uri, "method_is_device_allowed", null, null)
                    .getBoolean("key_is_device_allowed", false);
        } catch (Exception e) {
            CirculateLog.error(TAG, "NameNotFound:", e);
        }
        return null;
    }

    //距上次上报超过7天时记录当前时间并返回true
    public static boolean isReportDue(Context context) {
        //上次上报时间
        final long lastReportTime = Settings.Secure.getLong(
                context.getContentResolver(),
                SettingKey.LAST_REPORT_TIME, 0);
        CirculateLog.info(TAG, "lastVisitTime:" + lastReportTime);
        //当前时间
        final long currentTime = System.currentTimeMillis();
        // Integer division counts whole elapsed days, so the check needs 8 full days. 7.9 days
        // gives 7 and returns false; 8.0 days gives 8 and returns true. A missing setting reads as
        // 0, so the very first call returns true and stores the current time.
        if ((currentTime - lastReportTime) / (1000 * 60 * 60 * 24) > 7) {
            // Storing the time here restarts the window, so a second call right after this one
            // returns false.
            Settings.Secure.putLong(
                    context.getContentResolver(),
                    SettingKey.LAST_REPORT_TIME, currentTime);
            return true;
        }
        return false;
    }

    /**
     * A missing setting reads as -1, so the service counts as enabled only after a 1 has been
     * written, for example by setConnectionServiceEnabled(true).
     */
    public static boolean isConnectionServiceEnabled(Context context) {
        int state = Settings.Secure.getInt(
                context.getContentResolver(),
                ConnectivityHelper.SettingKey.CONNECTION_SERVICE, -1);
        CirculateLog.info(TAG, "connection service state:" + state);
        return state == 1;
    }

    /**
     * Unlike the other readers, a missing key defaults to 1, so a feature switch that was never
     * written reports as on.
     */
    public static int getConnectionState(Context context, String key) {
        int state = Settings.Secure.getInt(context.getContentResolver(), key, 1);
        CirculateLog.info(TAG, "featureKey:" + key + ", connection state:" + state);
        return state;
    }

    /**
     * True only after enableInterconnectionPrivacy, or another writer, stores 1. A missing key or
     * a stored 0 gives false.
     */
    public static boolean isInterconnectionPrivacyAccepted(Context context) {
        int state = Settings.Secure.getInt(
                context.getContentResolver(),
                ConnectivityHelper.SettingKey.INTERCONNECTION_PRIVACY, -1);
        CirculateLog.info(TAG, "connection cta state:" + state);
        return state == 1;
    }

    public static void writeInterconnectionPrivacyUserLog(Context context) {
        long currentTime = System.currentTimeMillis();
        // Produces "VendorSmartHub_", a timestamp of year-month-day-hour:minute:second in the
        // default time zone, then "_1". Each call overwrites the previous entry.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
        String log = "VendorSmartHub_" + dateFormat.format(new Date(currentTime)) + "_1";
        Settings.Secure.putString(context.getContentResolver(),
                SettingKey.INTERCONNECTION_PRIVACY_USER_LOG, log);
    }

    /**
     * Stored as 1 or 0. cleanSwitchState resets it to 0.
     */
    public static void setCrossNotifyPowerState(Context context, boolean crossNotifyPower) {
        Settings.Secure.putInt(context.getContentResolver(), SettingKey.SHARE_NOTIFICATION_CROSS_POWER, crossNotifyPower ? 1 : 0);
    }

    /**
     * Constant predicates that ignore the context but share the Context-to-boolean shape of the
     * support checks.
     */
    public static boolean isAlwaysSupported(Context context) {
        return true;
    }

    public static boolean isNeverSupported(Context context) {
        return false;
    }

    /**
     * Lite V2 hubs are excluded before the meta-data lookup. Lite V1 is not checked here, unlike
     * in isContinuityVersionPresent.
     */
    public static boolean isDesktopSupported(Context context) {
        return !DeviceLevelUtil.isSmartHubLiteV2() &&
                MetaDataUtils.getBooleanMetaData(context, PkgName.MIRROR,
                        ConnectivityHelper.MetaData.SHARE_LAUNCHER_STATE
                );
    }

    /**
     * Checks only that the string meta-data key exists in that package, not its value. Lite V1
     * hubs short-circuit to false.
     */
    public static boolean isContinuityVersionPresent(Context context) {
        return !DeviceLevelUtil.isSmartHubLiteV1() &&
                MetaDataUtils.hasStringMetaData(context, PkgName.MI_CONNECT,
                        ConnectivityHelper.MetaData.SHARE_NOTIFICATION_STATE);
    }

    public static boolean isHandoffSupported(Context context) {
        // Both lite hub versions are excluded before the drariro meta-data is read.
        return !DeviceLevelUtil.isSmartHubLiteV2() && !DeviceLevelUtil.isSmartHubLiteV1() &&
                MetaDataUtils.getBooleanMetaData(context, PkgName.DRARIRO,
                        ConnectivityHelper.MetaData.RELAY_APP_STATE);
    }


    /**
     * Excludes only lite V1, whereas isHandoffSupported excludes both lite versions.
     */
    public static boolean isUniversalClipboardSupported(Context context) {
        return !DeviceLevelUtil.isSmartHubLiteV1() &&
                MetaDataUtils.getBooleanMetaData(context, PkgName.DRARIRO,
                        ConnectivityHelper.MetaData.SHARE_CLIPBOARD_STATE);
    }

    public static boolean isDistFilesSupported(Context context) {

        try {
            // Read without a default, so a missing key throws SettingNotFoundException. That case
            // and a stored 0 both return false. Any other stored value, such as 2, falls through
            // and the drariro meta-data decides.
            if (Settings.Secure.getInt(context.getContentResolver(),
                    SettingKey.SUPPORT_DIST_FILES_PERMISSION_STATE) == 0) return false;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }

        return MetaDataUtils.getBooleanMetaData(context, PkgName.DRARIRO,
                ConnectivityHelper.MetaData.SHARE_FILE_STATE);
    }

    public static boolean isRelayCallSupported(Context context) {
        if (DeviceLevelUtil.isSmartHubLiteV1()) {
            return false;
        }
        // Both integers come from other packages' meta-data. Any value of State.ENABLE (1) or more
        // counts as support.
        int iphoneRelayCallState = MetaDataUtils.getIntMetaData(context, PkgName.PHONE,
                MetaData.RELAY_CALL_PHONE);
        int androidRelayCallState = MetaDataUtils.getIntMetaData(context, PkgName.INCALL,
                MetaData.RELAY_CALL_INCALL);
        // International builds need only the phone-package value, while other builds need both the
        // phone and in-call values. Example: phone 1 and in-call 0 gives true on an international
        // build and false otherwise.
        if (MiuiBuildUtil.isInternationalBuild) {
            return isRelayDeviceModel() && iphoneRelayCallState >= State.ENABLE;
        }
        return isRelayDeviceModel() && androidRelayCallState >= State.ENABLE && iphoneRelayCallState >= State.ENABLE;
    }

    /**
     * Depends only on the lite V1 flag; no region value is read.
     */
    public static boolean isAllowedRegion() {
        return !DeviceLevelUtil.isSmartHubLiteV1();
    }


    public static boolean isCorpNetworkSupported(Context context) {
        if (DeviceLevelUtil.isSmartHubLiteV1()) {
            return false;
        }
        // The && chain short-circuits. isLeExtendedAdvertisingSupported, which may query Bluetooth
        // and fill its cache, runs only on non-tablets whose settings package declares the
        // meta-data.
        return !MiuiBuildUtil.isTablet &&
                MetaDataUtils.getBooleanMetaData(context, PkgName.CORP_NETWORK,
                        MetaData.CORP_NETWORK_STATE) && isLeExtendedAdvertisingSupported();
    }

    public static boolean isMiShareVisible(Context context) {
        boolean visible = false;
        try {
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName(PkgName.MI_SHARE, ClsName.MI_SHARE);
            intent.setComponent(componentName);
            PackageManager packageManager = context.getPackageManager();
            // Visible when the explicit MI_SHARE component resolves and its enabled setting is
            // anything but explicitly disabled, so the default state also counts. Any exception
            // leaves the result false.
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            visible = !activities.isEmpty() && packageManager.getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        } catch (Exception e) {
            CirculateLog.error(TAG, "isVisibleMiShare error ", e);
        }
        return visible;
    }

    /**
     * -1 is both the missing-key default and the value cleanSwitchState writes to the iPhone and
     * local keys. After a reset those two rows are hidden, while this main row, reset to 0, stays
     * visible.
     */
    public static boolean isShareNotificationVisible(Context context) {
        int state = Settings.Secure.getInt(context.getContentResolver(), SettingKey.SHARE_NOTIFICATION, -1);
        CirculateLog.info(TAG, "isVisibleShareNotification:" + state);
        return state != -1;
    }

    public static boolean isShareNotificationIphoneVisible(Context context) {
        // Reads the same key as SettingKey.SHARE_NOTIFICATION_IPHONE, written out as a literal.
        int state = Settings.Secure.getInt(context.getContentResolver(), "pref_key_connectivity_share_notification_iphone_state", -1);
        CirculateLog.info(TAG, "isVisibleShareNotificationIphone:" + state);
        return state != -1;
    }

    public static boolean isShareNotificationLocalVisible(Context context) {
        int state = Settings.Secure.getInt(context.getContentResolver(), SettingKey.SHARE_NOTIFICATION_LOCAL, -1);
        CirculateLog.info(TAG, "isVisibleShareNotificationLocal:" + state);
        return state != -1;
    }

    /**
     * True when any one of three flags holds: international build, tablet, or any lite hub.
     */
    public static boolean isInternalBuild(Context context) {
        return MiuiBuildUtil.isInternationalBuild
                || MiuiBuildUtil.isTablet
                || DeviceLevelUtil.isSmartHubLite();
    }

    /**
     * International builds look in tabletDeviceList and other builds in defaultDeviceList.
     * List.contains uses equals, so the match against Build.DEVICE is exact and case-sensitive.
     */
    public static boolean isDeviceInPresetList() {
        return (MiuiBuildUtil.isInternationalBuild ? tabletDeviceList
                : defaultDeviceList).contains(Build.DEVICE);
    }

    /**
     * Any non-tablet passes; a tablet passes only when its name is in relayDeviceModels.
     */
    private static boolean isRelayDeviceModel() {
        return relayDeviceModels.contains(Build.DEVICE) || !MiuiBuildUtil.isTablet;
    }

    public static boolean isLeExtendedAdvertisingSupported() {
        if (leExtendedAdvertisingSupported) {
            return true;
        }

        // Devices that are not lite hubs are reported as supported without asking the adapter, and
        // that answer is cached.
        if (!DeviceLevelUtil.isSmartHubLite()) {
            leExtendedAdvertisingSupported = true;
            return true;
        }

        // Lite hubs ask the default adapter. No adapter, or no support, yields false, which is not
        // cached, so a later call asks again.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        leExtendedAdvertisingSupported = adapter != null && adapter.isLeExtendedAdvertisingSupported();
        CirculateLog.info(TAG, "isLeExtendedAdvertisingSupported：" + leExtendedAdvertisingSupported);
        return leExtendedAdvertisingSupported;
    }

    public static String getSwitchStatusJson(Context context) {
        JSONArray switchArray = new JSONArray();
        // Each row pairs a report label with a settings key, and the JSON array keeps this row
        // order.
        String[][] mRelationship = new String[][]{
                {"互联互通服务", SettingKey.CONNECTION_SERVICE},
                {"投屏", SettingKey.MI_SHARE},
                {"通信共享", SettingKey.CORP_NETWORK},
                {"妙享桌面", SettingKey.SHARE_LAUNCHER},
                {"应用接力", SettingKey.RELAY_APP},
                {"跨设备通知", SettingKey.SHARE_NOTIFICATION},
                {"跨设备通话", SettingKey.CORP_PHONE},
                {"跨设备文件", SettingKey.SHARE_FILE},
                {"跨设备剪贴板", SettingKey.SHARE_CLIPBOARD},
                {"跨设备相机", SettingKey.SHARE_CAMERA}
        };
        for (String[] item : mRelationship) {
            JSONObject switchObject = new JSONObject();
            // Each object has a "function" label and a "status" text from getSwitchStatusText. A
            // JSONException skips only that row, so the array can hold fewer than ten objects.
            try {
                switchObject.put("function", item[0]);
                switchObject.put("status", getSwitchStatusText(context, item[1]));
                switchArray.put(switchObject);
            } catch (JSONException e) {
                CirculateLog.error(TAG, "setSwitchContentList error ", e);
            }
        }
        return switchArray.toString();
    }

    public static boolean hasMiuiFlag40(Intent intent) {
        if (intent == null) {
            return false;
        }
        // Tests one bit of the reflectively read flags. When that read fails the flags are 0 and
        // the result is false.
        return (readMiuiFlags(intent) & 0x40) != 0;
    }

    public static boolean isPresentationDevice(Context context) {
        if (MiuiBuildUtil.isInternationalBuild) {
            return isPresentationMode(context);
        }
        // Non-international builds decide from this system property alone: a value containing
        // "_demo" gives true, and a missing property reads as "" and gives false. International
        // builds instead read drariro meta-data.
        return SystemProperties.get("ro.product.mod_device", "").contains("_demo");
    }

    public static Uri getEulaUri() {
        // The locale tag from getLocaleTag fills the single path placeholder.
        return Uri.parse(String.format("https://terms.vendor.example/doc/eula/%s.html", getLocaleTag()));
    }

    /**
     * Uses the same locale tag as the EULA address; international builds get a separate path.
     */
    public static Uri getInterconnectionPrivacyUri() {
        String languageTag = getLocaleTag();
        if (MiuiBuildUtil.isInternationalBuild) {
            return Uri.parse(String.format("https://privacy.vendor.example/interconnect-global/%s", languageTag));
        } else {
            return Uri.parse(String.format("https://privacy.vendor.example/interconnect/%s", languageTag));
        }
    }

    public static String getLocaleTag() {
        // Joins language and country with an underscore, e.g. "en_US". A locale without a country
        // gives a trailing underscore, as in "en_".
        return String.format("%s_%s", Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
    }

    public static void enableInterconnectionPrivacy(Context context) {
        // Writes 1, which isInterconnectionPrivacyAccepted reads as accepted.
        Settings.Secure.putInt(context.getContentResolver(), SettingKey.INTERCONNECTION_PRIVACY, State.ENABLE);
    }

    public static void setConnectionServiceEnabled(Context context, Boolean enabled) {
        // The Boolean parameter is unboxed here, so a null throws before anything is written. The
        // setting is stored before any broadcast, so a receiver that reads it on arrival sees the
        // new value.
        Settings.Secure.putInt(context.getContentResolver(), SettingKey.CONNECTION_SERVICE, enabled ? 1 : 0);
        // Records drariro as the package that last set the switch, whichever value was written.
        Settings.Secure.putString(context.getContentResolver(), SettingKey.PACKAGE_OPEN_CONNECTION_SERVICE_SWITCH, PkgName.DRARIRO);
        // MI_CONNECT is in the share list, so it gets both this broadcast and the continuity
        // broadcast below, each under a different permission.
        broadcastSwitchChangeToAll(context, BroadcastAction.CONNECTION_SERVICE_STATE_ON,
                BroadcastAction.CONNECTION_SERVICE_STATE_OFF, ConnectivityHelper.getSharePackageList(context), enabled);
        broadcastContinuitySwitch(context, BroadcastAction.ENABLE_STATIC_MICONNECT_CHANGED, PkgName.MI_CONNECT, enabled);
    }

    public static void cleanSwitchState(Context context) {
        CirculateLog.info(TAG, "cleanSwitchState");
        ContentResolver contentResolver = context.getContentResolver();
        // Resets to fixed values. Most feature switches become 1; mirror seat, notification,
        // cross-power and tether auto-connect become 0; and the iPhone, local and mi-phone
        // notification keys become -1, which the visibility checks read as hidden. No broadcast is
        // sent, so other packages see the reset only by reading the settings.
        Settings.Secure.putInt(contentResolver, SettingKey.RELAY_APP, 1);
        Settings.Secure.putInt(contentResolver, SettingKey.SHARE_LAUNCHER, 1);
        Settings.Secure.putInt(contentResolver, SettingKey.SHARE_LAUNCHER_OLD, 1);
        Settings.Secure.putInt(contentResolver, ConnectivityHelper.SettingKey.SHARE_LAUNCHER_MIRROR_SEAT, 0);

        Settings.Secure.putInt(contentResolver, ConnectivityHelper.SettingKey.SHARE_NOTIFICATION, 0);
        Settings.Secure.putInt(contentResolver, ConnectivityHelper.SettingKey.SHARE_NOTIFICATION_CROSS_POWER, 0);
        Settings.Secure.putInt(contentResolver, ConnectivityHelper.SettingKey.SHARE_NOTIFICATION_IPHONE, -1);
        Settings.Secure.putInt(contentResolver, SettingKey.SHARE_NOTIFICATION_LOCAL, -1);
        Settings.Secure.putInt(contentResolver, SettingKey.SHARE_NOTIFICATION_MI_PHONE, -1);

        Settings.Secure.putInt(contentResolver, SettingKey.SHARE_CLIPBOARD, 1);
        Settings.Secure.putInt(contentResolver, SettingKey.MIS_CAR, 1);
        Settings.Secure.putInt(contentResolver, SettingKey.CORP_NETWORK, 1);
        Settings.Secure.putInt(contentResolver, SettingKey.CORP_NETWORK_AUTO_SHARE, 0);
        Settings.Secure.putInt(contentResolver, SettingKey.CORP_PHONE, 1);
        Settings.Secure.putInt(contentResolver, SettingKey.SHARE_CAMERA, 1);
        Settings.Secure.putInt(contentResolver, SettingKey.SHARE_FILE, 1);
    }

    /**
     * The context must be an Activity; any other Context type fails the cast below with
     * ClassCastException.
     */
    public static boolean isSplitModeLaunch(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }

        /**
         * isInMultiWindowMode 只检测当前所在应用是否处于分屏模式
         */
        if (((Activity) context).isInMultiWindowMode()) {
            return false;
        }

        if (WindowUiUtils.isSpecialDeviceNotPad()) {
            return false;
        }

        // Requires bit 0x4 of the reflective flags. When hasSplitModeFlag also holds, bit 0x8 of
        // the "miui.extra.splitmode" extra is required as well. Example: flags 0x4 without
        // FLAG_ACTIVITY_NEW_TASK gives true. Flags 0x4|0x8 with the extra absent (0) gives false,
        // and the same flags with extra 0x8 give true.
        return (readMiuiFlags(intent) & 0x4) != 0 && (!hasSplitModeFlag(intent) || (intent.getIntExtra("miui.extra.splitmode", 0) & 0x8) != 0);
    }

    public static void setupCtaSplitRule(Context context) {
        if (context == null) {
            return;
        }
        String packageName = context.getPackageName();
        // Nothing is registered unless the embedding library reports splits as available on this
        // device.
        if (SplitController.getInstance(context).getSplitSupportStatus() != SplitController.SplitSupportStatus.SPLIT_AVAILABLE) {
            return;
        }
        Set<ActivityFilter> rules = new HashSet<>();
        //为 CtaActivity 注册嵌入规则
        ComponentName ctaComponent = new ComponentName(packageName, "com.miui.circulate.world.CtaActivity");
        ActivityFilter splitRule = new ActivityFilter(ctaComponent, null);
        rules.add(splitRule);
        // setAlwaysExpand makes CtaActivity fill the whole task window instead of taking a split
        // pane, even when launched from an embedded activity.
        ActivityRule config = new ActivityRule.Builder(rules).setAlwaysExpand(true).build();
        RuleController.getInstance(context).addRule(config);
    }

    private static boolean isPresentationMode(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().
                    getApplicationInfo(PkgName.DRARIRO, PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.containsKey("is_presentation")) {
                // The value is compared through toString, so both a boolean true and the string
                // "true" match. Any other value, missing meta-data or a missing key falls through
                // to false.
                return "true".equals(metaData.get("is_presentation").toString());
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing drariro package is rethrown unchecked. On international builds
            // isPresentationDevice, getSharePackageList and setConnectionServiceEnabled then throw
            // instead of returning.
            throw new RuntimeException(e);
        }
        return false;
    }

    private static int readMiuiFlags(Intent intent) {
        int flags = 0;
        try {
            // Any failure, including a missing method on this Intent class, is logged and reads as
            // 0, so every bit test on the result is false.
            flags = callObjectMethod(intent, int.class, "getMiuiFlags", (Class<?>[]) null);
        } catch (Exception e) {
            CirculateLog.error(TAG, "getMiuiFlags error ", e);
        }
        return flags;
    }

    private static boolean hasSplitModeFlag(Intent intent) {
        if (intent == null) {
            return false;
        }
        // True when bit 0x8 of the reflective flags or FLAG_ACTIVITY_NEW_TASK is set. For such
        // intents isSplitModeLaunch then also demands the extra's 0x8 bit.
        return (readMiuiFlags(intent) & 0x8) != 0 || (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0;
    }

    public static String getSwitchStatusText(Context context, String key) {
        // getConnectionState defaults a missing key to 1. So an unwritten ordinary switch gets the
        // first label, and an unwritten MI_SHARE key gets the middle one of its three.
        int state = ConnectivityHelper.getConnectionState(context, key);
        // Ordinary switches map exactly 1 to the first label and every other value, including 0
        // and -1, to the second.
        if (!SettingKey.MI_SHARE.equals(key)) {
            return state == 1 ? "开" : "关";
        }
        // MI_SHARE has three labels: one for -1 or 0, one for exactly 1, and one for anything
        // else, such as 2.
        if (state == -1 || state == 0) {
            return "接收关闭";
        } else if (state == 1) {
            return "仅同账号设备";
        } else {
            return "所有人";
        }
    }

    /** Switch states recorded by trackSwitch since the last init, in the order recorded. */
    private static final Map<String, String> trackedSwitches = new LinkedHashMap<>();

    /**
     * The context is not used. Clearing starts a new tracking period, and all three tracking
     * methods synchronize on the class, so a clear cannot interleave with a read.
     */
    public static synchronized void init(Context context) {
        trackedSwitches.clear();
    }

    /** Records the switch's current status text for the next report. */
    public static synchronized void trackSwitch(Context context, String key) {
        // Tracking a key again replaces its text but keeps the key's first-insertion position in
        // the LinkedHashMap.
        trackedSwitches.put(key, getSwitchStatusText(context, key));
    }

    /** The recorded switch states as key=status pairs joined by ';'. */
    public static synchronized String getSwitchStates(Context context) {
        StringBuilder states = new StringBuilder();
        // The ';' goes only between entries. Tracking A then B yields "A=text;B=text", and with
        // nothing tracked the result is "". Separators inside keys or texts are not escaped.
        for (Map.Entry<String, String> entry : trackedSwitches.entrySet()) {
            if (states.length() > 0) states.append(';');
            states.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return states.toString();
    }

    public static String stripTextPrefix(String textPreKey) {
        // Cuts the first 14 characters, the length of PREFIX, without checking that they match.
        // TextPrefKey.SHARE_CAMERA becomes "share_camera", and a string shorter than 14 characters
        // throws StringIndexOutOfBoundsException.
        return textPreKey.substring(TextPrefKey.PREFIX.length());
    }

    public static void broadcastSwitchChangeToAll(Context context,
                                                  String actionOn, String actionOff, List<String> sharePackages, boolean enabled) {
        // Sends one explicit broadcast per package in list order; an empty list sends nothing.
        for (String item : sharePackages) {
            broadcastSwitchChange(context, actionOn, actionOff, item, enabled);
        }
    }

    public static List<String> getSharePackageList(Context context) {
        // Builds a new list on each call: eight packages always, plus MI_SHOW and MI_HOME when
        // isPresentationDevice holds, for ten in total.
        List<String> sharePackages = new ArrayList<>();
        sharePackages.add(PkgName.DRARIRO);
        sharePackages.add(PkgName.MIRROR);
        sharePackages.add(PkgName.SETTINGS);
        sharePackages.add(PkgName.PHONE);
        sharePackages.add(PkgName.CAR_MIS);
        sharePackages.add(PkgName.TRUST_SERVICE);
        sharePackages.add(PkgName.MI_CONNECT);
        sharePackages.add(PkgName.PORTAL);
        if (isPresentationDevice(context)) {
            sharePackages.add(PkgName.MI_SHOW);
            sharePackages.add(PkgName.MI_HOME);
        }
        return sharePackages;
    }

    public static void broadcastSwitchChange(Context context,
                                             String actionOn, String actionOff, String packageName, boolean enabled) {
        Intent intent = new Intent(enabled ? actionOn : actionOff);
        CirculateLog.info(
                TAG,
                "broadcastSwitchStatusChange：" + intent.getAction() +
                        ", package:" + packageName +
                        ", enable:" + enabled);
        // The "state" extra repeats the action choice as 1 or 0. setPackage limits delivery to one
        // package, and only receivers holding the named permission get the intent.
        intent.putExtra("state", enabled ? 1 : 0);
        intent.setPackage(packageName);
        context.sendBroadcast(intent, "miui.permission.USE_INTERNAL_GENERAL_API");
    }

    /**
     * Returns 0 for a null target and for any failure: a missing method, an access error, an
     * exception thrown by the call, or a result that does not cast to int. A null parameterTypes
     * array looks up a no-argument method.
     */
    public static int callObjectMethod(Object object, Class<?> returnType, String name, Class<?>[] parameterTypes, Object... args) {
        int value = 0;
        if (object == null) {
            return value;
        }
        try {
            Method sourceMethod = object.getClass().getMethod(name, parameterTypes);
            sourceMethod.setAccessible(true);
            value = (int) sourceMethod.invoke(object, args);
        } catch (Exception e) {
            CirculateLog.error(TAG, "callObjectMethod error ", e);
        }
        return value;
    }

    public static void broadcastContinuitySwitch(Context context,
                                                 String action, String packageName, boolean enabled) {
        // Unlike broadcastSwitchChange, the action is the same for both values and only the
        // "state" extra carries on or off. Delivery goes to one package under a different
        // permission.
        Intent intent = new Intent(action);
        CirculateLog.info(
                TAG,
                "broadcastSwitchStatusChange：" + intent.getAction() +
                        ", package:" + packageName +
                        ", enable:" + enabled);
        intent.putExtra("state", enabled ? 1 : 0);
        intent.setPackage(packageName);
        context.sendBroadcast(intent, "com.xiaomi.permission.BIND_CONTINUITY_SERVICE");
    }

    public static void removeShareSwitches(SettingDataController controller) {
        // These feature names are exactly what stripTextPrefix returns for
        // TextPrefKey.SHARE_LAUNCHER, SHARE_UNLOCK and SHARE_CAMERA.
        controller.cleanSwitchStateByFeature("share_launcher");
        controller.cleanSwitchStateByFeature("share_unlock");
        controller.cleanSwitchStateByFeature("share_camera");
    }
}
