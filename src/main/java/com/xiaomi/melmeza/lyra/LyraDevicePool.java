/*
 * Holds one shared device map for the process, created through the holder-class idiom on the first
 * getInstance call, so every caller sees the same entries.
 */
package com.xiaomi.melmeza.lyra;

import com.xiaomi.melmeza.MelmeZaDevice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide map of MelmeZaDevice by id. It is backed by ConcurrentHashMap, so a null id or
 * device throws NullPointerException.
 */
public class LyraDevicePool {
    private final static String TAG = "Mirror_Lyra" + LyraDevicePool.class.getSimpleName();

    private final Map<String, MelmeZaDevice> mDeviceMap = new ConcurrentHashMap<>();

    private LyraDevicePool(){

    }

    /**
     * The nested holder class loads only on first use, which makes creation thread-safe without
     * locking.
     */
    public static LyraDevicePool getInstance(){
        return InnerSingleton.INSTANCE;
    }

    public void clear(){
        mDeviceMap.clear();
    }

    public MelmeZaDevice getDevice(String melmeZaDeviceId){
        return mDeviceMap.get(melmeZaDeviceId);
    }

    /**
     * Putting again with the same id replaces the earlier device.
     */
    public void putDevice(String melmeZaDeviceId, MelmeZaDevice device){
        mDeviceMap.put(melmeZaDeviceId, device);
    }

    public void removeDevice(String melmeZaDeviceId){
        mDeviceMap.remove(melmeZaDeviceId);
    }

    private static class InnerSingleton{
        private static final LyraDevicePool INSTANCE = new LyraDevicePool();
    }
}
