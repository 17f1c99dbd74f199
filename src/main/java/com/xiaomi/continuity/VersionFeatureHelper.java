/*
 * Builds and reads feature-list JSON strings, and keeps two process-wide sets of feature names.
 * build writes a set of names into a JSON object, and parse reads such a string back into a
 * VersionFeature. getVersion and hasFeature each parse their input again on every call, and
 * nothing parsed is cached. The runtime set is filled by initRuntimeFeature, changed for NFC by
 * onNfcSupportChange and queried through hasRuntimeFeature, which reports NOT_INIT while the set
 * is empty. The SDK set is built once, on the first call to getSdkFeatures, under the class lock.
 */
package com.xiaomi.continuity;

import android.text.TextUtils;
import android.util.ArraySet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionFeatureHelper {

    /**
     * JSON keys shared by build and parse; changing either one breaks reading strings written with
     * the old key.
     */
    private static final String TAG_FEATURES = "features";
    private static final String TAG_VERSION = "version";

    /**
     * Result of parse: a null field means the input was null or empty, could not be parsed, or
     * lacked that key.
     */
    public static class VersionFeature {
        @Nullable
        String version;

        @Nullable
        Set<String> features;

        /**
         * Private so that only parse creates instances.
         */
        private VersionFeature() {}
    }

    /**
     * Copy-on-write set: each add or remove copies the backing array, so readers can iterate while
     * another thread changes the set without a ConcurrentModificationException.
     */
    private static final Set<String> sRuntimeFeature = new CopyOnWriteArraySet<>();

    /**
     * Stays null until the first getSdkFeatures call fills it; guarded by the class lock.
     */
    private static Set<String> sSdkFeatures ;

    /**
     * feature名称定义
     */
    public static class FeatureType {

        // 设备相关功能
        public static final String DEVICE_GET_LINK_ADDRESS_LIST = "device.GET_LINK_ADDRESS_LIST";
        /**
         * These values are the exact strings written by build and matched by contains in
         * hasFeature and hasRuntimeFeature, so changing a value changes what both sides must agree
         * on.
         */
        public static final String DEVICE_DEVICE_INFO_V2 = "device.DEVICE_INFO_V2";
        public static final String DEVICE_DEVICE_POSITION_INFO = "device.DEVICE_POSITION_INFO";

        // 全局通用相关功能
        public static final String GLOBAL_PERMISSION_MISHARE = "global.PERMISSION_MISHARE";

        // 通道相关功能
        public static final String CONFIRM_WITH_USER_DATA = "channel.CONFIRM_WITH_USER_DATA";
        public static final String NOTIFY_QOS_STATUS_CHANGED = "channel.NOTIFY_QOS_STATUS_CHANGED";
        public static final String NOTIFY_SERVER_CONNECTED = "channel.NOTIFY_SERVER_CONNECTED";
        public static final String RECEIVE_WITH_PAYLOAD_INFO = "channel.RECEIVE_WITH_PAYLOAD_INFO";
        public static final String CHANNEL_SUPPORT_SHARE_MEMORY = "channel.SUPPORT_SHARE_MEMORY";
        public static final String CHANNEL_SUPPORT_QOS_DECISION = "channel.RT_SUPPORT_QOS_DECISION";
        public static final String CHANNEL_SUPPORT_REMOTE_CONNECTION =
                "channel.CHANNEL_SUPPORT_REMOTE_CONNECTION";
        public static final String SDK_SUPPORT_USER_SECURITY_KEY =
                "channel.SDK_SUPPORT_USER_SECURITY_KEY";
        public static final String CHANNEL_SUPPORT_WIFI_AWARE_CONNECT =
                "channel.SUPPORT_WIFI_AWARE_CONNECTION_V2";
        public static final String SDK_SUPPORT_NEGOTIATION = "channel.SDK_SUPPORT_NEGOTIATION";
        public static final String CHANNEL_SET_CHANNEL_OPTIONS =
                "channel.CHANNEL_SET_CHANNEL_OPTIONS";
        public static final String CHANNEL_SUPPORT_SERVER_OPTIONS =
                "channel.SUPPORT_SERVER_OPTIONS";
        public static final String CHANNEL_SUPPORT_TCP_TUNNEL = "channel.SUPPORT_TCP_TUNNEL";
        public static final String CHANNEL_SUPPORT_UDP_TUNNEL = "channel.SUPPORT_UDP_TUNNEL";

        public static final String CHANNEL_SUPPORT_CONNECTION_STATE =
                "channel.SUPPORT_CONNECTION_STATE";

        public static final String CHANNEL_SUPPORT_NONE_ENHANCE = "channel.SUPPORT_NONE_ENHANCE";


        // 消息相关功能
        public static final String MESSAGE_SUPPORT_DYNAMIC_TOPIC =
                "message.MESSAGE_SUPPORT_DYNAMIC_TOPIC";

        public static final String MESSAGE_DST_DEVICE_IDS = "message.MESSAGE_DST_DEVICE_IDS";
        public static final String MESSAGE_LINK_DATA = "message.MESSAGE_LINK_DATA";

        // 网络相关功能
        public static final String NETWORK_BLE_CONTINUOUS_APPLE_BLE =
                "network.BLE.CONTINUOUS_APPLE_BLE";

        public static final String NETWORK_SET_NETWORKING_TYPE_WITH_TOKEN =
                "network.SET_NETWORKING_TYPE_WITH_TOKEN";

        public static final String NETWORKING_UNTRUSTED = "network.UNTRUSTED";
        public static final String NETWORK_DEVICE_FILTER = "network.DEVICE_FILTER";
        public static final String NETWORK_DEVICE_ASYNCRESULT = "network.DEVICE_ASYNCRESULT";
        public static final String NETWORK_SUPPORT_OFFLINE_SERVICE_QUERY =
                "network.SUPPORT_OFFLINE_SERVICE_QUERY";
        public static final String NETBUS_RUNTIME_STATE = "netbus.RUNTIME_STATE";
        public static final String NETWORK_SUPPORT_REMOTE = "network.SUPPORT_REMOTE";
        public static final String NETWORK_SERVICE_INFO_V2 = "network.SERVICE_INFO_V2";
        public static final String NETWORK_SERVICE_OPTION = "network.SERVICE_OPTION";

        public static final String NETWORK_SET_NETWORK_ABILITY = "network.SET_NETWORK_ABILITY";


        // MiWear
        public static final String MIWEAR = "miwear";
        public static final String MIWEAR_CORE = "miwear.MIWEAR_CORE";

        public static final String EVENT = "event";

        public static final String SUPPORT_DISC_ADV_OPTION_V2 = "netbus.DISC_ADV_OPTION_V2";

        public static final String SUPPORT_SDK_REPORT = "report.SUPPORT_SDK_REPORT";

        public static final String SUPPORT_DISC_AUTO_SCAN = "netbus.DISC_AUTO_SCAN";

        public static final String NETBUS_NFC = "netbus.NFC";

        public static final String NETBUS_BLE_APPLE_BLE = "netbus.BLE.APPLE_BLE";

    }

    /**
     * feature状态枚举
     */
    public enum Status {
        OK,        // 具备该功能
        NOT_OK,    // 不具备功能
        NOT_INIT   // 未初始化
    }

    /**
     * 构造function json
     */
    @NonNull
    public static String build(Set<String> features) {
        // org.json drops a key whose put value is null, so the result carries only "features";
        // getVersion on build's output therefore returns null.
        JSONObject json = new JSONObject();
        try {
            json.put(TAG_VERSION, null);
            json.put(TAG_FEATURES, new JSONArray(features));
        } catch (JSONException e) {
            // A failure is only printed, and the object is returned as far as it got, at worst
            // "{}".
            e.printStackTrace();
        }
        return json.toString();
    }

    @NonNull
    private static VersionFeature parse(@Nullable String versionFeatureJsonString) {
        // Created first so that every return path yields a non-null object, even for null or
        // malformed input.
        VersionFeature versionFeature = new VersionFeature();
        if (versionFeatureJsonString == null || versionFeatureJsonString.isEmpty()) {
            return versionFeature;
        }
        try {
            // Text that is not a JSON object throws here, and the catch below returns the object
            // with both fields still null.
            JSONObject json = new JSONObject(versionFeatureJsonString);
            if (json.has(TAG_VERSION)) {
                versionFeature.version = json.getString(TAG_VERSION);
            }
            if (json.has(TAG_FEATURES)) {
                // The set is created before the array is read, so a "features" value that is not
                // an array leaves an empty set rather than null. If one element fails to read, the
                // names before it are kept.
                versionFeature.features = new ArraySet<>();
                JSONArray featuresJa = json.getJSONArray(TAG_FEATURES);
                for (int i = 0; i < featuresJa.length(); i++) {
                    versionFeature.features.add(featuresJa.getString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return versionFeature;
    }

    @Nullable
    public static String getVersion(@Nullable String versionFeatureJsonString) {
        // Parses the whole string on every call; a caller that needs both version and features
        // pays for two parses.
        VersionFeature versionFeature = parse(versionFeatureJsonString);
        return versionFeature.version;
    }

    /**
     * Example: {"features":["event"]} with "event" gives true; "{}" gives false because features
     * stays null; null or "" also gives false.
     */
    public static boolean hasFeature(
            @Nullable String versionFeatureJsonString,
            @NonNull String featureType) {
        VersionFeature versionFeature = parse(versionFeatureJsonString);
        if (versionFeature.features == null) {
            return false;
        }
        return versionFeature.features.contains(featureType);
    }

    /**
     * An empty set means nothing was added yet. If onNfcSupportChange(true) runs before
     * initRuntimeFeature, the set holds only NETBUS_NFC, so every other name reads NOT_OK rather
     * than NOT_INIT.
     */
    public static Status hasRuntimeFeature(@NonNull String featureType) {
        if (sRuntimeFeature.isEmpty()) {
            return Status.NOT_INIT;
        }
        return sRuntimeFeature.contains(featureType) ? Status.OK : Status.NOT_OK;
    }

    public static Set<String> getRuntimeFeatures() {
        // Returns the live set itself, not a copy: callers see later changes, and a change made
        // through this reference alters what hasRuntimeFeature reports.
        return sRuntimeFeature;
    }

    /**
     * Only adds and never clears, so calling it again merges with earlier content. Example: a
     * first call with "cn" and then a call with another region keeps both remote entries.
     */
    public static void initRuntimeFeature(boolean isNfcSupport, final String regionCode) {
        sRuntimeFeature.add(FeatureType.DEVICE_GET_LINK_ADDRESS_LIST);
        sRuntimeFeature.add(FeatureType.DEVICE_DEVICE_INFO_V2);
        sRuntimeFeature.add(FeatureType.DEVICE_DEVICE_POSITION_INFO);

        sRuntimeFeature.add(FeatureType.GLOBAL_PERMISSION_MISHARE);

        sRuntimeFeature.add(FeatureType.CONFIRM_WITH_USER_DATA);
        sRuntimeFeature.add(FeatureType.NOTIFY_QOS_STATUS_CHANGED);
        sRuntimeFeature.add(FeatureType.NOTIFY_SERVER_CONNECTED);
        sRuntimeFeature.add(FeatureType.SDK_SUPPORT_NEGOTIATION);

        sRuntimeFeature.add(FeatureType.SUPPORT_SDK_REPORT);

        sRuntimeFeature.add(FeatureType.SUPPORT_DISC_ADV_OPTION_V2);

        //message
        sRuntimeFeature.add(FeatureType.MESSAGE_SUPPORT_DYNAMIC_TOPIC);
        sRuntimeFeature.add(FeatureType.MESSAGE_DST_DEVICE_IDS);
        sRuntimeFeature.add(FeatureType.MESSAGE_LINK_DATA);

        //network
        sRuntimeFeature.add(FeatureType.NETWORK_BLE_CONTINUOUS_APPLE_BLE);
        sRuntimeFeature.add(FeatureType.NETWORK_SET_NETWORKING_TYPE_WITH_TOKEN);
        sRuntimeFeature.add(FeatureType.NETWORK_DEVICE_FILTER);
        sRuntimeFeature.add(FeatureType.NETWORK_DEVICE_ASYNCRESULT);
        sRuntimeFeature.add(FeatureType.NETWORK_SERVICE_OPTION);

        sRuntimeFeature.add(FeatureType.MIWEAR);
        sRuntimeFeature.add(FeatureType.MIWEAR_CORE);

        //channel
        sRuntimeFeature.add(FeatureType.CHANNEL_SET_CHANNEL_OPTIONS);
        sRuntimeFeature.add(FeatureType.CHANNEL_SUPPORT_SHARE_MEMORY);
        sRuntimeFeature.add(FeatureType.CHANNEL_SUPPORT_SERVER_OPTIONS);
        sRuntimeFeature.add(FeatureType.CHANNEL_SUPPORT_WIFI_AWARE_CONNECT);

        sRuntimeFeature.add(FeatureType.NETBUS_BLE_APPLE_BLE);
        sRuntimeFeature.add(FeatureType.EVENT);

        sRuntimeFeature.add(FeatureType.SUPPORT_DISC_AUTO_SCAN);

        // NFC is the only entry that changes after setup; onNfcSupportChange adds or removes this
        // same name.
        if (isNfcSupport) {
            sRuntimeFeature.add(FeatureType.NETBUS_NFC);
        }

        sRuntimeFeature.add(FeatureType.NETBUS_RUNTIME_STATE);
        sRuntimeFeature.add(FeatureType.NETWORKING_UNTRUSTED);

        // 通道质量决策
        sRuntimeFeature.add(FeatureType.CHANNEL_SUPPORT_QOS_DECISION);

        // TextUtils.equals accepts null, so a null regionCode skips this branch instead of
        // throwing. The match is exact and case-sensitive: "CN" does not qualify.
        if (TextUtils.equals(regionCode, "cn")) {
            sRuntimeFeature.add(FeatureType.NETWORK_SUPPORT_REMOTE);
            sRuntimeFeature.add(FeatureType.CHANNEL_SUPPORT_REMOTE_CONNECTION);
        }

        // 通道TCP隧道支持
        sRuntimeFeature.add(FeatureType.CHANNEL_SUPPORT_TCP_TUNNEL);

        // 通道连接增强支持
        sRuntimeFeature.add(FeatureType.CHANNEL_SUPPORT_NONE_ENHANCE);

        // 通道连接状态支持
        sRuntimeFeature.add(FeatureType.CHANNEL_SUPPORT_CONNECTION_STATE);

        // 支持query离线服务
        sRuntimeFeature.add(FeatureType.NETWORK_SUPPORT_OFFLINE_SERVICE_QUERY);

        sRuntimeFeature.add(FeatureType.NETWORK_SERVICE_INFO_V2);

        sRuntimeFeature.add(FeatureType.NETWORK_SET_NETWORK_ABILITY);
    }

    /**
     * Touches only NETBUS_NFC, so after initRuntimeFeature the set cannot become empty through
     * this method, and hasRuntimeFeature cannot fall back to NOT_INIT.
     */
    public static void onNfcSupportChange(boolean isNfcSupport) {
        if (isNfcSupport) {
            sRuntimeFeature.add(FeatureType.NETBUS_NFC);
        } else {
            sRuntimeFeature.remove(FeatureType.NETBUS_NFC);
        }
    }

    /**
     * Every call returns the same HashSet instance. Unlike the runtime set, it always includes
     * CHANNEL_SUPPORT_REMOTE_CONNECTION with no region check, and it includes
     * RECEIVE_WITH_PAYLOAD_INFO and SDK_SUPPORT_USER_SECURITY_KEY, which initRuntimeFeature does
     * not add.
     */
    @NonNull
    public static Set<String> getSdkFeatures() {
        // The lock makes concurrent first calls agree: only the first one builds the set, and the
        // rest see it as non-null.
        synchronized (VersionFeatureHelper.class) {
            if (sSdkFeatures != null) {
                return sSdkFeatures;
            }

            // Assigned before it is filled; this is not visible to other callers, because they
            // must take the same lock to reach the null check.
            sSdkFeatures = new HashSet<>();

            sSdkFeatures.add(FeatureType.DEVICE_DEVICE_INFO_V2);

            sSdkFeatures.add(FeatureType.CONFIRM_WITH_USER_DATA);
            sSdkFeatures.add(FeatureType.NOTIFY_SERVER_CONNECTED);
            sSdkFeatures.add(FeatureType.NOTIFY_QOS_STATUS_CHANGED);

            sSdkFeatures.add(FeatureType.MESSAGE_DST_DEVICE_IDS);

            sSdkFeatures.add(FeatureType.MESSAGE_LINK_DATA);

            sSdkFeatures.add(FeatureType.MIWEAR);
            sSdkFeatures.add(FeatureType.RECEIVE_WITH_PAYLOAD_INFO);
            sSdkFeatures.add(FeatureType.CHANNEL_SUPPORT_SHARE_MEMORY);
            sSdkFeatures.add(FeatureType.CHANNEL_SUPPORT_QOS_DECISION);
            sSdkFeatures.add(FeatureType.CHANNEL_SUPPORT_REMOTE_CONNECTION);
            sSdkFeatures.add(FeatureType.SDK_SUPPORT_USER_SECURITY_KEY);
            sSdkFeatures.add(FeatureType.CHANNEL_SUPPORT_WIFI_AWARE_CONNECT);

            sSdkFeatures.add(FeatureType.CHANNEL_SUPPORT_TCP_TUNNEL);
            sSdkFeatures.add(FeatureType.NETWORK_SUPPORT_OFFLINE_SERVICE_QUERY);

            sSdkFeatures.add(FeatureType.NETWORK_SERVICE_INFO_V2);
        }
        return sSdkFeatures;
    }
}
