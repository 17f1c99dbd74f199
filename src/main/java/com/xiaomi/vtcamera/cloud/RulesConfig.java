/*
 * Decides whether a calling app may use the virtual camera on this device, and which feature flags
 * a matched activity gets, from a JSON rules document. The rules text is read lazily from
 * SharedPreferences (filled by cloud sync) or, when that is empty or cloud debug is on, from a
 * bundled asset. It is then parsed with Gson and cached in mRawConfig and mAccessRules. Checks
 * first gate on the device: CN builds use the rules' device policy, other regions use the
 * asset-only GlobalDevicePolicy. They then match the package's blocklist and allowlist by
 * activity, SDK, camera API and version. The two public checks then call syncWithCloud, which
 * stores fresh cloud text and clears both caches so a later check reparses.
 */
package com.xiaomi.vtcamera.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.SystemProperties;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.xiaomi.camera.companion.AppEntityInfo;
import com.xiaomi.vtcamera.MessageBuilder;
import com.xiaomi.vtcamera.MiVirtualCameraServiceApp;
import com.xiaomi.vtcamera.StringLogHelper;
import com.xiaomi.vtcamera.cloud.bean.AccessRules;
import com.xiaomi.vtcamera.cloud.bean.PackagePolicy;
import com.xiaomi.vtcamera.cloud.bean.RuleCase;
import com.xiaomi.vtcamera.utils.FileUtil2;
import com.xiaomi.vtcamera.utils.HandlerUtil;
import com.xiaomi.vtcamera.utils.ThreadHandler;
import com.xiaomi.vtcamera.utils.VcsLog;

import java.util.List;

/**
 * Configuration class responsible for managing package access rules.
 * Supports default configuration files, locally stored configuration, and cloud-based dynamic configuration.
 */
public class RulesConfig {
    private static final String TAG = "RulesConfig";
    private static final String RAW_CONFIG_FILE_NAME = "access_rules.json";
    private static final String SP_RULES_CONFIG = "virtual_camera_cloud";
    private static final String SP_KEY_ACCESS_RULES = "access_rules_config";
    /**
     * Rule value that matches any input in integerValueMatches and stringValueMatches, exactly
     * like a missing (null) rule value.
     */
    private static final String MATCH_RULE_KEYWORD_IGNORE = "__ignore__";

    /**
     * Lowercased once at class load; the prefix checks compare it case-sensitively against policy
     * entries, while findRules compares target devices ignoring case.
     */
    private static final String BUILD_DEVICE = Build.DEVICE.toLowerCase();
    /**
     * Falls back to "CN" when the property is unset, so such builds take the CN device-policy
     * branch in isAuthorised.
     */
    private static final String BUILD_REGION = SystemProperties.get("ro.miui.build.region", "CN");

    /**
     * When set, getRawConfig loads the bundled asset instead of stored cloud text, and
     * syncWithCloud returns without doing anything.
     */
    private final boolean isDebug = SystemProperties.getBoolean("virtual.camera.cloud.debug", false);
    /**
     * When set, the detailed isAuthorised grants every request before any device or package check.
     */
    private final boolean isVirtualDebug = SystemProperties.getBoolean("virtual.camera.virtual.debug", false);

    private final Context mContext;
    /**
     * Parsed rules cache; a successful cloud sync sets it to null so getAccessRules reparses.
     */
    private AccessRules mAccessRules;
    private static RulesConfig sInstance;
    /**
     * Cached raw JSON; an empty or null value counts as not loaded.
     */
    private String mRawConfig;
    private final SharedPreferences mSp;
    /**
     * Handler passed to HandlerUtil.runOrPost for each cloud fetch.
     */
    private final Handler mCloudSyncHandler;

    /**
     * Policy class for controlling device access permissions
     */
    public static class GlobalDevicePolicy {
        /**
         * Global-build device rules come only from this asset, never from SharedPreferences or
         * cloud sync, and stay cached for the life of the instance.
         */
        private static final String RAW_CONFIG_FILE_NAME = "global_device_policy.json";
        private static final String TAG = "GlobalDevicePolicy";
        private String mRawConfig;
        private AccessRules mAccessRules;

        private GlobalDevicePolicy() {
        }

        public static GlobalDevicePolicy getInstance() {
            return GlobalDevicePolicyHolder.INSTANCE;
        }

