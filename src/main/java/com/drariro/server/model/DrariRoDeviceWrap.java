/*
 * Wraps a DrariRoDevice, which carries the key, type description, name, IP, MAC addresses, id hash
 * and playing state. The wrapper adds the DeviceType enum, manufacturer, protocol ids, find,
 * connect and operate times, trust, a connection state code and the original discovery object.
 * Instances compare by sortKey, which generatorSortKey rebuilds whenever the find or connect time
 * is set through its setter. The static helpers getSubProtocol, getMacMd5 and getBrand switch on
 * the type description string, and some of them cast the origin device to the class that
 * DeviceTransfer stores for that type.
 */
package com.drariro.server.model;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.drariro.sdk.cast.DrariRoDevice;
import com.drariro.util.CommonUtil;
import com.miui.upnp.UpnpDevice;
import com.xiaomi.melmeza.client.MelmeZaDevice;

/**
 * 发现设备包装类，封装{@link DrariRoDevice}、{@link DeviceType}和原始发现设备
 */
public class DrariRoDeviceWrap implements Comparable<DrariRoDeviceWrap> {

    /**
     * DeviceTransfer treats this all-zero MAC like an empty address and does not copy it.
     */
    public static final String INVALID_MAC = "00:00:00:00:00:00";

    /**
     * Codes 0 to 3 for the wrapper's own state field. They are separate from the 1 or 0 playing
     * flag that setState(boolean) writes to the wrapped device.
     */
    public static final int CONNECT_NONE = 0;
    public static final int CONNECTING = 1;
    public static final int CONNECT_SUCCESS = 2;
    public static final int CONNECT_FAIL = 3;

    /**
     * getBrand returns these two strings.
     */
    public static final String BRAND_XIAOMI = "小米";
    public static final String BRAND_UNKNOWN = "未知";

    // 设备
    private DrariRoDevice device = new DrariRoDevice();
    // 设备类型
    private DeviceType type = DeviceType.UNKNOWN;

    // 厂家
    private String manufacturer;
    // MiPlay和LeLink特有属性
    private String melmezaId;
    private boolean supportMulti;
    private String zenlerenId;

    // 发现时间
    private long findTime;
    // 连接时间
    private long connectTime;
    // 修改设备时间
    private long operateTime;
    // 是否受信任设备
    private boolean trust;
    // 排序Key
    private long sortKey;

    // 状态
    private int state;
    // 原始发现设备
    private Object originDevice;

    /**
     * Leaves type UNKNOWN, findTime and sortKey at 0, and sets no key on the wrapped device.
     */
    public DrariRoDeviceWrap() {
    }

    /**
     * findTime is stamped here, but sortKey is not computed. It stays 0 until setFindTime,
     * setConnectTime or generatorSortKey runs.
     */
    public DrariRoDeviceWrap(String key, DeviceType type) {
        this.device.setKey(key);
        this.device.setType(type.getDesc());
        this.type = type;
        findTime = System.currentTimeMillis();
    }

    /**
     * Returns the wrapped object itself, so changes made through it are seen by this wrapper's
     * getters.
     */
    public DrariRoDevice getDevice() {
        return device;
    }

    public String getKey() {
        return device.getKey();
    }

    public void setKey(String key) {
        device.setKey(key);
    }

    public void setIdHash(String idHash) {
        device.setIdHash(idHash);
    }

    /**
     * Writes playing as 1 or 0 into the wrapped DrariRoDevice, not into the state field that
     * setState(int) uses.
     */
    public void setState(boolean playing) {
        device.setState(playing ? 1 : 0);
    }

    public DeviceType getType() {
        return type;
    }

    /**
     * Keeps the enum and the device's description string in step, because the static helpers read
     * the string. It does not recompute sortKey, even though the weight can change.
     */
    public void setType(DeviceType type) {
        this.type = type;
        device.setType(type.getDesc());
    }

    public String getName() {
        return device.getName();
    }

