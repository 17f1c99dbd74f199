/*
 * Wraps a Cling RemoteDevice to expose an id, a host, a friendly name and a manufacturer URI, and
 * forwards service lookup to it. It also carries a video-support flag that is set from outside.
 * Equality and hashing use only the wrapped device.
 */
package com.miui.upnp;

import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.ManufacturerDetails;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.RemoteService;
import org.fourthline.cling.model.types.ServiceType;

public class UpnpDevice {
    private RemoteDevice device;
    /**
     * Set only through setSupportVideo; it starts false and plays no part in equals or hashCode.
     */
    private boolean supportVideo;

    public UpnpDevice(RemoteDevice device) {
        this.device = device;
    }

    /**
     * Prefers the UDN string; without an identity or UDN it falls back to getIp, so the id can be
     * a host name or null.
     */
    public String getDeviceId() {
        if(device.getIdentity() == null || device.getIdentity().getUdn() == null) {
            return getIp();
        }
        return device.getIdentity().getUdn().getIdentifierString();
    }

    /**
     * Host part of the device description URL, or null when the identity or that URL is missing.
     */
    public String getIp() {
        if(device.getIdentity() == null || device.getIdentity().getDescriptorURL() == null) {
            return null;
        }
        return device.getIdentity().getDescriptorURL().getHost();
    }

    public String getName() {
        return device.getDetails().getFriendlyName();
    }

    /**
     * Returns the manufacturer URI as text, not the manufacturer name, or null when the details,
     * the manufacturer details or the URI are missing.
     */
    public String getManufacturer() {
        DeviceDetails details = device.getDetails();
        if(details != null) {
            ManufacturerDetails manufacturerDetails = details.getManufacturerDetails();
            if(manufacturerDetails != null && manufacturerDetails.getManufacturerURI() != null) {
                return manufacturerDetails.getManufacturerURI().toString();
            }
        }
        return null;
    }

    public RemoteService findService(ServiceType serviceType) {
        return device.findService(serviceType);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UpnpDevice upnpDevice = (UpnpDevice) o;

        // Two wrappers around the same device are equal even when their supportVideo flags differ.
        return device != null ? device.equals(upnpDevice.device) : upnpDevice.device == null;
    }

    public boolean isSupportVideo() {
        return supportVideo;
    }

    public void setSupportVideo(boolean supportVideo) {
        this.supportVideo = supportVideo;
    }

    @Override
    public int hashCode() {
        return device != null ? device.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "UpnpDevice{" +
                "name=" + getName() +
                ",ip=" + getIp() +
                ",supportVideo=" + isSupportVideo() +
                ",manufacturer=" + getManufacturer() +
                '}';
    }
}
