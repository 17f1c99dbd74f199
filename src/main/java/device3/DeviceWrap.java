/*
 * Wraps one discovered cast target as a DrariRoDevice, plus the raw discovery object, the protocol
 * type and timing fields. Most identity setters and getters delegate to the inner DrariRoDevice.
 * sortKey is derived from findTime, connectTime and the type weight, but only setConnectTime and
 * setFindTime recompute it, and compareTo orders by it. The static helpers read and append a
 * per-phone preference archive shaped as {"devices":[{name,wifiMac,p2pMac}]}. They also derive a
 * brand, a MAC hash and a sub-protocol label from the type string and the raw device.
 */
package device3;

import android.content.Context;
import android.text.TextUtils;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.drariro.sdk.cast.DrariRoDevice;
import com.drariro.ui.DrariRoApplication;
import com.drariro.util.CommonUtil2;
import com.drariro.util.DrariRoLog;
import com.drariro.server.authorization.AuthorizationSupport;
import com.miui.upnp.UpnpDevice;
import com.xiaomi.melmeza.client.MelmeZaDevice;
import com.xiaomi.melmeza.lyra.LyraDeviceUtil;
import com.drariro.data.sp.PrefWrapper;
import app.privacy.PrivacyMasker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DrariRoDevice封装
 */
public class DeviceWrap implements Comparable {

    /**
     * The no-argument constructor leaves this UNKNOWN and writes no type string into device.
     */
    private DeviceType2 deviceType = DeviceType2.UNKNOWN;

    /**
     * api层的设备模型
     */
    private DrariRoDevice device = new DrariRoDevice();
    /**
     * 型号
     */
    private String model;
    /**
     * 原始设备 keep raw data
     */
    private Object rawDevice;
    /**
     * 设备id
     */
    private String melmezaId;
    /**
     * createZenlerenDevice fills this with the service uid; other paths leave it null.
     */
    private String zenlerenId;
    /**
     * 投屏优先级 分数越小优先级越高 默认是找到的时间戳越小 优先级越高
     */
    private long sortKey;
    /**
     * 投屏状态
     */
    private int castState;
    /**
     * 发现设备的时间
     */
    private long findTime;
    /**
     * 上一次连接的时间
     */
    private long connectTime;
    /**
     * 用户对该设备上一次操作的时间
     */
    private long operateTime;
    /**
     * 设备是否可信
     */
    private boolean trust;
    /**
     * 支持多终端connect
     */
    private boolean supportMulti;
    /**
     * 用户备注
     */
    private String remark;

    /**
     * findTime, connectTime and sortKey all stay 0 until a setter runs.
     */
    public DeviceWrap() {
    }

    /**
     * findTime is stamped here but updateSortKey is not called, so sortKey stays 0 until
     * setFindTime or setConnectTime runs.
     */
    public DeviceWrap(String key, DeviceType2 deviceType) {
        setKey(key);
        device.setType(deviceType.getDesc());
        this.deviceType = deviceType;
        this.findTime = System.currentTimeMillis();
    }

