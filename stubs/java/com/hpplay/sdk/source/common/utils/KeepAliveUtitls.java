// Stand-in for the third-party cast SDK (com.hpplay): checks a receiver is still reachable. No
// receiver is reached, so it is never online.
package com.hpplay.sdk.source.common.utils;

public class KeepAliveUtitls {
    public static boolean tcpCheckTvState(String name, String host, int port) {
        return false;
    }
}
