package com.xiaomi.dist.notification.common.sub;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.common.ISubscriptionManager;
import com.xiaomi.dist.notification.common.data.DeviceSubInfo;
import com.xiaomi.dist.notification.common.setting.NotificationTransSetting;
import com.xiaomi.dist.notification.common.utils.PreferencesManager;
import com.xiaomi.dist.notification.trans.data.SubscriptionResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Manages subscriptions for device applications, handling subscription, unsubscription,
 * and device switch state management.
 * This class provides functionality to:
 * - Manage app subscriptions for different features (trans, receive, XNTC)
 * - Handle device switch states and their effects on notification services
 * - Validate and verify app installations
 * - Store and retrieve subscription information
 * Usage example:
 * SubscriptionManager manager = new SubscriptionManager(context, NOTIFICATION_TRANS_FEATURE);
 * List<SubscriptionResult> results = manager.subscribe(deviceId, appList);
 */
public final class SubscriptionManager implements ISubscriptionManager {
    /**
     * Feature identifier for notification transfer capability.
     */
    public static final String NOTIFICATION_TRANS_FEATURE = "notification_trans_feature";

    /**
     * Feature identifier for notification receiving capability.
     */
    public static final String NOTIFICATION_RECEIVE_FEATURE = "notification_receive_feature";

    /**
     * Feature identifier for XNTC notification capability.
     */
    public static final String NOTIFICATION_XNTC_FEATURE = "notification_xntc_feature";

    /**
     * Operation completed successfully.
     */
    private static final int RESULT_SUCCESS = 1;

    /**
     * Operation failed or no action was taken.
     */
    private static final int RESULT_FAIL = 0;

    /**
     * Indicates that the requested application is not installed on the device.
     */
    private static final int RESULT_APP_UNINSTALLED = -20001;

    private static final String TAG = "SubscriptionManager";
    @NonNull
    private final Context mContext;
    @NonNull
    private final String mFeature;
    @NonNull
    private final PackageManager mPackageManager;
    @NonNull
    private final PreferencesManager mPreferencesManager;

    /**
     * Checks if an application with specified package name is installed.
     *
     * @param packageName The package name to check
     * @return true if the application is installed, false otherwise
     */
    private boolean isAppInstalled(@NonNull String packageName) {
        return getValidPackageInfo(packageName, 0) != null;
    }

    /**
     * Checks if an application is installed and has the specified first install time.
     *
     * @param packageName      The package name to check
     * @param expectedInstallTime The expected first install time
     * @return true if the application is installed with matching install time, false otherwise
     */
    private boolean isAppInstalled(@NonNull String packageName, long expectedInstallTime) {
        return getValidPackageInfo(packageName, expectedInstallTime) != null;
    }

    /**
     * Creates a new SubscriptionManager instance for the specified feature.
     *
     * @param context The context used to access system services
     * @param feature The feature identifier (one of the predefined feature constants)
     * @throws NullPointerException if context or feature is null
     */
    public SubscriptionManager(@NonNull final Context context, @NonNull final String feature) {
        this.mContext = context.getApplicationContext();
        Objects.requireNonNull(this.mContext);
        this.mFeature = feature;
        Objects.requireNonNull(this.mFeature);
        this.mPreferencesManager = PreferencesManager.getInstance(context);
        this.mPackageManager = context.getPackageManager();
    }

    /**
     * Filters the provided list to include only installed applications for the specified device.
     * This method performs the following:
     * Validates the installation status and install time of each app
     * Updates the stored subscription list to remove uninstalled apps
     * Returns the filtered list containing only valid, installed apps
     *
     * @param deviceId The unique identifier of the device
     * @param appList  The list of applications to filter
     * @return A filtered list containing only installed applications
     */
    @NonNull
    private List<DeviceSubInfo.SubscriptionAppInfo> filterAppList(@NonNull String deviceId,
                                                                  @NonNull List<DeviceSubInfo.SubscriptionAppInfo> appList) {
        List<DeviceSubInfo.SubscriptionAppInfo> filteredList = appList.stream()
                .filter(app -> isAppInstalled(app.getPackageName(), app.getFirstInstallTime()))
                .collect(Collectors.toList());
        if (filteredList.size() != appList.size()) {
            updateSubAppList(deviceId, filteredList);
        }
        return filteredList;
    }

