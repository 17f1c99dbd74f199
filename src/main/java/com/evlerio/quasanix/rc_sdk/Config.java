package com.evlerio.quasanix.rc_sdk;

/**
 * Settings of the remote-control SDK, one instance per process. Key presses vibrate unless
 * vibration is turned off.
 */
public class Config {
    private static final Config INSTANCE = new Config();
    private boolean enableVibrator = true;

    public static Config getInstance() {
        return INSTANCE;
    }

    public boolean isEnableVibrator() {
        return enableVibrator;
    }
}
