/*
 * Tracks when data last arrived and tells its listeners when none has come within timeoutMs,
 * 10000. markReceived refreshes the time and sets a flag, and checkTimeout clears that flag.
 */
package com.evlerio.quasanix.rc_sdk.socket;

import com.evlerio.quasanix.rc_sdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class HeartbeatWatchDog {
    private final List listeners;
    private long lastReceiveTime;
    private volatile boolean received;
    private int timeoutMs = 10000;

    public HeartbeatWatchDog(WatchDogListener listener) {
        lastReceiveTime = System.currentTimeMillis();
        listeners = new ArrayList(1);
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void addListener(WatchDogListener listener) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
    }


    public void checkTimeout() {
        if (System.currentTimeMillis() - lastReceiveTime >= timeoutMs) {
            // After 10 s of silence, the first check clears a flag set by markReceived and the
            // next check notifies. Because lastReceiveTime is not moved here, each later check
            // notifies again until data arrives or reset is called.
            if (!received) {
                LogUtils.info("RCCHeartbeatWatchDog", " not receive client heart beat ");
                int i = 0;
                while (i < listeners.size()) {
                    ((WatchDogListener) listeners.get(i)).notReceiveHeartbeat();
                    i++;
                }
                return;
            }
            received = false;
            LogUtils.info("RCCHeartbeatWatchDog", " receive client heart beat");
        }

    }

    void reset() {
        received = false;
        lastReceiveTime = System.currentTimeMillis();
    }


    public void markReceived() {
        received = true;
        lastReceiveTime = System.currentTimeMillis();
    }

    public interface WatchDogListener {
        void notReceiveHeartbeat();
    }

}
