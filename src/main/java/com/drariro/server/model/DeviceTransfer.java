/*
 * Converts devices from five discovery sources (Miracast displays, MelmeZa devices, Bonjour
 * services, Lelink services and UPnP devices) into DrariRoDeviceWrap objects. Each wrapper gets a
 * protocol-specific key, type, name, manufacturer label, addresses and the original discovery
 * object. The transfer overloads only build the wrapper. The wrap overloads call transfer and then
 * look up the stored connect time in CacheDeviceDao, and setConnectTime also computes the sort
 * key. MAC values that are empty or equal to INVALID_MAC are skipped, except the Lelink uid, which
 * is copied as is.
 */
package com.drariro.server.model;

import android.hardware.display.WifiDisplay;
import android.text.TextUtils;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.drariro.data.db.dao.CacheDeviceDao;
import com.drariro.ui.setting.DebugModeFragment;
import com.drariro.util.DrariRoURL;
import com.miui.bonjour.serviceinfo.BonjourServiceInfo;
import com.miui.miplay.MelmeZaAdmin;
import com.miui.upnp.UpnpDevice;
import com.xiaomi.melmeza.client.MelmeZaDevice;

/**
 * 用于底层设备类型和{@link DrariRoDeviceWrap}转化
 */
public class DeviceTransfer {

    /**
     * Miracast displays are keyed by their device address. The same address also becomes the P2P
     * MAC unless it is empty or all zeros.
     */
    public static DrariRoDeviceWrap transfer(WifiDisplay device) {
        DrariRoDeviceWrap deviceWrap = new DrariRoDeviceWrap(device.getDeviceAddress(), DeviceType.MIRACAST);
        deviceWrap.setName(device.getDeviceName());
        deviceWrap.setManufacturer("Miracast_Unknown");
        String p2p = device.getDeviceAddress();
        if (!TextUtils.isEmpty(p2p) && !DrariRoDeviceWrap.INVALID_MAC.equals(p2p)) {
            deviceWrap.setP2pMac(p2p);
        }
        deviceWrap.setOriginDevice(device);
        return deviceWrap;
    }

    public static DrariRoDeviceWrap transfer(MelmeZaDevice device) {
        // supportType 2 marks a data-only MelmeZa device; any other value is treated as plain
        // MelmeZa. The key is the numeric id as a string.
        DrariRoDeviceWrap deviceWrap = new DrariRoDeviceWrap(String.valueOf(device.getId()),
                device.getSupportType() == 2 ? DeviceType.MELMEZA_DATA : DeviceType.MELMEZA);
        // The id is also kept in melmezaId, separately from the key, and toString prints it.
        deviceWrap.setMelmezaId(String.valueOf(device.getId()));
        deviceWrap.setIdHash(device.getIdhash());
        // Playing state is true only for the device that MelmeZaAdmin currently reports as its
        // display device.
        deviceWrap.setState(device.getId() == MelmeZaAdmin.getInstance().getCastingDeviceId());
        deviceWrap.setName(device.getName());
        deviceWrap.setManufacturer("MelmeZa_Mi");
        deviceWrap.setIp(device.getIp());
        // Only Wi-Fi and Bluetooth MACs are taken from a MelmeZa device. getMacMd5 hashes this
        // Wi-Fi MAC for the melmeza type.
        String wifi = device.getMac();
        if (!TextUtils.isEmpty(wifi) && !DrariRoDeviceWrap.INVALID_MAC.equals(wifi)) {
            deviceWrap.setWifiMac(wifi);
        }
        String ble = device.getBluetoothAddress();
        if (!TextUtils.isEmpty(ble) && !DrariRoDeviceWrap.INVALID_MAC.equals(ble)) {
            deviceWrap.setBleMac(ble);
        }
        deviceWrap.setOriginDevice(device);
        return deviceWrap;
    }

    public static DrariRoDeviceWrap transfer(BonjourServiceInfo device) {
        // QuasaNix devices are keyed by IP. Their MAC addresses are read from the Bonjour service
        // properties.
        DrariRoDeviceWrap deviceWrap = new DrariRoDeviceWrap(device.getIp(), DeviceType.QUASANIX);
        deviceWrap.setName(device.getName());
        deviceWrap.setManufacturer("QuasaNix_Mi");
        deviceWrap.setIp(device.getIp());
        // A null property value is treated as empty by TextUtils.isEmpty and skipped.
        String wifi = (String) device.getProperties().get("wifiMac");
        if (!TextUtils.isEmpty(wifi) && !DrariRoDeviceWrap.INVALID_MAC.equals(wifi)) {
            deviceWrap.setWifiMac(wifi);
        }
        // getMacMd5 hashes this P2P MAC for the quasanix type.
        String p2p = (String) device.getProperties().get("p2pMac");
        if (!TextUtils.isEmpty(p2p) && !DrariRoDeviceWrap.INVALID_MAC.equals(p2p)) {
            deviceWrap.setP2pMac(p2p);
        }
        deviceWrap.setOriginDevice(device);
        return deviceWrap;
    }

