// Stand-in for the third-party cast SDK (com.hpplay): an mDNS browse for one service type. No
// network query is sent, so the listener never hears of a service.
package com.hpplay.sdk.source.mdns;

public class Browse {
    public Browse(String type) {}

    public void start(DNSSDListener listener) {}

    public void close() {}

    /** Nothing runs, so nothing fails. */
    public String getErrorMsg() {
        return null;
    }
}
