// Stand-in for the UPnP library Cling (not served): a service of a UPnP device found on the network.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.ServiceType;

public class RemoteService {
    private final ServiceType serviceType;

    public RemoteService(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }
}
