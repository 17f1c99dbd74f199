/*
 * Keeps one timeout processor per target device in a shared static map; when a processor times
 * out, it asks the cross-device messenger to release that device's channel. Callers call
 * startOrRestartTimeout each time a device's channel is used: the first call creates and starts a
 * processor, and later calls restart it. releaseAll fires every pending timeout at once, cancels
 * each processor and empties the map. Both methods lock the map, so they never interleave.
 */
package com.xiaomi.dist.hardware.utils;

import android.util.Log;

import com.xiaomi.dist.hardware.service.AssociateTimeoutProcessor;
import com.xiaomi.dist.messenger.CrossDeviceMessenger;

import java.util.concurrent.ConcurrentHashMap;

import app.resource2.ResourceManager2;

/**
 * ChannelTimeoutManager
 */
public final class ChannelTimeoutManager {
    private static final String TAG = "ChannelTimeoutManager";

    public static final ConcurrentHashMap<String, ChannelTimeoutProcessor> processors = new ConcurrentHashMap<>();

    /**
     * startOrRestartTimeout
     *
     * @param toDevice toDevice
     */
    public static void startOrRestartTimeout(String toDevice) {
        // Locking the map makes the contains-then-put step atomic, so two callers for the same
        // device can't each create and start a processor.
        synchronized (processors) {
            if (processors.containsKey(toDevice)) {
                ChannelTimeoutProcessor processor = processors.get(toDevice);
                if (processor != null) {
                    processor.restart();
                }
            } else {
                ChannelTimeoutProcessor channelTimeoutProcessor = new ChannelTimeoutProcessor(toDevice);
                processors.put(toDevice, channelTimeoutProcessor);
                channelTimeoutProcessor.start();
            }
        }
    }

    /**
     * releaseAll
     */
    public static void releaseAll() {
        Log.d(TAG, "release");
        synchronized (processors) {
            // onTimeout runs before cancel, so each device's channel is released now rather than
            // when its timer would have fired.
            processors.forEach((toDevice, processor) -> {
                processor.onTimeout();
                processor.cancel();
            });
            processors.clear();
        }
    }

    public static class ChannelTimeoutProcessor extends AssociateTimeoutProcessor {
        private final String mToDevice;

        public ChannelTimeoutProcessor(String toDevice) {
            super(90_000L);
            mToDevice = toDevice;
            Log.d(TAG, "ChannelTimeoutProcessor");
        }

        @Override
        public void onTimeout() {
            Log.d(TAG, "onTimeout");
            ResourceManager2 resourceManager = ResourceManager2.getInstance();
            String toDevice = mToDevice;
            CrossDeviceMessenger messenger = resourceManager.communicator.messenger;
            // With no messenger available, nothing is released and the timeout ends quietly.
            if (messenger != null) {
                messenger.releaseChannel(toDevice);
            }
        }
    }
}
