// Stand-in for the device manager of the kit core library libdrariro.so (DeviceManagerNative's
// getDevice and getDevices, handed on by stubs/native/drariro): the remote devices the kit knows
// are the continuity peers the run gives (system property continuity.peers, read at each call as
// the continuity stand-in reads it), trusted devices of this device's account. A peer's category
// follows its continuity device type; its product name is its name.
package com.drariro.kit.device;

import com.drariro.base.itf.Entry;
import com.drariro.base.utils.OutPut;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.continuity.networking.service.NetworkingService;

import java.util.ArrayList;
import java.util.List;

final class DeviceCore {

    private DeviceCore() {
    }

    static int getDevice(String networkDeviceId, OutPut<RemoteDevice> device) {
        for (RemoteDevice peer : peers()) {
            if (peer.networkDeviceId.equals(networkDeviceId)) {
                device.setData(peer);
            }
        }
        return 0;
    }

    static int getDevices(OutPut<RemoteDevice[]> devices) {
        devices.setData(peers().toArray(new RemoteDevice[0]));
        return 0;
    }

    private static List<RemoteDevice> peers() {
        List<RemoteDevice> devices = new ArrayList<>();
        for (TrustedDeviceInfo peer : NetworkingService.peers()) {
            devices.add(new RemoteDevice.Builder()
                    .setNetworkDeviceId(peer.getDeviceId())
                    .setName(peer.getDeviceName())
                    .setDeviceCategory(category(peer.getDeviceType()))
                    .setProductModel("")
                    .setProductName(peer.getDeviceName())
                    .setRegion("")
                    .setAccountVerify(RemoteDevice.SAME_ACCOUNT)
                    .setProperties(new Entry[0])
                    .create());
        }
        return devices;
    }

    /** The DeviceCategory of a continuity device type. */
    private static int category(int type) {
        switch (type) {
            case TrustedDeviceInfo.DEVICE_TYPE_PHONE:
                return 1;
            case TrustedDeviceInfo.DEVICE_TYPE_TV:
                return 2;
            case TrustedDeviceInfo.DEVICE_TYPE_PC:
                return 3;
            case TrustedDeviceInfo.DEVICE_TYPE_SOUND:
                return 4;
            case TrustedDeviceInfo.DEVICE_TYPE_WATCH:
                return 8;
            case TrustedDeviceInfo.DEVICE_TYPE_PAD:
                return 9;
            default:
                return 0;
        }
    }
}
