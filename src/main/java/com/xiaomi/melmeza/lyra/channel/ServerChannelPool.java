/*
 * Keeps one process-wide cache of server-side MelmeZaLyraChannel objects, one per remote device
 * id, behind a lazily created singleton. Putting the same id again replaces the earlier channel.
 */
package com.xiaomi.melmeza.lyra.channel;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ServerChannelPool {
    private static final String TAG = "Mirror_LyraServerChannelPool";

    /**
     * ConcurrentHashMap rejects null keys and values, so a null device id or channel makes put,
     * get or remove throw NullPointerException.
     */
    private final Map<String, MelmeZaLyraChannel> mChannelCache = new ConcurrentHashMap<>();

    private ServerChannelPool() {
    }

    public static ServerChannelPool getInstance() {
        return ServerChannelPool.InnerSingleton.INSTANCE;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialization runs only once even under concurrent calls.
     */
    private static class InnerSingleton {
        private static final ServerChannelPool INSTANCE = new ServerChannelPool();
    }

    public void clear() {
        mChannelCache.clear();
    }

    public Set<String> getCacheChannel() {
        // Returns null rather than an empty set when nothing is cached; otherwise it returns a
        // live key view that reflects later puts and removes.
        return mChannelCache.isEmpty() ? null : mChannelCache.keySet();
    }

    public MelmeZaLyraChannel getMelmeZaChannel(String remoteDeviceId) {
        return mChannelCache.get(remoteDeviceId);
    }

    public void putChannel(String remoteDeviceId, MelmeZaLyraChannel channel) {
        mChannelCache.put(remoteDeviceId, channel);
    }

    /**
     * Removing an id that is not cached does nothing.
     */
    public void removeChannel(String remoteDeviceId) {
        mChannelCache.remove(remoteDeviceId);
    }

}