        /**
         * Holder idiom: INSTANCE is created when getInstance first touches this class, and class
         * initialization yields a single instance.
         */
        public static class GlobalDevicePolicyHolder {
            private static final GlobalDevicePolicy INSTANCE = new GlobalDevicePolicy();

            private GlobalDevicePolicyHolder() {
            }
        }

        /**
         * Get configuration parsing object
         */
        private AccessRules getAccessRules(@NonNull Context context) {
            if (mAccessRules != null) {
                return mAccessRules;
            }
            try {
                mAccessRules = new Gson().fromJson(getRawConfig(context), AccessRules.class);
            } catch (JsonSyntaxException e) {
                VcsLog.errorWithThrowable(TAG, "getAccessRules: ", e);
            }
            // Reached on a parse error or a null parse result (Gson gives null for empty text);
            // this second parse has no catch, so a JsonSyntaxException propagates to the caller.
            if (mAccessRules == null) {
                mAccessRules = new Gson().fromJson(getRawConfigFromAsset(context), AccessRules.class);
            }
            return mAccessRules;
        }

        /**
         * Get original JSON configuration string
         */
        private String getRawConfig(@NonNull Context context) {
            if (!TextUtils.isEmpty(mRawConfig)) {
                return mRawConfig;
            }
            mRawConfig = getRawConfigFromAsset(context);
            return mRawConfig;
        }

        /**
         * Get original default configuration from assets
         */
        private String getRawConfigFromAsset(@NonNull Context context) {
            return FileUtil2.readAssetAsString(context, RAW_CONFIG_FILE_NAME);
        }

        /**
         * Check if device is in allowlist
         */
        private static boolean isDeviceInAllowList(String device, List<String> list) {
            // Matching is by prefix: device "abc123" passes for entry "abc". An empty device name
            // or a null or empty list denies.
            if (device != null && !device.isEmpty()) {
                if (list != null && !list.isEmpty()) {
                    for (String targetDevice : list) {
                        if (device.startsWith(targetDevice)) {
                            return true;
                        }
                    }
                    VcsLog.warn(TAG, "device not allowed: " + device);
                    return false;
                } else {
                    VcsLog.warn(TAG, "empty device allow list");
                    return false;
                }
            } else {
                VcsLog.warn(TAG, "empty device name");
                return false;
            }
        }

        /**
         * Check if device is in allowlist
         */
        public boolean isDeviceAllowed(@NonNull Context context, String device) {
            return isDeviceInAllowList(device, getAccessRules(context).getDevicePolicy());
        }
    }

    private RulesConfig(Context context) {
        // Keeps the application context, so the singleton does not hold on to the caller's
        // context.
        mContext = context.getApplicationContext();
        mCloudSyncHandler = new ThreadHandler("cloud");
        mSp = mContext.getSharedPreferences(SP_RULES_CONFIG, Context.MODE_PRIVATE);
    }

    /**
     * Find rules for matching package
     */
    private boolean findRules(PackagePolicy packagePolicy, int targetSdkVersion, long versionCode,
                              String versionName, String activityName, int apiVersion) {
        // An empty activity name denies before any list is examined.
        if (activityName == null || activityName.length() == 0) {
            VcsLog.debug(TAG, "activity name is empty");
            return false;
        }

        List<RuleCase> allowList = packagePolicy.getAllowList();
        // A package with no allowlist cases is denied outright, whatever its blocklist holds.
        if (allowList == null || allowList.isEmpty()) {
            VcsLog.debug(TAG, "Empty allowlist");
            return false;
        }

        // Match blocklist
        List<RuleCase> blockList = packagePolicy.getBlockList();
        // Blocklist wins: a case matching here denies even if the same inputs also match an
        // allowlist case.
        RuleCase result1 = searchInList(blockList, targetSdkVersion, versionCode, versionName, activityName, apiVersion);
        if (result1 != null) {
            VcsLog.debug(TAG, "Found in blocklist");
            return false;
        }

        // Match allowlist
        RuleCase result2 = searchInList(allowList, targetSdkVersion, versionCode, versionName, activityName, apiVersion);
        if (result2 != null) {
            VcsLog.debug(TAG, "Found in allowlist");
            List<String> targetDeviceList = result2.getTargetDevices();
            // No target devices means the allowlist case applies to any device that already passed
            // the device gate in isAuthorised.
            if (targetDeviceList == null || targetDeviceList.isEmpty()) {
                VcsLog.debug(TAG, "Target device list is empty");
                return true;
            }
            for (String deviceName : targetDeviceList) {
                // Exact, case-insensitive name match, unlike the prefix match of the device
                // policy: "ABC" matches BUILD_DEVICE "abc", but "ab" does not.
                if (BUILD_DEVICE.equalsIgnoreCase(deviceName)) {
                    VcsLog.debug(TAG, "Found in targetDeviceList");
                    return true;
                }
            }
        }
        // Also reached when an allowlist case matched but this device is absent from its non-empty
        // target list.
        VcsLog.debug(TAG, "Not found in allowlist and blocklist");
        return false;
    }

