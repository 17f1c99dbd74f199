/*
 * Implements AppSynergyService by reading a device's battery level and charging state through
 * DeviceProfileManager and handing them on as a map with the keys "mBattery" and "mChargingState".
 * init creates the manager and initialises it. Until init has run, and again after unInit,
 * registerDataListener starts no sync and getDeviceStates returns null. Asynchronous sync results
 * arrive in profileCallback and are passed to the single registered listener. getDeviceStates
 * fetches a profile directly and caches it, and isSupported answers from that cached profile.
 */
package deviceprofile.plugin;

import android.content.Context;
import android.os.RemoteException;

import com.drariro.deviceprofile.api.DeviceProfileManager;

import java.util.HashMap;

import quasanix.api.AppSynergyService;
import quasanix.api.SynergyDataListener;
import app.device.info.ServiceInfoSet;
import circulate.logutil.CirculateLog;

public class DeviceProfilePluginImpl implements AppSynergyService {
    /**
     * Holds one listener at a time; each registerDataListener call replaces the previous one.
     */
    private SynergyDataListener syncCallback;
    /**
     * Passed as the second argument to both syncProfile and getDeviceProfile.
     */
    private int syncInterval = 128;
    private DeviceProfileManager deviceProfileManager = null;
    /**
     * Written only by getDeviceStates, so isSupported returns false until that method has fetched
     * a profile.
     */
    private ServiceInfoSet cachedProfile = null;
    DeviceProfileManager.ProfileCallback profileCallback = new DeviceProfileManager.ProfileCallback() {
        @Override
        public void onFailure() {
            CirculateLog.logDebug("DeviceProfilePluginImpl", "onSyncFail");
            if (syncCallback != null) {
                syncCallback.onDataCleared();
            }
        }

        @Override
        public void onSuccess(ServiceInfoSet profile) {
            CirculateLog.logDebug("DeviceProfilePluginImpl", "onResponse profile" + profile);
            // The map is built even when no listener is registered.
            HashMap<String, Object> data = buildProfileMap(profile);
            if (syncCallback != null) {
                syncCallback.onDataChanged(data);
            }
        }
    };

    private DeviceProfileManager getDeviceProfileManager() {
        if (deviceProfileManager == null) {
            deviceProfileManager = new DeviceProfileManager();
        }
        return deviceProfileManager;
    }

    /**
     * Both profile and profile.getDeviceInfo() are dereferenced without checks, so callers must
     * pass a profile that has device info.
     */
    private HashMap<String, Object> buildProfileMap(ServiceInfoSet profile) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("mBattery", profile.getDeviceInfo().getBattery());
        data.put("mChargingState", profile.getDeviceInfo().getChargingState());
        CirculateLog.logDebug("DeviceProfilePluginImpl", "obtainDeviceProfiles battery\uff1a" + profile.getDeviceInfo().getBattery() +
                ",isCharging:" + profile.getDeviceInfo().getChargingState());
        return data;
    }


    @Override
    public void registerDataListener(String mac, SynergyDataListener dataListener) throws RemoteException {
        this.syncCallback = dataListener;
        // With no manager, the listener is still stored but no sync starts.
        if (deviceProfileManager != null) {
            deviceProfileManager.syncProfile(mac, syncInterval, profileCallback);
        }
    }

    @Override
    public void init(Context ctx) {
        CirculateLog.logDebug("DeviceProfilePluginImpl", "init");
        getDeviceProfileManager();
        if (deviceProfileManager != null) {
            deviceProfileManager.init(ctx);
        }
    }

    @Override
    public boolean isSupported() {
        // Reports the charging flag of the last profile fetched, not a fresh query.
        if (cachedProfile != null && cachedProfile.getDeviceInfo() != null) {
            CirculateLog.logDebug("DeviceProfilePluginImpl", "isCharging\uff1a" + cachedProfile.getDeviceInfo().isCharging());
            return cachedProfile.getDeviceInfo().isCharging();
        }
        return false;
    }

    @Override
    public void unInit() throws RemoteException {
        CirculateLog.logDebug("DeviceProfilePluginImpl", "unInit");
        if (deviceProfileManager != null) {
            deviceProfileManager.release();
            // Clearing the field makes registerDataListener and getDeviceStates do nothing until
            // init creates a new manager.
            deviceProfileManager = null;
        }
    }

    @Override
    public HashMap getDeviceStates(String mac) throws RemoteException {
        CirculateLog.logDebug("DeviceProfilePluginImpl", "getDeviceProfile");
        if (deviceProfileManager != null) {
            // Overwrites the cache on every call, so isSupported follows the most recent fetch.
            cachedProfile = deviceProfileManager.getDeviceProfile(mac, syncInterval);
            return buildProfileMap(cachedProfile);
        }
        return null;
    }
}