    /**
     * Retrieves the preference key for storing feature-specific subscription data.
     * This method maps feature identifiers to their corresponding preference keys:
     * NOTIFICATION_TRANS_FEATURE -> "app_list_prefs"
     * NOTIFICATION_RECEIVE_FEATURE -> "receive_app_list_prefs"
     * NOTIFICATION_XNTC_FEATURE -> "xntc_app_list_prefs"
     *
     * @return The preference storage key for the current feature
     * @throws IllegalArgumentException if the feature is not recognized
     */
    @NonNull
    private String getFeatureKey() {
        switch (mFeature) {
            case NOTIFICATION_TRANS_FEATURE:
                return "app_list_prefs";
            case NOTIFICATION_RECEIVE_FEATURE:
                return "receive_app_list_prefs";
            case NOTIFICATION_XNTC_FEATURE:
                return "xntc_app_list_prefs";
            default:
                throw new IllegalArgumentException("Invalid feature: " + mFeature);
        }
    }

    @NonNull
    private String getSettingKey(@NonNull String settingFeature) {
        switch (settingFeature) {
            case NOTIFICATION_TRANS_FEATURE:
                return "pref_key_connectivity_share_notification_iphone_state";
            case NOTIFICATION_RECEIVE_FEATURE:
                return "pref_key_connectivity_share_notification_mi_phone_state";
            case NOTIFICATION_XNTC_FEATURE:
                return "pref_key_connectivity_share_notification_local_state";
            default:
                throw new IllegalArgumentException("Invalid feature: " + mFeature);
        }
    }

    /**
     * Retrieves the list of currently subscribed applications for the specified device.
     *
     * @param deviceId The unique identifier of the device
     * @return List of subscribed applications, or an empty list if none found
     */
    @NonNull
    private List<DeviceSubInfo.SubscriptionAppInfo> getStoredSubAppList(@NonNull String deviceId) {
        DeviceSubInfo deviceSubInfo = mPreferencesManager.getDeviceSubInfo(getFeatureKey(), deviceId);
        return deviceSubInfo == null ? Collections.emptyList() : deviceSubInfo.getSubscriptionAppInfoList();
    }

