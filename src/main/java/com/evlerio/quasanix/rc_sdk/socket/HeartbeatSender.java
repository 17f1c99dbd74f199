/*
 * Calls the listener's heartbeat method once at least intervalMs, 5000, has passed since the last
 * send or markAlive. resetLastSend sets the last time to 0, so the next check sends at once.
 */
package com.evlerio.quasanix.rc_sdk.socket;

import com.evlerio.quasanix.rc_sdk.utils.LogUtils;

public class HeartbeatSender {
    private final HeartbeatListener listener;

    private long lastSendTime;

    private int intervalMs = 5000;

    public HeartbeatSender(HeartbeatListener listener) {
        this.listener = listener;
    }


    void resetLastSend() {
        lastSendTime = 0;
    }


    void sendIfDue() {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: a send at 10,000 ms is repeated at the first check at or after 15,000 ms.
        if (currentTimeMillis - lastSendTime >= intervalMs) {
            if (listener != null) {
                listener.onSendHeartbeat();
            }
            LogUtils.info("RCCHeartbeatSender", "send heartbeat ");
            lastSendTime = currentTimeMillis;
        }
    }

    void markAlive() {
        lastSendTime = System.currentTimeMillis();
    }


    public interface HeartbeatListener {

        void onSendHeartbeat();
    }
}
