package com.xiaomi.melmeza.client.miracast.mirror;

/**
 * Settings of the screen encoder that the mirror engine runs. Video handling (the check for black
 * frames) is switched for every mirror started afterwards.
 */
public final class ScreenEncoder {
    private static volatile boolean sVideoHandleEnable = true;

    private ScreenEncoder() {
    }

    public static void setVideoHandleEnable(boolean enable) {
        sVideoHandleEnable = enable;
    }

    public static boolean isVideoHandleEnable() {
        return sVideoHandleEnable;
    }
}
