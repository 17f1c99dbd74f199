/*
 * Tries to bring a trusted remote device online for the distributed file service and reports the
 * outcome. makeDeviceOnline first checks the device's current links. If none is up, it registers a
 * ServiceListener filtered to this service, asks NetworkingManager to update the networking policy
 * for that one device, and blocks until the device comes online or the wait runs out. The listener
 * is removed on every exit path, and the result is DEVICE_ONLINE or DEVICE_OFFLINE.
 */
package com.xiaomi.dist.file.client.core.device;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.netbus.AsyncResult;
import com.xiaomi.continuity.networking.BusinessServiceInfo;
import com.xiaomi.continuity.networking.DeviceFilter;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.ServiceFilter;
import com.xiaomi.continuity.networking.ServiceListener;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.file.client.core.constant.ServiceInfo;
import com.xiaomi.dist.utils.Log;

public class DeviceOnlineHelper {
    public static final int DEVICE_ONLINE = 1;
    public static final int DEVICE_OFFLINE = 0;
    private static final String TAG = "DeviceOnlineHelper";
    /**
     * Wait limit handed to AsyncResult.await while the listener watches for the device.
     */
    private static final int DEVICE_ONLINE_TIMEOUT = 5000;
    private final NetworkingManager mNetworkingManager;

    public DeviceOnlineHelper(@NonNull Context context) {
        mNetworkingManager = NetworkingManager.getInstance(context);
    }

    /**
     * Matches only the named service in the given package, limited to the trusted, medium and
     * device types that DeviceStateManager declares as supported.
     */
    private ServiceFilter buildServiceFilter() {
        ServiceFilter filter = new ServiceFilter();
        ServiceName serviceName = new ServiceName.Builder()
                .setName(ServiceInfo.SERVICE_NAME)
                .setPackageName(ServiceInfo.PACKAGE_NAME).build();
        filter.setServiceFilter(serviceName);
        filter.setTrustedTypeFilter(DeviceStateManager.SUPPORT_TRUSTED_TYPES);
        filter.setMediumTypeFilter(DeviceStateManager.SUPPORT_MEDIUM_TYPES);
        filter.setDeviceTypeFilter(DeviceStateManager.SUPPORT_DEVICE_TYPES);
        return filter;
    }

    private boolean isDeviceOnline(String deviceId) {
        TrustedDeviceInfo trustedDeviceInfo = mNetworkingManager.getTrustedDeviceInfo(deviceId);
        // A device counts as online when it has any of a WLAN, restricted WLAN or remote link. An
        // unknown id, which yields null info, counts as offline.
        return trustedDeviceInfo != null && (trustedDeviceInfo.hasWlan()
                || trustedDeviceInfo.hasRestrictedWlan() || trustedDeviceInfo.hasRemote());
    }

    private void updateNetworkingPolicy(String deviceId) {
        DeviceFilter deviceFilter = new DeviceFilter.Builder()
                .setDeviceIdList(SingleItemListFactory.wrapSingle(deviceId)).build();
        int errorCode = mNetworkingManager.updateNetworkingPolicy(
                4, ServiceInfo.SERVICE_NAME, deviceFilter);
        // The returned code is only logged; success is judged solely by the online event that
        // follows.
        Log.d(TAG, "updateNetworkingPolicy: code = " + errorCode);
    }

    public int makeDeviceOnline(@NonNull String deviceId) {
        if (isDeviceOnline(deviceId)) {
            return DEVICE_ONLINE;
        }
        AsyncResult<Boolean> asyncResult = new AsyncResult<>();
        ServiceListener serviceListener = new ServiceListener() {
            @Override
            public void onServiceOnline(BusinessServiceInfo serviceInfo,
                                        TrustedDeviceInfo deviceInfo) {
                // The filter does not limit device ids, so events for other devices arrive here
                // and are ignored.
                if (TextUtils.equals(deviceInfo.getDeviceId(), deviceId)) {
                    Log.d(TAG, "makeDeviceOnline: device online");
                    asyncResult.success(true);
                }
            }

            @Override
            public void onServiceOffline(BusinessServiceInfo serviceInfo,
                                         TrustedDeviceInfo deviceInfo, int reason) {
            }

            @Override
            public void onServiceChanged(BusinessServiceInfo serviceInfo,
                                         TrustedDeviceInfo deviceInfo) {
            }

            @Override
            public void onDeviceChanged(TrustedDeviceInfo deviceInfo) {
            }
        };
        // Registered before the policy update, so an online event caused by that update is not
        // missed.
        mNetworkingManager.addServiceListener(buildServiceFilter(), serviceListener);
        updateNetworkingPolicy(deviceId);
        try {
            // A timeout, a non-success result or an exception all fall through to DEVICE_OFFLINE.
            if (asyncResult.await(DEVICE_ONLINE_TIMEOUT).isSuccess()) {
                return DEVICE_ONLINE;
            }
        } catch (Exception e) {
            Log.e(TAG, "makeDeviceOnline: ", e);
        } finally {
            mNetworkingManager.removeServiceListener(serviceListener);
        }
        return DEVICE_OFFLINE;
    }
}