    public void setName(String name) {
        device.setName(name);
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getIp() {
        return device.getIp();
    }

    public void setIp(String ip) {
        device.setIp(ip);
    }

    public String getMelmezaId() {
        return melmezaId;
    }

    public void setMelmezaId(String melmezaId) {
        this.melmezaId = melmezaId;
    }

    public boolean isSupportMulti() {
        return supportMulti;
    }

    public void setSupportMulti(boolean supportMulti) {
        this.supportMulti = supportMulti;
    }

    public String getZenlerenId() {
        return zenlerenId;
    }

    public void setZenlerenId(String zenlerenId) {
        this.zenlerenId = zenlerenId;
    }

    public String getBleMac() {
        return device.getBleMac();
    }

    public void setBleMac(String bleMac) {
        device.setBleMac(bleMac);
    }

    public String getP2pMac() {
        return device.getP2pMac();
    }

    public void setP2pMac(String p2pMac) {
        device.setP2pMac(p2pMac);
    }

    public String getWifiMac() {
        return device.getWifiMac();
    }

    public void setWifiMac(String wifiMac) {
        device.setWifiMac(wifiMac);
    }

    public long getFindTime() {
        return findTime;
    }

    public void setFindTime(long findTime) {
        this.findTime = findTime;
        // The key is recomputed on every time change so that compareTo sees the current order.
        generatorSortKey();
    }

    public long getConnectTime() {
        return connectTime;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
        generatorSortKey();
    }

    /**
     * Example: a never-connected device with findTime 2,000 gets 200,000 as QUASANIX (weight 100) or
     * 2,000 as MELMEZA (weight 1). A device with connectTime 5,000 gets -5,000. Connected devices
     * therefore order before unconnected ones with a positive key, most recent connection first.
     */
    public void generatorSortKey() {
        // 如果没有连接过，sortKey按照findTime*weight正排
        // 如果已经连接过，sortKey按照connectTime逆排
        if (this.connectTime == 0) {
            long weight = type.getWeight();
            // Guards against long overflow, and weight > 0 avoids division by zero. Example:
            // findTime 1,000,000,000,000 times UNKNOWN's weight 10,000,000 is 1e19, which is above
            // Long.MAX_VALUE (about 9.22e18), so the key clamps to the maximum.
            if (weight > 0 && this.findTime > Long.MAX_VALUE / weight) {
                this.sortKey = Long.MAX_VALUE;
            } else {
                this.sortKey = this.findTime * weight;
            }
        } else {
            // Example: connect time 5,000 gives -5,000 and 3,000 gives -3,000, so the later
            // connection orders first.
            this.sortKey = this.connectTime * (-1);
        }
    }

    public long getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(long operateTime) {
        this.operateTime = operateTime;
    }

    public boolean isTrust() {
        return trust;
    }

    public void setTrust(boolean trust) {
        this.trust = trust;
    }

    public long getSortKey() {
        return sortKey;
    }

    /**
     * Overrides the computed key. The next setFindTime or setConnectTime replaces it.
     */
    public void setSortKey(long sortKey) {
        this.sortKey = sortKey;
    }

    public int getState() {
        return state;
    }

    /**
     * Writes only the wrapper's own field. toString prints both this value and the device's
     * playing state under the same label, state=.
     */
    public void setState(int state) {
        this.state = state;
    }

    public Object getOriginDevice() {
        return originDevice;
    }

    /**
     * DeviceTransfer stores the source discovery object here, and getSubProtocol and getBrand cast
     * it back according to the type.
     */
    public void setOriginDevice(Object originDevice) {
        this.originDevice = originDevice;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DrariRoDeviceWrap").append("{")
                .append("name=").append(device.getName()).append(",")
                .append("type=").append(type).append(",")
                .append("ip=").append(device.getIp()).append(",")
                .append("p2pMac=").append(device.getP2pMac()).append(",")
                .append("wifiMac=").append(device.getWifiMac()).append(",")
                .append("bleMac=").append(device.getBleMac()).append(",")
                .append("idHash=").append(device.getIdHash()).append(",")
                .append("state=").append(device.getState()).append(",")
                .append("melmezaId=").append(melmezaId).append(",")
                .append("supportMulti=").append(supportMulti).append(",")
                .append("zenlerenId=").append(zenlerenId).append(",")
                .append("findTime=").append(findTime).append(",")
                .append("connectTime=").append(connectTime).append(",")
                .append("operateTime=").append(operateTime).append(",")
                .append("trust=").append(trust).append(",")
                .append("state=").append(state).append("}");
        return sb.toString();
    }

    @Override
    public int compareTo(DrariRoDeviceWrap o) {
        // A smaller sort key orders first. Equal keys return 0.
        return Long.compare(sortKey, o.getSortKey());
    }

    /**
     * Only MelmeZa types are refined by discovery protocol: 0 maps to P2P and 1 to MDNS, with a
     * ".data" suffix for the data variant. Other types and other protocol values keep the type
     * description. For MelmeZa types the origin device must be a MelmeZaDevice.
     */
    public static String getSubProtocol(DrariRoDeviceWrap device) {
        // Starts from the type description, so types such as dlna.tv are returned unchanged.
        String subProtocol = device.getType().getDesc();
        if ("melmeza".equals(subProtocol)) {

            // Example: a melmeza device found with protocol 1 returns MDNS. With protocol 2 it
            // falls to the default and returns melmeza.
            int method = ((MelmeZaDevice) device.getOriginDevice()).getDiscoveryProtocol();
            switch (method) {
                case 0://MelmeZa_P2P
                    subProtocol = "P2P";
                    break;
                case 1://MelmeZa_mdns:
                    subProtocol = "MDNS";
                    break;
                default:
                    break;
            }
        } else if ("melmeza.data".equals(subProtocol)) {
            int method = ((MelmeZaDevice) device.getOriginDevice()).getDiscoveryProtocol();
            switch (method) {
                case 0://MelmeZa_P2P
                    subProtocol = "P2P.data";
                    break;
                case 1://MelmeZa_mdns:
                    subProtocol = "MDNS.data";
                    break;
                default:
                    break;
            }
        }
        return subProtocol;
    }

    /**
     * 获取最重要的mac的md5值，用来作为设备的id
     */
    public static String getMacMd5(DrariRoDeviceWrap device) {
        // Returns null for types not listed, including melmeza.data, dlna.quasanix and dlna.speaker.
        // The initial Wi-Fi MAC is only a default, and every listed case overwrites it.
        boolean hit = false;
        String mac = device.getWifiMac();
        // melmeza、zenleren、dlna.tv 使用WiFi mac，miracast、quasanix 使用P2P mac
        switch (device.getDevice().getType()) {
            case "melmeza":
                hit = true;
                mac = device.getWifiMac();
                break;
            case "zenleren":
                hit = true;
                mac = device.getWifiMac();
                break;
            case "miracast":
                hit = true;
                mac = device.getP2pMac();
                break;
            case "quasanix":
                hit = true;
                mac = device.getP2pMac();
                break;
            case "dlna.tv":
                hit = true;
                mac = device.getWifiMac();
                break;
        }
        // Example: a miracast wrapper whose P2P MAC was never set passes null to
        // CommonUtil.getMd5.
        if (hit) {
            return CommonUtil.getMd5(mac);
        }
        return null;
    }

    public static String getBrand(DrariRoDeviceWrap device) {
        // miracast and other unlisted types report BRAND_UNKNOWN rather than the stored
        // manufacturer. zenleren and dlna.tv read from the origin device, so it must be of the
        // matching class, as DeviceTransfer sets it.
        String brand = device.getManufacturer();
        // "melmeza" 和 "quasanix" 统一归为小米
        switch (device.getDevice().getType()) {
            case "melmeza":
                brand = BRAND_XIAOMI;
                break;
            case "zenleren":
                brand = ((LelinkServiceInfo) device.getOriginDevice()).getManufacturer();
                break;
            case "quasanix":
                brand = BRAND_XIAOMI;
                break;
            case "dlna.tv":
                brand = ((UpnpDevice) device.getOriginDevice()).getManufacturer();
                break;
            // dlna.quasanix, dlna.speaker, melmeza.data and unknown all land here.
            default:
                brand = BRAND_UNKNOWN;
                break;
        }
        return brand;
    }
}
