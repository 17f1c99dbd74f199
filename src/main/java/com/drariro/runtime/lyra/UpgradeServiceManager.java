/*
 * Process-wide registry holding two concurrent maps: UpgradeService instances keyed by device, and
 * pending CompletableFuture<byte[]> results keyed by a caller-chosen string. Every accessor also
 * locks on the class object, the same monitor getInstance uses, so map operations from different
 * threads run one at a time. Services and futures are added, looked up and removed independently,
 * and clearAllDeviceService empties only the service map.
 */
package com.drariro.runtime.lyra;

import com.drariro.runtime.lyra.rpc.UpgradeService;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

public class UpgradeServiceManager {

    /**
     * volatile ensures that the unlocked first null check in getInstance sees a fully constructed
     * instance.
     */
    private static volatile UpgradeServiceManager sInstance;
    private ConcurrentHashMap<String, UpgradeService> mDeviceServiceMap =
            new ConcurrentHashMap<>();
    /**
     * ConcurrentHashMap rejects null keys and values, so passing null as a key or value to any
     * accessor here throws NullPointerException.
     */
    private ConcurrentHashMap<String, CompletableFuture<byte[]>> UpgradeFutureMap =
            new ConcurrentHashMap<>();

    public static UpgradeServiceManager getInstance()   {
        if (sInstance == null)  {
            synchronized (UpgradeServiceManager.class)  {
                if (sInstance == null)  {
                    if (sInstance == null)  {
                        sInstance = new UpgradeServiceManager();
                    }
                }
            }
        }
        return sInstance;
    }


    public void addUpgradeFuture(String key, CompletableFuture<byte[]> future)  {
        synchronized (UpgradeServiceManager.class)  {
            UpgradeFutureMap.put(key, future);
        }
    }

    public void removeUpgradeFuture(String key) {
        synchronized (UpgradeServiceManager.class)  {
            UpgradeFutureMap.remove(key);
        }
    }

    public boolean containsUpgradeFuture(String key) {
        synchronized (UpgradeServiceManager.class)  {
            return UpgradeFutureMap.containsKey(key);
        }
    }


    /**
     * Returns null when no future is stored under key.
     */
    public CompletableFuture<byte[]> getUpgradeFuture(String key)   {
        synchronized (UpgradeServiceManager.class)  {
            return UpgradeFutureMap.get(key);
        }
    }


    public void addDeviceService(String key, UpgradeService value)  {
        synchronized (UpgradeServiceManager.class)  {
            mDeviceServiceMap.put(key, value);
        }
    }

    public void removeDeviceService(String key)  {
        synchronized (UpgradeServiceManager.class)  {
            mDeviceServiceMap.remove(key);
        }
    }

    public boolean containsDeviceService(String deviceKey)  {
        synchronized (UpgradeServiceManager.class)  {
            return mDeviceServiceMap.containsKey(deviceKey);
        }
    }

    public UpgradeService getDeviceService(String deviceKey) {
        // An unknown device key returns null rather than throwing.
        if (containsDeviceService(deviceKey))   {
            synchronized (UpgradeServiceManager.class)  {
                return mDeviceServiceMap.get(deviceKey);
            }
        } else {
            return null;
        }
    }

    /**
     * Only the device-to-service entries are removed; pending upgrade futures stay in place.
     */
    public void clearAllDeviceService() {
        synchronized (UpgradeServiceManager.class)  {
            mDeviceServiceMap.clear();
        }
    }
}
