/*
 * Turns each kind of discovery result (WifiDisplay, LelinkServiceInfo, UpnpDevice, MelmeZaDevice,
 * DeviceEndpoint) into a DeviceWrap. Each sets the key, type, name, a prefixed model, addresses
 * and the raw device. Empty or all-zero MACs are not copied, so the archive and hash helpers treat
 * them as absent. The WithScore variants look up the last connect time in CacheDeviceDao and pass
 * it to setConnectTime, which computes sortKey. The plain variants leave sortKey at 0. The class
 * is abstract and holds only static methods.
 */
package device3;

import android.hardware.display.WifiDisplay;
import android.text.TextUtils;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.drariro.ui.setting.DebugModeFragment;
import com.drariro.util.UrlUtil;
import com.miui.miplay.MelmeZaAdmin;
import com.miui.upnp.UpnpDevice;
import com.xiaomi.melmeza.client.MelmeZaDevice;
import device.api.DeviceEndpoint;
import device.cache.CacheDeviceDao;

public abstract class DeviceWrapFactory {
    public static DeviceWrap createMiracastDevice(WifiDisplay wifiDisplay) {
        // The key is always the device address, even when an all-zero address is kept out of
        // p2pMac below.
        DeviceWrap deviceWrap = new DeviceWrap(wifiDisplay.getDeviceAddress(), DeviceType2.MIRACAST);
        deviceWrap.setName(wifiDisplay.getDeviceName());
        deviceWrap.setModel("Miracast_Unknown");
        String address = wifiDisplay.getDeviceAddress();
        // 手机上的miracast地址有时候是000.。。这里过滤一下
        if (!TextUtils.isEmpty(address) && !"00:00:00:00:00:00".equals(address)) {
            deviceWrap.setP2pMac(address);
        }
        deviceWrap.setRawDevice(wifiDisplay);

        return deviceWrap;
    }

    public static DeviceWrap createZenlerenDevice(LelinkServiceInfo serviceInfo) {
        // Keyed by IP. The uid is stored both as the Zenleren id and as the Wi-Fi MAC, so
        // getDeviceHash hashes the uid for Zenleren devices.
        DeviceWrap deviceWrap = new DeviceWrap(serviceInfo.getIp(), DeviceType2.ZENLEREN);
        deviceWrap.setName(serviceInfo.getName());
        deviceWrap.setModel("ZenleRen_" + serviceInfo.getManufacturer());
        deviceWrap.setZenlerenId(serviceInfo.getUid());
        deviceWrap.setIp(serviceInfo.getIp());
        deviceWrap.setWifiMac(serviceInfo.getUid());
        deviceWrap.setRawDevice(serviceInfo);

        return deviceWrap;
    }

    public static DeviceWrap createDlnaDevice(UpnpDevice upnpDevice) {
        // A device without video becomes DLNA_SPEAKER. With video, a manufacturer starting with
        // the Xiaomi base URL gives DLNA_QUASANIX, unless the single-protocol debug flag is 16.
        // Anything else stays DLNA_TV.
        DeviceType2 type = DeviceType2.DLNA_TV;
        if (!upnpDevice.isSupportVideo()) {
            type = DeviceType2.DLNA_SPEAKER;
        } else if (DebugModeFragment.getSingleProtocolFlag() != 16) {
            String manufactor = upnpDevice.getManufacturer();
            if (!TextUtils.isEmpty(manufactor) && manufactor.startsWith(UrlUtil.getBaseUrl())) {
                type = DeviceType2.DLNA_QUASANIX;
            }
        }

        // DLNA devices are keyed by IP and get no MAC, so getDeviceHash hashes a null Wi-Fi MAC
        // for them.
        DeviceWrap deviceWrap = new DeviceWrap(upnpDevice.getIp(), type);
        deviceWrap.setName(upnpDevice.getName());
        deviceWrap.setModel("DLNA_" + upnpDevice.getManufacturer());
        deviceWrap.setIp(upnpDevice.getIp());
        deviceWrap.setRawDevice(upnpDevice);

        return deviceWrap;
    }