    /**
     * 是否是投屏第一次连接的曾经没有连接过的设备，标准是miplay设备，并且在该手机/pad上未连接成功过
     *
     * @return true 是投屏第一次连接的设备，false 否
     */
    public static boolean isCastForFirst(DeviceWrap deviceWrap) {
        // Returns true only when the stored archive is empty, or parses and has no entry matching
        // by wifiMac or p2pMac. A null wrap, a non-MelmeZa raw device, no MACs or any parse error
        // all give false.
        if (deviceWrap == null) {
            DrariRoLog.logErrorWithTag("ML::DrariRoDeviceWrap", "isCastForFirst deviceWrap is null, error");
            return false;
        }
        Object rawDevice = deviceWrap.getRawDevice();
        if (!(rawDevice instanceof MelmeZaDevice)) {
            DrariRoLog.logInfoWithTag("ML::DrariRoDeviceWrap", "isCastForFirst not melmeza device, ignore");
            return false;
        }

        String wifiMac = deviceWrap.getWifiMac();
        String p2pMac = deviceWrap.getP2pMac();
        if (TextUtils.isEmpty(wifiMac) && TextUtils.isEmpty(p2pMac)) {
            DrariRoLog.logErrorWithTag("ML::DrariRoDeviceWrap", "isCastForFirst wifiMac and p2pMac is null");
            return false;
        }

        // The loop returns directly, so this false is reached only after an exception.
        boolean isForFirst = false;
        Context context = DrariRoApplication.getSharedAppContext();
        String deviceInfo = PrefWrapper.getDevicesInfoCache(context);
        // An empty cache means nothing was ever stored, so any MelmeZa device with a MAC counts as
        // first.
        if (TextUtils.isEmpty(deviceInfo)) {
            DrariRoLog.logInfoWithTag("ML::DrariRoDeviceWrap", "isCastForFirst deviceInfo from preferences is empty, this phone/pad is a new device!");
            return true;
        }

        try {
            JSONObject jsonObject = new JSONObject(deviceInfo);
            // A missing "devices" key throws JSONException; a non-array value throws
            // ClassCastException, caught as Throwable. Either way the result is false.
            JSONArray jsonArray = (JSONArray) jsonObject.get("devices");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject dev = jsonArray.getJSONObject(i);
                String wifiMacItem = null;
                String p2pMacItem = null;
                if (dev.has("wifiMac")) {
                    wifiMacItem = dev.getString("wifiMac");
                }
                if (dev.has("p2pMac")) {
                    p2pMacItem = dev.getString("p2pMac");
                }
                // A match needs both sides non-empty, so a stored {"wifiMac":"A"} never matches a
                // device that has only p2pMac "B", and the result is true.
                if (!TextUtils.isEmpty(wifiMacItem) && !TextUtils.isEmpty(wifiMac)) {
                    if (TextUtils.equals(wifiMacItem, wifiMac)) {
                        return false;
                    }
                }
                if (!TextUtils.isEmpty(p2pMacItem) && !TextUtils.isEmpty(p2pMac)) {
                    if (TextUtils.equals(p2pMacItem, p2pMac)) {
                        return false;
                    }
                }
            }
            return true;
        } catch (JSONException e) {
            DrariRoLog.logErrorWithThrowable("ML::DrariRoDeviceWrap", "isCastForFirst catch JsonException", e);
        } catch (Throwable e) {
            DrariRoLog.logErrorWithThrowable("ML::DrariRoDeviceWrap", "isCastForFirst catch Throwable", e);
        }

