/*
 * Callback contract for device data changes: one method receives a ParcelDeviceData that was
 * removed, the other one that was updated.
 */
package app.transmit;

import com.evlerio.quasanix.common.aidl.ParcelDeviceData;

public interface DeviceDataListener {
    void onDeviceRemoved(ParcelDeviceData parcelDeviceData);

    void onDeviceUpdated(ParcelDeviceData parcelDeviceData);
}
