// Stand-in for the third-party cast SDK (com.hpplay): the UPnP stack's trace switch.
package com.hpplay.cybergarage.util;

public final class CLog {
    private static volatile boolean trace;

    private CLog() {}

    public static void enableTrace(boolean enable) { trace = enable; }
}
