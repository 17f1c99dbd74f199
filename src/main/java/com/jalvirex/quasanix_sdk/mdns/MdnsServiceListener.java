package com.jalvirex.quasanix_sdk.mdns;

import javax.jmdns.f_2;
import javax.jmdns.g_2;

public abstract class MdnsServiceListener implements f_2, g_2 {

    public abstract String getServiceType();

    public abstract void addCallback(DiscoveryCallback callback);

}
