package com.drariro.relay.relay_ability;

import android.content.Context;

import com.drariro.relay.kit.RelayResult;

import java.util.Map;

import com.drariro.relay.datawrapper.UwbDeviceWrapper;

/**
 * Discovery listeners can be several through add and remove, while the frequency callback is one
 * slot set by setFrequencyCallback.
 */
public interface RelayAbilityController {
    interface DiscoveryListener2 {
        /**
         * called when device discovery starts
         */
        void onDiscoveryStarted();

        /**
         * called when a device is found
         */
        void onDeviceFound(UwbDeviceWrapper device);

        /**
         * called when a device is lost
         */
        void onDeviceLost(UwbDeviceWrapper device);
    }

    /**
     * Only one callback is held at a time, so each set call replaces the previous one.
     */
    interface FrequencyCallback {
        void onFrequencyChanged(int frequency);
    }

    /**
     * init
     *
     * @param context context
     */
    void init(Context context);

    void start();

    /**
     * stop() and release() are separate calls; release is declared on its own and stop alone does
     * not stand for it.
     */
    void stop();

    /**
     * add device discovery listener
     */
    void addDiscoveryListener(DiscoveryListener2 listener);

    /**
     * set frequency callback
     */
    void setFrequencyCallback(FrequencyCallback callback);

    /**
     * remove frequency callback
     */
    void removeFrequencyCallback(FrequencyCallback callback);

    /**
     * remove device discovery listener
     */
    void removeDiscoveryListener(DiscoveryListener2 listener);

    void release();

    /**
     * get devices map
     */
    Map<String, UwbDeviceWrapper> getDevices();

    /**
     * get device result
     */
    RelayResult getDeviceResult(String mac);

    /**
     * start uwb discovery
     */
    void startUwbDiscovery();

    /**
     * set Bt frequency
     */
    int setBtFrequency(String[] devIdArray, int frequency);

    /**
     * stop uwb discovery
     */
    void stopUwbDiscovery();

    /**
     * connect device
     */
    RelayResult connectDevice(String deviceId);

}
