// Stand-in for the UPnP library Cling (not served): a UPnP device found on the network, with its services.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.ServiceType;

import java.util.ArrayList;
import java.util.List;

public class RemoteDevice {
    private final RemoteDeviceIdentity identity;
    private final DeviceDetails details;
    private final List<RemoteService> services;

    public RemoteDevice(RemoteDeviceIdentity identity, DeviceDetails details,
            List<RemoteService> services) {
        this.identity = identity;
        this.details = details;
        this.services = services != null ? new ArrayList<>(services) : new ArrayList<>();
    }

    public RemoteDeviceIdentity getIdentity() {
        return identity;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    public RemoteService findService(ServiceType serviceType) {
        for (RemoteService service : services) {
            if (service.getServiceType().equals(serviceType)) {
                return service;
            }
        }
        return null;
    }
}
