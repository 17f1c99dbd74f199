package deviceinfo;

import android.content.Context;

import com.drariro.deviceprofile.api.RemoteDeviceInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The last profile each remote device answered with, by device id, for the process's lifetime.
 */
public final class ProfileCache {

    private static volatile ProfileCache sInstance;

    private final Map<String, RemoteDeviceInfo> profiles = new ConcurrentHashMap<>();

    private ProfileCache() {
    }

    public static ProfileCache getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ProfileCache.class) {
                if (sInstance == null) {
                    sInstance = new ProfileCache();
                }
            }
        }
        return sInstance;
    }

    /** Null when the device has not answered. */
    public RemoteDeviceInfo get(String deviceId) {
        return deviceId == null ? null : profiles.get(deviceId);
    }

    public void insert(RemoteDeviceInfo info) {
        profiles.put(info.getDevId(), info);
    }

    public void update(RemoteDeviceInfo info) {
        profiles.put(info.getDevId(), info);
    }

    public void delete(RemoteDeviceInfo info) {
        profiles.remove(info.getDevId());
    }
}
