/*
 * Holds two process-wide caches of MelmeZaDevice objects, one for audio and one for mirror, each
 * keyed by the device's MAC. A single instance is reached through getInstance, and
 * ConcurrentHashMap lets several threads add, look up and remove entries without extra locking.
 * Devices are stored by MAC, found by MAC or by lyra device id through a scan, and removed by MAC
 * for audio or by numeric id for mirror.
 */
package com.xiaomi.melmeza.client;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class SwitchDeviceManager
{
    private final ConcurrentHashMap<String, MelmeZaDevice> mAudioDeviceCache;
    private final ConcurrentHashMap<String, MelmeZaDevice> mMirrorDeviceCache;

    /**
     * The JVM creates INSTANCE when this holder class is first initialised, which happens on the
     * first getInstance call and runs only once.
     */
    private static class InnerSingleton
    {
        private static final SwitchDeviceManager INSTANCE = new SwitchDeviceManager();
    }

    private SwitchDeviceManager()
    {
        mAudioDeviceCache = new ConcurrentHashMap<>();
        mMirrorDeviceCache = new ConcurrentHashMap<>();
    }

    public static SwitchDeviceManager getInstance()
    {
        return InnerSingleton.INSTANCE;
    }

    public void clear()
    {
        mAudioDeviceCache.clear();
        mMirrorDeviceCache.clear();
    }

    public MelmeZaDevice getAudioCache(String mac)
    {
        return mAudioDeviceCache.get(mac);
    }

    /**
     * Returns the live map, so changes the caller makes are seen by every other user of the
     * manager.
     */
    public ConcurrentHashMap<String, MelmeZaDevice> getAudioDeviceCache()
    {
        return mAudioDeviceCache;
    }

    public MelmeZaDevice getMirrorCache(String mac)
    {
        return mMirrorDeviceCache.get(mac);
    }

    public boolean hasAudioCache(String mac)
    {
        return mAudioDeviceCache.containsKey(mac);
    }

    /**
     * Scans every audio entry. When the cache is non-empty, lyraDeviceId must not be null because
     * equals is called on it.
     */
    public boolean hasLyraCacheInAudio(String lyraDeviceId)
    {
        // With an empty cache this returns false before lyraDeviceId is used.
        if (mAudioDeviceCache.isEmpty())
        {
            return false;
        }

        for (MelmeZaDevice device : mAudioDeviceCache.values())
        {
            if (lyraDeviceId.equals(device.getLyraDeviceId()))
            {
                return true;
            }
        }

        return false;
    }

    public boolean hasLyraCacheInMirror(String lyraDeviceId)
    {
        if (mMirrorDeviceCache.isEmpty())
        {
            return false;
        }

        for (MelmeZaDevice device : mMirrorDeviceCache.values())
        {
            if (lyraDeviceId.equals(device.getLyraDeviceId()))
            {
                return true;
            }
        }

        return false;
    }

    public boolean hasMirrorCache(String mac)
    {
        return mMirrorDeviceCache.containsKey(mac);
    }

    public void putAudioCache(MelmeZaDevice device)
    {
        // A device with the same MAC replaces the earlier entry. ConcurrentHashMap rejects a null
        // key, so getMac must not return null.
        mAudioDeviceCache.put(device.getMac(), device);
    }

    public void putMirrorCache(MelmeZaDevice device)
    {
        mMirrorDeviceCache.put(device.getMac(), device);
    }

    public void removeAudioCache(String mac)
    {
        mAudioDeviceCache.remove(mac);
    }

    /**
     * Finds the first mirror device whose id matches, then removes it by its MAC. For example,
     * with entries "A" with id 1 and "B" with id 2, removeMirrorCache(2) removes "B".
     */
    public void removeMirrorCache(int id)
    {
        if (mMirrorDeviceCache.isEmpty())
        {
            return;
        }

        String mac = null;

        for (MelmeZaDevice device : mMirrorDeviceCache.values())
        {
            if (id == device.getId())
            {
                mac = device.getMac();
                break;
            }
        }

        // mac is still null when no device matched, and then nothing is removed.
        if (!TextUtils.isEmpty(mac))
        {
            mMirrorDeviceCache.remove(mac);
        }
    }
}