    /**
     * Validates and retrieves package information for the specified application.
     * This method performs two checks:
     * Verifies if the package exists on the device
     * Validates the first install time if provided
     *
     * @param packageName      The package name to validate
     * @param expectedInstallTime The expected first install time
     * @return PackageInfo if the package is valid, null otherwise
     */
    @Nullable
    private PackageInfo getValidPackageInfo(@NonNull String packageName, long expectedInstallTime) {
        try {
            PackageInfo packageInfo = mPackageManager.getPackageInfo(packageName, 0);
            if (expectedInstallTime != 0 && packageInfo.firstInstallTime != expectedInstallTime) {
                Log.w(TAG, "Application was reinstalled: " + packageName);
                return null;
            }
            return packageInfo;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "Application not found: " + packageName);
            return null;
        }
    }

    /**
     * Handles changes in device switch state by updating notification service states accordingly.
     *
     * @param switchState The new device switch state (1 means on)
     */
    private void handleDeviceSwitchChanged(int switchState) {
        if (switchState == 1) {
            if (NOTIFICATION_TRANS_FEATURE.equals(mFeature)) {
                requestListenerPermission();
            }
            NotificationTransSetting.setShareNotifiSwitchState(getSettingKey(mFeature), mContext, true);
        } else {
            List<DeviceSubInfo> deviceSubInfoList = mPreferencesManager.getAllDeviceSubInfo(getFeatureKey());
            boolean hasActiveDevice = deviceSubInfoList.stream().anyMatch(it -> it.getDeviceSwitch() == 1);
            if (!hasActiveDevice) {
                if (NOTIFICATION_TRANS_FEATURE.equals(mFeature)) {
                    NotificationTransSetting.disableNotifListenerService(mContext);
                }
                NotificationTransSetting.setShareNotifiSwitchState(getSettingKey(mFeature), mContext, false);
            }
        }
    }

    /**
     * Handles empty app list event by hiding the share notification switch
     */
    private void handleEmptyAppList() {
        NotificationTransSetting.hideShareNotifiSwitchState(getSettingKey(mFeature), mContext);
        if (NOTIFICATION_TRANS_FEATURE.equals(mFeature)) {
            NotificationTransSetting.disableNotifListenerService(mContext);
        }
    }

    /**
     * Handles non-empty app list event by storing the list and showing the share notification switch.
     * For the trans feature, a device of type 11 replaces any other stored device of that type.
     */
    private void handleNonEmptyAppList(@NonNull String deviceId, @NonNull List<DeviceSubInfo.SubscriptionAppInfo> appList) {
        DeviceSubInfo deviceSubInfo = mPreferencesManager.updateDeviceSubInfo(getFeatureKey(), deviceId, appList);
        if (deviceSubInfo.getDeviceType() == 11 && NOTIFICATION_TRANS_FEATURE.equals(mFeature)) {
            List<DeviceSubInfo> deviceSubInfoList = mPreferencesManager.getAllDeviceSubInfo(getFeatureKey());
            List<DeviceSubInfo> others = deviceSubInfoList.stream().filter(it -> it.getDeviceType() == 11)
                    .filter(it -> !deviceId.equals(it.getDeviceId())).collect(Collectors.toList());
            for (DeviceSubInfo other : others) {
                mPreferencesManager.removeDeviceSubInfo(getFeatureKey(), other.getDeviceId());
            }
        }
        NotificationTransSetting.showShareNotifiSwitchState(getSettingKey(mFeature), mContext);
    }

    /**
     * Processes a single app subscription request and updates the subscription list accordingly.
     * This method performs several validations:
     * Checks if the app is already subscribed
     * Verifies app installation status (for the trans feature)
     * Updates the subscription list if all checks pass
     *
     * @param appToSubscribe The app to be subscribed
     * @param currentSubList Current list of subscribed apps
     * @return SubscriptionResult containing the outcome of the subscription operation
     */
    @NonNull
    private SubscriptionResult processSubscription(@NonNull DeviceSubInfo.SubscriptionAppInfo appToSubscribe,
                                                   @NonNull List<DeviceSubInfo.SubscriptionAppInfo> currentSubList) {
        boolean existed = currentSubList.stream()
                .anyMatch(app -> app.getPackageName().equals(appToSubscribe.getPackageName()));
        if (existed) {
            Log.i(TAG, "App already subscribed: " + appToSubscribe.getPackageName());
            return new SubscriptionResult(appToSubscribe, RESULT_SUCCESS, "App already subscribed");
        }
        if (NOTIFICATION_TRANS_FEATURE.equals(mFeature)) {
            PackageInfo packageInfo = getValidPackageInfo(appToSubscribe.getPackageName(), 0);
            if (packageInfo == null) {
                return new SubscriptionResult(appToSubscribe, RESULT_APP_UNINSTALLED, "Application has been uninstalled");
            }
            appToSubscribe.setFirstInstallTime(packageInfo.firstInstallTime);
        }
        currentSubList.add(appToSubscribe);
        return new SubscriptionResult(appToSubscribe, RESULT_SUCCESS, "");
    }

    /**
     * Processes a single app unsubscription request and updates the subscription list accordingly.
     * This method:
     * Verifies if the app is currently subscribed
     * Removes the app from the subscription list if found
     * Returns appropriate success/failure result
     *
     * @param appToUnsubscribe The app to be unsubscribed
     * @param currentSubList   Current list of subscribed apps
     * @return SubscriptionResult containing the outcome of the unsubscription operation
     */
    @NonNull
    private SubscriptionResult processUnSubscription(@NonNull DeviceSubInfo.SubscriptionAppInfo appToUnsubscribe,
                                                     @NonNull List<DeviceSubInfo.SubscriptionAppInfo> currentSubList) {
        Optional<DeviceSubInfo.SubscriptionAppInfo> existingApp = currentSubList.stream()
                .filter(app -> app.getPackageName().equals(appToUnsubscribe.getPackageName()))
                .findFirst();
        if (existingApp.isPresent()) {
            currentSubList.remove(existingApp.get());
            Log.i(TAG, "App successfully unsubscribed: " + appToUnsubscribe.getPackageName());
            return new SubscriptionResult(appToUnsubscribe, RESULT_SUCCESS, "Successfully unsubscribed");
        }
        Log.w(TAG, "App was not in subscription list: " + appToUnsubscribe.getPackageName());
        return new SubscriptionResult(appToUnsubscribe, RESULT_FAIL, "App was not in subscription list");
    }

    /**
     * Requests notification listener permission if not already enabled.
     * This method ensures that the necessary permissions are granted for notification handling.
     */
    private void requestListenerPermission() {
        boolean isNotifListenerEnabled = NotificationTransSetting.isNotifiListenerServiceEnabled(mContext);
        boolean isNotificationEnabled = NotificationTransSetting.isNotificationServiceEnabled(mContext);
        if (!isNotifListenerEnabled || !isNotificationEnabled) {
            Log.e(TAG, "notification service is not enabled");
            NotificationTransSetting.enableNotifListenerService(mContext);
            boolean isFirstOpened = true;
            NotificationTransSetting.requestNotifListenerDialog(mContext, isFirstOpened);
        }
    }

    /**
     * Retrieves the subscription information for a specific device.
     * This method may filter out uninstalled apps if the feature requires installation verification.
     *
     * @param deviceId The unique identifier of the device
     * @return DeviceSubInfo containing the subscription information, or null if not found
     */
    @Nullable
    @Override
    public DeviceSubInfo getSubDeviceApp(@NonNull final String deviceId) {
        Objects.requireNonNull(deviceId, "Device ID cannot be null");
        if (!mFeature.equals(NOTIFICATION_TRANS_FEATURE)) {
            return mPreferencesManager.getDeviceSubInfo(getFeatureKey(), deviceId);
        }
        DeviceSubInfo deviceSubInfo = mPreferencesManager.getDeviceSubInfo(getFeatureKey(), deviceId);
        if (deviceSubInfo == null) {
            return null;
        }
        deviceSubInfo.setSubscriptionAppInfoList(filterAppList(deviceId, deviceSubInfo.getSubscriptionAppInfoList()));
        return deviceSubInfo;
    }

    /**
     * Retrieves a list of all subscribed device applications for this feature.
     *
     * @return A list of DeviceSubInfo objects representing all subscribed devices and their apps
     */
    @NonNull
    @Override
    public List<DeviceSubInfo> getSubDeviceAppList() {
        if (!mFeature.equals(NOTIFICATION_TRANS_FEATURE)) {
            return mPreferencesManager.getAllDeviceSubInfo(getFeatureKey());
        }
        List<DeviceSubInfo> allDeviceAppList = mPreferencesManager.getAllDeviceSubInfo(getFeatureKey());
        for (DeviceSubInfo deviceSubInfo : allDeviceAppList) {
            List<DeviceSubInfo.SubscriptionAppInfo> filteredAppList =
                    filterAppList(deviceSubInfo.getDeviceId(), deviceSubInfo.getSubscriptionAppInfoList());
            deviceSubInfo.setSubscriptionAppInfoList(filteredAppList);
        }
        return allDeviceAppList;
    }

    /**
     * Checks which applications from the provided list have been uninstalled.
     *
     * @param apps The list of applications to check
     * @return A list of SubscriptionResult objects indicating the uninstallation status of each app
     * @throws NullPointerException if apps is null
     */
    @NonNull
    public List<SubscriptionResult> getUnInstalledAppList(@NonNull final List<DeviceSubInfo.SubscriptionAppInfo> apps) {
        Objects.requireNonNull(apps, "App info list cannot be null");
        Log.i(TAG, "Checking installed status for app list: " + apps);

        return apps.stream()
                .filter(app -> !isAppInstalled(app.getPackageName()))
                .map(app -> new SubscriptionResult(app, RESULT_APP_UNINSTALLED, "Application has been uninstalled"))
                .collect(Collectors.toList());
    }

    /**
     * Removes all subscription information for the specified device.
     *
     * @param deviceId The unique identifier of the device to remove
     */
    @Override
    public void removeSubDeviceApp(@NonNull final String deviceId) {
        mPreferencesManager.removeDeviceSubInfo(getFeatureKey(), deviceId);
        List<DeviceSubInfo> deviceSubInfoList = mPreferencesManager.getAllDeviceSubInfo(getFeatureKey());
        if (deviceSubInfoList.isEmpty()) {
            handleEmptyAppList();
        }
    }

    /**
     * Sets the subscription state for a specific device.
     *
     * @param deviceId    The unique identifier of the device
     * @param switchState The new device switch state (1 means on)
     * @return the result code from storage; SubResultsProvider.RESULT_CODE_SUCCESS on success
     */
    @Override
    public int setDeviceSwitch(@NonNull final String deviceId, final int switchState) {
        int ret = mPreferencesManager.setDeviceSwitch(getFeatureKey(), deviceId, switchState);
        if (ret == SubResultsProvider.RESULT_CODE_SUCCESS) {
            handleDeviceSwitchChanged(switchState);
        }
        return ret;
    }

    /**
     * Subscribes to the specified list of applications for a device.
     *
     * @param deviceId The unique identifier of the device
     * @param appList  The list of applications to subscribe to
     * @return A list of SubscriptionResult objects indicating the outcome of each app subscription
     * @throws NullPointerException if deviceId is null
     */
    @NonNull
    @Override
    public List<SubscriptionResult> subscribe(@NonNull final String deviceId,
                                              @Nullable final List<DeviceSubInfo.SubscriptionAppInfo> appList) {
        Objects.requireNonNull(deviceId, "Device ID cannot be null");
        Log.i(TAG, "Subscribing to app list for device " + deviceId + ": " + appList);
        if (appList == null || appList.isEmpty()) {
            return Collections.emptyList();
        }
        List<DeviceSubInfo.SubscriptionAppInfo> storedAppList = getStoredSubAppList(deviceId);
        List<DeviceSubInfo.SubscriptionAppInfo> newAppList = new ArrayList<>(storedAppList);
        List<SubscriptionResult> subscriptionResults = new ArrayList<>();
        for (DeviceSubInfo.SubscriptionAppInfo app : appList) {
            SubscriptionResult result = processSubscription(app, newAppList);
            subscriptionResults.add(result);
        }
        updateSubAppList(deviceId, newAppList);
        Log.i(TAG, "Subscription result list for device " + deviceId + ": " + subscriptionResults);
        if (!newAppList.isEmpty()) { // If the application list is not empty, turn the share switch on
            NotificationTransSetting.setShareNotifiSwitchState(getSettingKey(mFeature), mContext, true);
        }
        return subscriptionResults;
    }

    /**
     * Unsubscribes from the specified list of applications for a device.
     *
     * @param deviceId The unique identifier of the device
     * @param appList  The list of applications to unsubscribe from
     * @return A list of SubscriptionResult objects indicating the outcome of each app unsubscription
     * @throws NullPointerException if deviceId is null
     */
    @NonNull
    @Override
    public List<SubscriptionResult> unSubscribe(@NonNull final String deviceId,
                                                @Nullable final List<DeviceSubInfo.SubscriptionAppInfo> appList) {
        Objects.requireNonNull(deviceId, "Device ID cannot be null");
        Log.i(TAG, "Unsubscribing from apps for device " + deviceId + ": " + appList);
        if (appList == null || appList.isEmpty()) {
            return Collections.emptyList();
        }
        List<DeviceSubInfo.SubscriptionAppInfo> storedAppList = getStoredSubAppList(deviceId);
        if (storedAppList.isEmpty()) {
            Log.e(TAG, "No subscription apps found in storage for device: " + deviceId);
            List<SubscriptionResult> mResult = appList.stream()
                    .map(app -> new SubscriptionResult(app, RESULT_FAIL, "App was not in subscription list"))
                    .collect(Collectors.toList());
            return mResult;
        }
        List<DeviceSubInfo.SubscriptionAppInfo> updatedAppList = new ArrayList<>(storedAppList);
        List<SubscriptionResult> unSubscribeResults = new ArrayList<>();
        for (DeviceSubInfo.SubscriptionAppInfo app : appList) {
            SubscriptionResult result = processUnSubscription(app, updatedAppList);
            unSubscribeResults.add(result);
        }
        updateSubAppList(deviceId, updatedAppList);
        return unSubscribeResults;
    }

    /**
     * Updates the subscription app list for a device, handling empty and non-empty states.
     *
     * @param deviceId Updated device's subscribe list
     * @param appList  Updated subscribe list
     */
    public void updateSubAppList(@NonNull final String deviceId,
                                 @NonNull final List<DeviceSubInfo.SubscriptionAppInfo> appList) {
        Log.d(TAG, "Updating subscription app list for device: " + deviceId + ", new list: " + appList);
        if (appList.isEmpty()) {
            mPreferencesManager.removeDeviceSubInfo(getFeatureKey(), deviceId);
            List<DeviceSubInfo> deviceSubInfoList = mPreferencesManager.getAllDeviceSubInfo(getFeatureKey());
            boolean hasActiveDevice = deviceSubInfoList.stream().anyMatch(it -> it.getDeviceSwitch() == 1);
            if (!hasActiveDevice) {
                Log.d(TAG, "No other devices are on, hiding switch state");
                handleEmptyAppList();
            }
        } else {
            handleNonEmptyAppList(deviceId, appList);
        }
    }
}