        return isForFirst;
    }

    /**
     * 如果是投屏时第一次连接这台设备，就把该设备记录到手机/pad的设备存档中，
     */
    public static void putCastForFirst(DeviceWrap deviceWrap) {
        // Each successful call appends an entry; it does not check whether an entry with the same
        // MACs already exists.
        if (deviceWrap == null) {
            DrariRoLog.logErrorWithTag("ML::DrariRoDeviceWrap", "putCastForFirst deviceWrap is null, ignore");
            return;
        }
        Object rawDevice = deviceWrap.getRawDevice();
        if (!(rawDevice instanceof MelmeZaDevice)) {
            DrariRoLog.logInfoWithTag("ML::DrariRoDeviceWrap", "putCastForFirst not melmeza device, ignore");
            return;
        }
        Context context = DrariRoApplication.getSharedAppContext();

        String name = deviceWrap.getName();
        String wifiMac = deviceWrap.getWifiMac();
        String p2pMac = deviceWrap.getP2pMac();

        if (TextUtils.isEmpty(wifiMac) && TextUtils.isEmpty(p2pMac)) {
            DrariRoLog.logErrorWithTag("ML::DrariRoDeviceWrap", "putCastForFirst wifiMac and p2pMac is null");
            return;
        }

        // May be empty, in which case buildCastForFirstJson starts a fresh array.
        String deviceInfo = PrefWrapper.getDevicesInfoCache(context);

        try {
            JSONObject jsonObject = buildCastForFirstJson(deviceInfo, name, wifiMac, p2pMac);

            // The cache is written only after the JSON builds, so any exception leaves the stored
            // archive as it was.
            PrefWrapper.setDevicesInfoCache(context, jsonObject.toString());
        } catch (JSONException e) {
            DrariRoLog.logErrorWithThrowable("ML::DrariRoDeviceWrap", "putCastForFirst catch JsonException", e);
        } catch (Throwable e) {
            DrariRoLog.logErrorWithThrowable("ML::DrariRoDeviceWrap", "putCastForFirst catch Throwable", e);
        }
    }

    /**
     * 品牌
     */
    public static String getBrand(DeviceWrap deviceWrap) {
        // deviceWrap must not be null, because this call runs before the try. The model is the
        // fallback returned when anything inside the try throws.
        String brand = deviceWrap.getModel();
        try {
            String type = deviceWrap.getDevice().getType();
            // A null type string makes the switch throw NullPointerException, which is caught, so
            // the model is returned.
            switch (type) {
                case "melmeza":
                case "quasanix":
                case "melmeza.data":
                case "dlna.quasanix":
                    brand = "Acme";
                    break;
                case "zenleren":
                    brand = ((LelinkServiceInfo) deviceWrap.getRawDevice()).getManufacturer();
                    break;
                case "dlna.tv":
                case "dlna.speaker":
                    brand = ((UpnpDevice) deviceWrap.getRawDevice()).getManufacturer();
                    break;
                default:
                    // Types not listed, such as miracast, unknown and wired_hdmi, get this fixed
                    // placeholder instead of the model.
                    brand = "\u672a\u77e5";
                    break;
            }
        } catch (Throwable throwable) {
            DrariRoLog.logErrorWithThrowable("ML::DrariRoDeviceWrap", "catch getBrand error", throwable);
        }
        return brand;
    }

    /**
     * Copies any stored entries into a new array and appends one entry holding only the non-empty
     * fields. Example: stored {"devices":[{"wifiMac":"A"}]}, name "TV", empty wifiMac and p2pMac
     * "B" give {"devices":[{"wifiMac":"A"},{"name":"TV","p2pMac":"B"}]}. Unparseable input throws
     * JSONException to the caller, and stored JSON without "devices" is dropped.
     */
    private static JSONObject buildCastForFirstJson(String deviceInfo, String name, String wifiMac, String p2pMac) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        if (!TextUtils.isEmpty(deviceInfo)) {
            JSONObject jsonObject = new JSONObject(deviceInfo);
            JSONArray jsonArray1 = null;
            if (jsonObject.has("devices")) {
                jsonArray1 = (JSONArray) jsonObject.get("devices");
            }
            if (jsonArray1 != null) {
                for (int i = 0; i < jsonArray1.length(); i++) {
                    jsonArray.put(jsonArray1.getJSONObject(i));
                }
            }
        }
        JSONObject carrier = new JSONObject();
        if (!TextUtils.isEmpty(name)) {
            carrier.put("name", name);
        }
        if (!TextUtils.isEmpty(wifiMac)) {
            carrier.put("wifiMac", wifiMac);
        }
        if (!TextUtils.isEmpty(p2pMac)) {
            carrier.put("p2pMac", p2pMac);
        }
        DrariRoLog.logInfoWithTag("ML::DrariRoDeviceWrap", "connectingDeviceName: " + name);
        jsonArray.put(carrier);


        JSONObject jsonObject = new JSONObject();
        jsonObject.put("devices", jsonArray);

        return jsonObject;
    }

    // 按设备类型取对应的mac做哈希，未知类型返回null
    public static String getDeviceHash(DeviceWrap deviceWrap) {
        // Unlisted types, including unknown and wired_hdmi, return null. Quasanix and Miracast hash
        // the P2P MAC; the rest hash the Wi-Fi MAC.
        String mac = deviceWrap.getWifiMac();
        // The first assignment is always either replaced or bypassed by the null return. A null
        // type string throws here, because this switch is not inside a try.
        switch (deviceWrap.getDevice().getType()) {
            case "dlna.tv":
            case "dlna.speaker":
            case "zenleren":
            case "melmeza":
            case "melmeza.data":
            case "dlna.quasanix":
                mac = deviceWrap.getWifiMac();
                break;
            case "quasanix":
            case "miracast":
                mac = deviceWrap.getP2pMac();
                break;
            default:
                return null;
        }
        return CommonUtil2.md5String(mac);
    }

    public static String getSubProtocol(DeviceWrap deviceWrap) {
        if (deviceWrap == null) {
            return "deviceNull";
        }
        // Non-MelmeZa types return their desc unchanged, for example "dlna.tv". MelmeZa types map
        // the discovery protocol to a label.
        String subProtocol = deviceWrap.getDeviceType().getDesc();
        try {
            switch (subProtocol) {
                case "melmeza":
                case "melmeza.data":
                    MelmeZaDevice melmeZaDevice = (MelmeZaDevice) deviceWrap.getRawDevice();
                    // Computed before the protocol switch, but used only by protocols 2 and 0.
                    boolean support = AuthorizationSupport.supportsAuth(melmeZaDevice);
                    int protocol = melmeZaDevice.getDiscoveryProtocol();
                    switch (protocol) {
                        case 260:
                        case 268:
                            // Protocols 260 and 268 give lyra_wlan_p2p only when the extra-ability
                            // value has the 4 bit set and LyraDeviceUtil reports DBS support;
                            // otherwise they give lyra_lan.
                            if ((melmeZaDevice.getExtraAbility()
                                    & 4) != 0
                                    && LyraDeviceUtil.isSupportDbs()) {
                                subProtocol = "lyra_wlan_p2p";
                            } else {
                                subProtocol = "lyra_lan";
                            }
                            break;
                        case 264:
                            subProtocol = "lyra_ble_p2p";
                            break;
                        case 1:
                            subProtocol = "MDNS";
                            break;
                        case 2:
                            if (support) {
                                subProtocol = "melmeza_cast_upgrade";
                            } else {
                                subProtocol = "melmeza_non_cast_upgrade";
                            }
                            break;
                        case 0:
                            if (support) {
                                subProtocol = "P2P_cast_upgrade";
                            } else {
                                subProtocol = "P2P_non_cast_upgrade";
                            }
                            break;
                        default:
                            // An unlisted protocol keeps its number in the label, for example 7
                            // gives "other:7".
                            subProtocol = "other:" + protocol;
                            break;
                    }
                    break;
                default:
                    break;
            }
        } catch (Throwable throwable) {
            // After any exception the last assigned value is returned. A raw device that is not a
            // MelmeZaDevice therefore returns the desc.
            DrariRoLog.logErrorWithThrowable("ML::DrariRoDeviceWrap", "catch getSubProtocol throwable: ", throwable);
        }
        return subProtocol;
    }

    public void setBleMac(String bleMac) {
        device.setBleMac(bleMac);
    }

    /**
     * A value of 0 means never connected for updateSortKey; the factory's WithScore methods pass
     * the cached last connect time here.
     */
    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
        updateSortKey();
    }

    /**
     * Recomputes sortKey, so a later type weight or connect time is applied here.
     */
    public void setFindTime(long findTime) {
        this.findTime = findTime;
        updateSortKey();
    }

    public void setIdHash(String idHash) {
        device.setIdHash(idHash);
    }

    public void setIp(String ip) {
        device.setIp(ip);
    }

    public void setKey(String key) {
        device.setKey(key);
    }

    public void setZenlerenId(String zenlerenId) {
        this.zenlerenId = zenlerenId;
    }

    public void setLyraDeviceId(String lyraDeviceId) {
        device.setLyraDeviceId(lyraDeviceId);
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setMelmezaId(String melmezaId) {
        this.melmezaId = melmezaId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setMirrorExtraAbility(int extraAbility) {
        device.setMirrorExtraAbility(extraAbility);
    }

    public void setName(String name) {
        device.setName(name);
    }

    public void setRawDevice(Object rawDevice) {
        this.rawDevice = rawDevice;
    }

    public void setP2pMac(String p2pMac) {
        device.setP2pMac(p2pMac);
    }

    public void setCastState(int state) {
        this.castState = state;
    }

    /**
     * Stored in DrariRoDevice as 1 for online and 0 for offline; toString prints it as the first
     * state.
     */
    public void setOnlineState(boolean onlineState) {
        device.setState(onlineState ? 1 : 0);
    }

    public void setDeviceType(DeviceType2 deviceType) {
        this.deviceType = deviceType;
        // Keeps the enum and the DrariRoDevice type string in step, because the static switches
        // read the string. The sort key is not recomputed, so a new weight applies only on the
        // next setConnectTime or setFindTime.
        device.setType(deviceType.getDesc());
    }

    public void setWifiMac(String wifiMac) {
        device.setWifiMac(wifiMac);
    }

    /**
     * 根据设备类型分数从小到大排序
     */
    public int compareSortKey(DeviceWrap otherDevice) {
        // Ascending, so the smaller key sorts first. A null otherDevice throws
        // NullPointerException.
        return Long.compare(sortKey, otherDevice.getSortKey());
    }

    /**
     * 计算设备的分数
     */
    public void updateSortKey() {
        // Never connected: findTime 1000 with QUASANIX weight 100 gives 100000. Connected at 5000
        // gives -5000. Any connected device sorts ahead of never-connected ones with positive find
        // times, and a more recent connection sorts first (-6000 before -5000).
        if (connectTime == 0) {
            // 未连接过的设备按照找到的时间排序
            sortKey = findTime * deviceType.getWeight();
        } else {
            // 连接过的设备按照最近连接的时间排序
            sortKey = connectTime * -1;
        }
    }

    @Override
    public int compareTo(Object other) {
        // A non-DeviceWrap argument throws ClassCastException.
        return compareSortKey((DeviceWrap) other);
    }

    public String getBleMac() {
        return device.getBleMac();
    }

    public long getConnectTime() {
        return connectTime;
    }

    /**
     * Returns the live inner object, and the delegating getters read from it, so changes made
     * through it show in this wrap.
     */
    public DrariRoDevice getDevice() {
        return device;
    }

    public long getFindTime() {
        return findTime;
    }

    public String getIdHash() {
        return device.getIdHash();
    }

    public String getIp() {
        return device.getIp();
    }

    public String getKey() {
        return device.getKey();
    }

    public String getZenlerenId() {
        return zenlerenId;
    }

    public String getLyraDeviceId() {
        return device.getLyraDeviceId();
    }

    public String getModel() {
        return model;
    }

    public String getMelmezaId() {
        return melmezaId;
    }

    public String getRemark() {
        return remark;
    }

    public String getName() {
        return this.device.getName();
    }

    public Object getRawDevice() {
        return this.rawDevice;
    }

    /**
     * to string for log
     */
    @Override
    public String toString() {
        // IP and MACs are masked through PrivacyMasker, while name, idHash and ids are printed as
        // is. The first state is DrariRoDevice's online state; the second is castState.
        String info = "DrariRoDeviceWrap{" +
                "name=" + getName() +
                ",type=" + deviceType +
                ",ip=" + PrivacyMasker.mask(getIp()) +
                ",p2pMac=" + PrivacyMasker.mask(getP2pMac()) +
                ",wifiMac=" + PrivacyMasker.mask(getWifiMac()) +
                ",bleMac=" + PrivacyMasker.mask(getBleMac()) +
                ",idHash=" + getIdHash() +
                ",state=" + device.getState() +
                ",melmezaId=" + melmezaId +
                ",supportMulti=" + supportMulti +
                ",zenlerenId=" + zenlerenId +
                ",findTime=" + findTime +
                ",connectTime=" + connectTime +
                ",operateTime=" + operateTime +
                ",trust=" + trust +
                ",state=" + castState +
                "mirrorExtraAbility=" + device.getMirrorExtraAbility() +
                "lyraDeviceId=" + device.getLyraDeviceId() +
                "}";
        return info;
    }

    public String getP2pMac() {
        return device.getP2pMac();
    }

    /**
     * Only as current as the last setConnectTime or setFindTime call.
     */
    public long getSortKey() {
        return sortKey;
    }

    public int getCastState() {
        return castState;
    }

    public DeviceType2 getDeviceType() {
        return deviceType;
    }

    public String getWifiMac() {
        return device.getWifiMac();
    }
}
