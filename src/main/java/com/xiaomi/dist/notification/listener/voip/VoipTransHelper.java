/*
 * Decides whether a call notification can be relayed as VoIP to a given remote device.
 * isVoipSupported first requires the notification to come from the in-call UI package. It then
 * checks the relay-call secure setting, the local phone package's metadata flag and finally the
 * remote device's advertised relay-call service data, stopping at the first check that fails.
 */
package com.xiaomi.dist.notification.listener.voip;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.networking.BusinessServiceInfo;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.TrustedDeviceFilter;
import com.xiaomi.dist.filelog.Log;

import java.util.Objects;

public final class VoipTransHelper {
    private static final String TAG = "VoipTransHelper";

    private static final String PACKAGE_INCALLUI = "com.android.incallui";
    private static final String PACKAGE_TELEPHONE = "com.android.phone";
    private static final String PACKAGE_IOS_TELEPHONE = "com.ios.phone";
    private static final String META_SUPPORT_IOS = "supportiOS";
    private static final String SERVICE_RELAY_CALL = "relayCall";
    private static final String KEY_RELAY_CALL_SETTING_STATE = "pref_key_connectivity_relay_call_state";
    private static final int SWITCH_ON = 1;
    private static final int BIT_WLAN = 0x01;
    private static final int BIT_REMOTE = 0x02;

    @NonNull
    private final Context mContext;

    public VoipTransHelper(@NonNull Context context) {
        mContext = Objects.requireNonNull(context.getApplicationContext());
    }

    /**
     * An absent setting defaults to SWITCH_ON, so relay counts as enabled unless a value other
     * than 1 has been stored.
     */
    private boolean isCallRelaySwitchOn(@NonNull final Context context) {
        int switchState = Settings.Secure.getInt(context.getContentResolver(), KEY_RELAY_CALL_SETTING_STATE, SWITCH_ON);
        Log.d(TAG, "relay call setting switch state: " + switchState);
        return switchState == SWITCH_ON;
    }

    // 查询远端设备是否支持VoIP
    private boolean isRemoteVoipSupported(@NonNull final String deviceId) {
        ServiceName serviceName = new ServiceName(PACKAGE_IOS_TELEPHONE, SERVICE_RELAY_CALL);
        TrustedDeviceFilter trustedDeviceFilter = new TrustedDeviceFilter();
        // The filter also admits cloud-synced and offline devices, so the lookup may match a
        // device that is not currently online.
        trustedDeviceFilter.setSyncCloud(true);
        trustedDeviceFilter.setContainsOffline(true);

        BusinessServiceInfo businessServiceInfo = NetworkingManager.getInstance(mContext).getServiceInfo(deviceId, serviceName,
                trustedDeviceFilter);
        if (businessServiceInfo == null) {
            Log.e(TAG, "remote serviceInfo get fail");
            return false;
        }
        // Only the first byte of the service data is read; any further bytes are ignored.
        byte[] serviceData = businessServiceInfo.getServiceData();
        if (serviceData == null || serviceData.length == 0) {
            Log.e(TAG, "remote relayPhoneCall serviceData is null or empty");
            return false;
        }
        // Both low bits must be set: a first byte of 0x03 or 0x07 passes, while 0x01 or 0x02
        // fails.
        boolean support = (serviceData[0] & BIT_WLAN) != 0 && (serviceData[0] & BIT_REMOTE) != 0;
        Log.d(TAG, "remote voip support = " + support);
        return support;
    }

    /**
     * Support is read from a boolean metaData entry of the phone package; a missing package,
     * missing metadata or absent key each give false.
     */
    public boolean isLocalVoipSupported() {
        try {
            ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(PACKAGE_TELEPHONE, PackageManager.GET_META_DATA);
            if (applicationInfo.metaData == null) {
                Log.e(TAG, META_SUPPORT_IOS + " metaData is null");
                return false;
            }
            boolean support = applicationInfo.metaData.getBoolean(META_SUPPORT_IOS, false);
            Log.d(TAG, META_SUPPORT_IOS + " metaData = " + support);
            return support;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "package not found: " + PACKAGE_TELEPHONE, e);
            return false;
        }
    }

    /**
     * The package and local checks run before the remote lookup, so the service query only happens
     * for in-call UI notifications when relay is enabled and the local phone supports it.
     */
    public boolean isVoipSupported(@NonNull final StatusBarNotification statusBarNotification, @NonNull final String deviceId) {
        Objects.requireNonNull(deviceId);
        Objects.requireNonNull(statusBarNotification);
        if (!PACKAGE_INCALLUI.equals(statusBarNotification.getPackageName())) {
            return false;
        }

        if (!isCallRelaySwitchOn(mContext)) {
            return false;
        }

        if (!isLocalVoipSupported()) {
            return false;
        }

        return isRemoteVoipSupported(deviceId);
    }

}
