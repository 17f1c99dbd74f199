/*
 * Abstract jmDNS listener for both service and service-type events that also reports its service
 * type and accepts discovery callbacks.
 */
package com.jalvirex.quasanix_sdk.mdns;

import javax.jmdns.ServiceListener;
import javax.jmdns.ServiceTypeListener;

public abstract class MdnsServiceListener implements ServiceListener, ServiceTypeListener {

    public abstract String getServiceType();

    public abstract void addCallback(DiscoveryCallback callback);

}
