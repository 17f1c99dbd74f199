/*
 * Holds discovery parameters as a string-to-string map that starts empty; toString reports only
 * the entry count.
 */
package com.xiaomi.melmeza.mylibrary.mirror;

import java.util.HashMap;

public class DiscoveryInfo {
    public HashMap<String, String> params;

    public static final int DISCOVERY_SERVICE_NAME = 0;
    public static final int DISCOVERY_MDNS_PORT = 1;
    public static final int DISCOVERY_FREQUENCY = 2;

    public DiscoveryInfo() {
        this.params = new HashMap<String, String>();
    }

    public String toString(){
        return "DiscoveryInfo" + " size: " + this.params.size();
    }
}