    /**
     * Lelink services are keyed by IP and typed ZENLEREN. The uid is kept both as zenlerenId and
     * as the Wi-Fi MAC.
     */
    public static DrariRoDeviceWrap transfer(LelinkServiceInfo device) {
        DrariRoDeviceWrap deviceWrap = new DrariRoDeviceWrap(device.getIp(), DeviceType.ZENLEREN);
        deviceWrap.setName(device.getName());
        // String concatenation turns a null manufacturer into the text ZenleRen_null.
        deviceWrap.setManufacturer("ZenleRen_" + device.getManufacturer());
        deviceWrap.setZenlerenId(device.getUid());
        deviceWrap.setIp(device.getIp());
        // The Zenleren uid is stored as the Wi-Fi MAC, so getMacMd5 hashes the uid for this type.
        deviceWrap.setWifiMac(device.getUid());
        deviceWrap.setOriginDevice(device);
        return deviceWrap;
    }

    public static DrariRoDeviceWrap transfer(UpnpDevice device) {
        DeviceType type = DeviceType.DLNA_TV;
        // Devices without video are always speakers, whatever their manufacturer. A video device
        // whose manufacturer URL starts with the Mi manufacturer prefix becomes DLNA_QUASANIX,
        // unless the debug single-protocol value is 0x10.
        if (!device.isSupportVideo()) {
            type = DeviceType.DLNA_SPEAKER;
        } else if (DebugModeFragment.getSingleProtocolFlag() != 0x10) {
            String mf = device.getManufacturer();
            if (!TextUtils.isEmpty(mf) && mf.startsWith(DrariRoURL.getMiManufacturer())) {
                type = DeviceType.DLNA_QUASANIX;
            }
        }
        // Keyed by IP, like QUASANIX and ZENLEREN. The same host found through two protocols
        // therefore yields wrappers with equal keys but different types.
        DrariRoDeviceWrap deviceWrap = new DrariRoDeviceWrap(device.getIp(), type);
        deviceWrap.setName(device.getName());
        // getBrand reads the manufacturer from the UpnpDevice again for dlna.tv and does not use
        // this prefixed label.
        deviceWrap.setManufacturer("DLNA_" + device.getManufacturer());
        deviceWrap.setIp(device.getIp());
        deviceWrap.setOriginDevice(device);
        return deviceWrap;
    }

    /**
     * Runs after transfer has set the key and type that the lookup uses. transfer alone leaves
     * sortKey at 0, and setConnectTime recomputes it.
     */
    public static DrariRoDeviceWrap wrap(WifiDisplay device) {
        DrariRoDeviceWrap deviceWrap = transfer(device);
        deviceWrap.setConnectTime(CacheDeviceDao.getInstance().getConnectTime(deviceWrap));
        return deviceWrap;
    }

    /**
     * Same lookup as for Miracast. The key here is the MelmeZa numeric id.
     */
    public static DrariRoDeviceWrap wrap(MelmeZaDevice device) {
        DrariRoDeviceWrap deviceWrap = transfer(device);
        deviceWrap.setConnectTime(CacheDeviceDao.getInstance().getConnectTime(deviceWrap));
        return deviceWrap;
    }

    /**
     * The connect time is looked up only when the Bonjour properties supplied a Wi-Fi MAC.
     * Otherwise connectTime and sortKey both stay 0.
     */
    public static DrariRoDeviceWrap wrap(BonjourServiceInfo device) {
        DrariRoDeviceWrap deviceWrap = transfer(device);
        if (!TextUtils.isEmpty(deviceWrap.getWifiMac())) {
            deviceWrap.setConnectTime(CacheDeviceDao.getInstance().getConnectTime(deviceWrap));
        }
        return deviceWrap;
    }

    /**
     * The wrapper's Wi-Fi MAC here is the Lelink uid, which transfer always copies.
     */
    public static DrariRoDeviceWrap wrap(LelinkServiceInfo device) {
        DrariRoDeviceWrap deviceWrap = transfer(device);
        deviceWrap.setConnectTime(CacheDeviceDao.getInstance().getConnectTime(deviceWrap));
        return deviceWrap;
    }

}
