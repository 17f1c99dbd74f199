/*
 * Single callback reporting an int event with its protocol type and an extra string.
 */
package quasanix.api;

import com.miui.circulate.api.service.ProtocolType;

public interface DeviceEventListener {
    void onDeviceEvent(ProtocolType protocolType, int event, String extra);
}
