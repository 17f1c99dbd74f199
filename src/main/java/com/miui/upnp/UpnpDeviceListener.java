/*
 * Callbacks the control point is given to report devices being added or removed.
 */
package com.miui.upnp;

public interface UpnpDeviceListener {
    void onDeviceAdded(UpnpDevice device);
    void onDeviceRemoved(UpnpDevice device);
}