    public static DeviceWrap createMelmeZaDevice(MelmeZaDevice melmeZaDevice) {
        // Keyed by the numeric id as a string. A supportType of 2 selects MELMEZA_DATA; any other
        // value selects MELMEZA.
        DeviceWrap deviceWrap = new DeviceWrap(String.valueOf(melmeZaDevice.getId()), melmeZaDevice.getSupportType() == 2 ? DeviceType2.MELMEZA_DATA : DeviceType2.MELMEZA);
        deviceWrap.setMelmezaId(String.valueOf(melmeZaDevice.getId()));
        deviceWrap.setIdHash(melmeZaDevice.getIdhash());
        // Online only when this id equals the id that MelmeZaAdmin reports as currently casting.
        deviceWrap.setOnlineState(melmeZaDevice.getId() == MelmeZaAdmin.getInstance().getCastingDeviceId());
        deviceWrap.setName(melmeZaDevice.getName());
        deviceWrap.setModel("MelmeZa_Acme");
        deviceWrap.setIp(melmeZaDevice.getIp());
        deviceWrap.setMirrorExtraAbility(melmeZaDevice.getExtraAbility());
        deviceWrap.setLyraDeviceId(melmeZaDevice.getLyraDeviceId());

        String wifiMac = melmeZaDevice.getMac();
        // MelmeZa devices never get a p2pMac here, so the first-cast archive relies on this Wi-Fi
        // MAC.
        if (!TextUtils.isEmpty(wifiMac) && !"00:00:00:00:00:00".equals(wifiMac)) {
            deviceWrap.setWifiMac(wifiMac);
        }
        String bleMac = melmeZaDevice.getBluetoothAddress();
        if (!TextUtils.isEmpty(bleMac) && !"00:00:00:00:00:00".equals(bleMac)) {
            deviceWrap.setBleMac(bleMac);
        }
        deviceWrap.setRawDevice(melmeZaDevice);

        return deviceWrap;
    }

    public static DeviceWrap createQuasaNixDevice(DeviceEndpoint endpoint) {
        DeviceWrap deviceWrap = new DeviceWrap(endpoint.getIp(), DeviceType2.QUASANIX);
        deviceWrap.setName(endpoint.getName());
        deviceWrap.setModel("QuasaNix_Acme");
        deviceWrap.setIp(endpoint.getIp());

        // A missing key yields null and is skipped; a non-String value throws ClassCastException
        // to the caller.
        String wifiMac = (String) endpoint.getProperties().get("wifiMac");
        if (!TextUtils.isEmpty(wifiMac) && !"00:00:00:00:00:00".equals(wifiMac)) {
            deviceWrap.setWifiMac(wifiMac);
        }

        String p2pMac = (String) endpoint.getProperties().get("p2pMac");
        if (!TextUtils.isEmpty(p2pMac) && !"00:00:00:00:00:00".equals(p2pMac)) {
            deviceWrap.setP2pMac(p2pMac);
        }

        deviceWrap.setRawDevice(endpoint);

        return deviceWrap;
    }

    public static DeviceWrap createMiracastDeviceWithScore(WifiDisplay wifiDisplay) {
        DeviceWrap deviceWrap = createMiracastDevice(wifiDisplay);
        // The looked-up time goes to setConnectTime; a 0 gives sortKey = findTime × 10 (MIRACAST
        // weight), any other value gives its negation.
        long defaultValue = CacheDeviceDao.getInstance().getLastConnectTime(deviceWrap);
        deviceWrap.setConnectTime(defaultValue);
        return deviceWrap;
    }

    public static DeviceWrap createZenlerenDeviceWithScore(LelinkServiceInfo serviceInfo) {
        DeviceWrap deviceWrap = createZenlerenDevice(serviceInfo);
        long defaultValue = CacheDeviceDao.getInstance().getLastConnectTime(deviceWrap);
        deviceWrap.setConnectTime(defaultValue);
        return deviceWrap;
    }

    public static DeviceWrap createMelmeZaDeviceWithScore(MelmeZaDevice melmeZaDevice) {
        DeviceWrap deviceWrap = createMelmeZaDevice(melmeZaDevice);
        long defaultValue = CacheDeviceDao.getInstance().getLastConnectTime(deviceWrap);
        deviceWrap.setConnectTime(defaultValue);

        return deviceWrap;
    }

    public static DeviceWrap createQuasaNixDeviceWithScore(DeviceEndpoint endpoint) {
        DeviceWrap deviceWrap = createQuasaNixDevice(endpoint);
        // Without a Wi-Fi MAC no lookup happens and updateSortKey never runs, so sortKey stays 0
        // rather than findTime × 100.
        if (!TextUtils.isEmpty(deviceWrap.getWifiMac())) {
            long defaultValue = CacheDeviceDao.getInstance().getLastConnectTime(deviceWrap);
            deviceWrap.setConnectTime(defaultValue);
        }
        return deviceWrap;
    }
}