    /**
     * Get configuration parsing object
     */
    private AccessRules getAccessRules() {
        // Reads the field once into a local, so a syncWithCloud that clears mAccessRules during
        // this call does not change what is returned.
        AccessRules accessRules = mAccessRules;
        if (accessRules != null) {
            return accessRules;
        }
        try {
            accessRules = new Gson().fromJson(getRawConfig(), AccessRules.class);
        } catch (JsonSyntaxException e) {
            VcsLog.errorWithThrowable(TAG, "getAccessRules: ", e);
        }
        // Falls back to parsing the asset when the stored text failed to parse or parsed to null;
        // this second parse is not caught.
        if (accessRules == null) {
            accessRules = new Gson().fromJson(getRawConfigFromAsset(), AccessRules.class);
        }
        mAccessRules = accessRules;

        return accessRules;
    }

    /**
     * Synchronized lazy singleton; the context argument matters only on the first call.
     */
    public static synchronized RulesConfig getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RulesConfig(context);
        }
        return sInstance;
    }

    /**
     * Same prefix rule as the global policy: entry "abc" admits device "abc123"; an empty name or
     * list denies.
     */
    private static boolean isDeviceInAllowList(String device, List<String> list) {
        if (device == null || device.isEmpty()) {
            VcsLog.warn(TAG, "empty device name");
            return false;
        }
        if (list == null || list.isEmpty()) {
            VcsLog.warn(TAG, "empty device allow list");
            return false;
        }
        for (String targetDevice : list) {
            if (device.startsWith(targetDevice)) {
                return true;
            }
        }
        VcsLog.warn(TAG, "device not allowed: " + device);
        return false;
    }

    /**
     * Get original JSON configuration string
     */
    private String getRawConfig() {
        if (!TextUtils.isEmpty(mRawConfig)) {
            return mRawConfig;
        }

        // Prefer locally stored configuration
        mRawConfig = getRawConfigFromLocal();

        // Use default configuration file if configuration is empty or in debug mode
        if (TextUtils.isEmpty(mRawConfig) || isDebug) {
            // The chosen text is cached, so later calls skip SharedPreferences until a successful
            // sync clears mRawConfig.
            mRawConfig = getRawConfigFromAsset();
        }
        return mRawConfig;
    }

    /**
     * Get original default configuration from assets
     */
    private String getRawConfigFromAsset() {
        return FileUtil2.readAssetAsString(mContext, RAW_CONFIG_FILE_NAME);
    }

    /**
     * Get original configuration from SharedPreferences
     */
    private String getRawConfigFromLocal() {
        // Returns an empty default when nothing is stored, which getRawConfig treats as absent; a
        // failed sync also writes "" here.
        return mSp.getString(SP_KEY_ACCESS_RULES, "");
    }

    /**
     * Get rules configuration for specified package
     */
    private RuleCase getRuleCase(String packageName, String activityName) {
        // Only allowlist cases are consulted; the blocklist, version fields and devices are
        // ignored, and the first case with an equal activity name wins.
        List<PackagePolicy> packagePolicies = getAccessRules().getPackagePolicy();
        for (PackagePolicy pack : packagePolicies) {
            if (pack.getPackageName().equals(packageName)) {
                List<RuleCase> ruleCases = pack.getAllowList();
                if (ruleCases == null) {
                    continue;
                }
                for (RuleCase rule : ruleCases) {
                    if (rule.getActivityName().equals(activityName)) {
                        return rule;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Rule syntax: null or "__ignore__" matches anything. Otherwise only the text before the first
     * comma is used, as "N+" (at least N), "N-" (at most N), "N" (exactly N) or "A:B" (A to B).
     * Example: value 33 with rule "30:34,40" uses "30:34", so min 30 and max 34 give true.
     */
    private static boolean integerValueMatches(long integerValue, String ruleValue) {
        if (ruleValue == null || MATCH_RULE_KEYWORD_IGNORE.equals(ruleValue)) {
            return true;
        }
        long minVersion;
        long maxVersion;
        String[] values = ruleValue.split(",");
        // split drops trailing empty strings, so a rule made only of commas yields an empty array
        // and no match.
        if (values.length > 0) {
            String[] minToMax = values[0].split(":");
            if (minToMax.length == 1) {
                if (minToMax[0].endsWith("+")) {  // "20+" means value >= 20
                    minVersion = Long.parseLong(minToMax[0].substring(0, minToMax[0].length() - 1));
                    if (integerValue >= minVersion) {
                        return true;
                    } else {
                        return false;
                    }
                } else if (minToMax[0].endsWith("-")) {     // "20-" means value <= 20
                    minVersion = Long.parseLong(minToMax[0].substring(0, minToMax[0].length() - 1));
                    if (integerValue <= minVersion) {
                        return true;
                    } else {
                        return false;
                    }
                } else {        // "20" means value == 20
                    if (integerValue == Long.parseLong(minToMax[0])) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } else if (minToMax.length == 2) {
                // Both bounds are inclusive; a reversed pair such as "20:10" matches no value.
                minVersion = Long.parseLong(minToMax[0]);
                maxVersion = Long.parseLong(minToMax[1]);
                if (integerValue <= maxVersion && integerValue >= minVersion) {
                    return true;
                } else {
                    return false;
                }
            } else {
                // More than one colon, as in "1:2:3", throws here. Non-numeric parts throw
                // NumberFormatException from Long.parseLong, and this class catches neither.
                throw new IllegalStateException("invalid json config file");
            }
        } else {
            return false;
        }
    }

    private static RuleCase searchInList(List<RuleCase> ruleCases, int targetSdkVersion, long versionCode,
                                         String versionName, String activityName, int apiVersion) {
        // A null or empty list yields no match, so a missing blocklist blocks nothing.
        if (ruleCases == null || ruleCases.isEmpty()) {
            return null;
        }
        for (RuleCase ruleCase : ruleCases) {
            // A case matches only when the activity names are equal and all four version fields
            // match; the first such case in list order is returned.
            if (activityName.equals(ruleCase.getActivityName())
                    && integerValueMatches(targetSdkVersion, ruleCase.getTargetSdkVersion())
                    && integerValueMatches(apiVersion, ruleCase.getCameraApi())
                    && integerValueMatches(versionCode, ruleCase.getVersionCode())
                    && stringValueMatches(versionName, ruleCase.getVersionName())) {
                return ruleCase;
            }
        }
        return null;
    }

    private static boolean stringValueMatches(String stringValue, String ruleValue) {
        // The rule is a comma-separated list of exact names: "1.2,1.3" accepts "1.3" but not
        // "1.3.0".
        if (ruleValue == null || MATCH_RULE_KEYWORD_IGNORE.equals(ruleValue)) {
            return true;
        }
        if (stringValue == null) {
            VcsLog.error(TAG, "stringValue is null");
            return false;
        }
        String[] values = ruleValue.split(",");
        for (String s : values) {
            if (stringValue.equals(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if package is authorized
     */
    public boolean isAuthorised(String cameraId, int apiVersion, AppEntityInfo appEntry) {
        // The verdict is computed before the sync is requested, so freshly fetched cloud data can
        // only affect later calls.
        boolean isAllowed = isAuthorised(cameraId, apiVersion, appEntry.packageName, appEntry.signatures,
                appEntry.activityName, appEntry.targetSdkVersion, appEntry.versionCode, appEntry.versionName);
        syncWithCloud(MiVirtualCameraServiceApp.getAppContext(), null);
        return isAllowed;
    }

    /**
     * Check if device is in allowlist
     */
    public boolean isDeviceInAllowList(Context context, String device) {
        // Checks only the rules' device policy, with no region branch, and then requests a cloud
        // sync.
        boolean isAllowed = isDeviceInAllowList(device, getAccessRules().getDevicePolicy());
        syncWithCloud(context, null);
        return isAllowed;
    }

    /**
     * Check if package is authorized
     */
    public boolean isAuthorised(String cameraId, int api2, String packageName,
                                List<String> signatures, String activityName, int targetSdkVersion,
                                long versionCode, String versionName) {
        VcsLog.debug(TAG, "isAuthorised: cameraId = " + cameraId + ", apiVersion = " + api2 +
                ", packageName = " + packageName + ", activityName = " + activityName +
                ", versionCode = " + versionCode + ", versionName = " + versionName);

        // Debug bypass: skips region, device and package checks entirely.
        if (isVirtualDebug) {
            return true;
        }
        StringBuilder regionBuilder = MessageBuilder.newBuilder("region:").append(BUILD_REGION).append(", device:");
        StringLogHelper.appendStringAndLog(regionBuilder, BUILD_DEVICE, TAG);

        AccessRules accessRules = getAccessRules();
        // Region picks the device gate: CN builds use the cloud-updatable device policy, other
        // regions the asset-only GlobalDevicePolicy.
        if ("CN".equalsIgnoreCase(BUILD_REGION)) {
            if (!isDeviceInAllowList(BUILD_DEVICE, accessRules.getDevicePolicy())) {
                VcsLog.warn(TAG, "device not allowed: " + BUILD_DEVICE);
                return false;
            }
        } else if (!GlobalDevicePolicy.getInstance().isDeviceAllowed(mContext, BUILD_DEVICE)) {
            VcsLog.warn(TAG, "GL device not allowed: " + BUILD_DEVICE);
            return false;
        }

        List<PackagePolicy> packagePolicyList = accessRules.getPackagePolicy();
        PackagePolicy packagePolicy = null;
        // There is no break, so if several policies share the package name the last one in the
        // list is used; a null packageName matches none and is denied.
        for (PackagePolicy policy : packagePolicyList) {
            if (packageName != null && packageName.equals(policy.getPackageName())) {
                packagePolicy = policy;
            }
        }
        if (packagePolicy != null) {
            VcsLog.debug(TAG, MessageBuilder.newBuilder("isAuthorised: find packageName = ")
                    .append(packagePolicy.getPackageName()).toString());
            // Once the package is found, findRules alone decides; an unlisted package falls
            // through to false.
            return findRules(packagePolicy, targetSdkVersion, versionCode, versionName, activityName, api2);
        }
        return false;
    }

    /**
     * Get supported feature flags for specified application
     */
    public int getSupportedFeatures(String packName, String activityName) {
        // An empty activity name yields no feature flags (0) without touching the rules.
        if (TextUtils.isEmpty(activityName)) {
            return 0;
        }
        RuleCase ruleCase = getRuleCase(packName, activityName);
        VcsLog.debug(TAG, "getSupportedFeatures rule " + ruleCase);
        // Returns 0 when no allowlist case of the package names this activity.
        return ruleCase != null ? ruleCase.getSupportedFeatures() : 0;
    }

    /**
     * Update configuration from cloud
     */
    public void syncWithCloud(Context context, CallBackEvent event) {
        // In cloud debug mode, no fetch happens and no callback fires.
        if (isDebug) {
            return;
        }

        HandlerUtil.runOrPost(() -> {
            // The fetch and both callbacks run inside this runnable, which goes through
            // HandlerUtil.runOrPost with the cloud handler rather than directly on the caller's
            // stack.
            String cloudData = MiCloud.getCloudData(context);
            VcsLog.debug(TAG, "syncWithCloud: " + cloudData);
            if (!TextUtils.isEmpty(cloudData)) {
                // Stores the text unparsed; clearing both caches makes the next getAccessRules
                // reread it, and text that fails to parse falls back to the asset.
                mSp.edit().putString(SP_KEY_ACCESS_RULES, cloudData).apply();
                mAccessRules = null;
                mRawConfig = null;
                if (event != null) {
                    event.onSuccess();
                }
            } else {
                VcsLog.error(TAG, "syncWithCloud: cloudData is null");
                // Empty cloud data erases the stored text but leaves both caches set, so the rules
                // already in memory stay in use until a later sync succeeds or the process
                // restarts.
                mSp.edit().putString(SP_KEY_ACCESS_RULES, "").apply();
                if (event != null) {
                    event.onFailed("cloudData is null");
                }
            }
        }, mCloudSyncHandler);

    }

    /**
     * Configuration update callback interface
     */
    public interface CallBackEvent {
        void onSuccess();

        void onFailed(String reason);
    }
}
