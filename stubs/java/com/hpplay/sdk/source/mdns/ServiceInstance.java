// Stand-in for the third-party cast SDK (com.hpplay): one service an mDNS browse found. The
// stand-in browse finds none, so none is ever made.
package com.hpplay.sdk.source.mdns;

import java.net.InetAddress;
import java.util.Map;

public class ServiceInstance {
    private ServiceName name;
    private InetAddress[] addresses;
    private int port;
    private Map textAttributes;

    private ServiceInstance() {}

    public ServiceName getName() { return name; }
    public InetAddress[] getAddresses() { return addresses; }
    public int getPort() { return port; }
    public Map getTextAttributes() { return textAttributes; }

    /** The service's name; getInstance is its instance (device) part. */
    public static class ServiceName {
        private final String instance;

        public ServiceName(String instance) {
            this.instance = instance;
        }

        public String getInstance() { return instance; }
    }
}
