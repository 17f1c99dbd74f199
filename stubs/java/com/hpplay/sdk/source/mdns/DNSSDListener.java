// Stand-in for the third-party cast SDK (com.hpplay): events of an mDNS browse.
package com.hpplay.sdk.source.mdns;

import com.hpplay.sdk.source.mdns.xbill.dns.Message;

public interface DNSSDListener {
    void handleException(Object source, Exception e);
    void receiveMessage(Object source, Message message);
    void serviceDiscovered(Object source, ServiceInstance si);
    void serviceRemoved(Object source, ServiceInstance si);
}
