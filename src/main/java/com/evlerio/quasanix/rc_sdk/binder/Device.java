/*
 * Holds one device's network and identity attributes. A device is built from a ParcelDeviceData or
 * parsed from a JSONObject, and it can be written back with toJson or turned into ParcelDeviceData
 * by getParcelDD. Equality and hashing use the MAC address when it is non-empty and fall back to
 * object identity otherwise. Sorting instead uses the last-connect timestamp, newest first.
 * Several getters replace a null field with a default and store it, so later reads of that field
 * see the default. The class is package-private, so only code in the binder package can create it.
 */
package com.evlerio.quasanix.rc_sdk.binder;

import android.text.TextUtils;

import com.evlerio.quasanix.common.aidl.ParcelDeviceData;
import com.evlerio.quasanix.rc_sdk.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class Device implements Comparable<Device> {
    public static String TAG = "Binder";

    //服务器端的设备信息
    private String binderMac = "";
    private String binderIP = "";
    private String binderName = "";
    private String binderExtra = "";
    /**
     * Null until set. The ParcelDeviceData constructor fills it from the incoming alias, falling
     * back to the name.
     */
    private String binderAlias = null;
    /**
     * Null here. The ParcelDeviceData constructor supplies a default when the incoming type is
     * missing.
     */
    private String BinderType = null;

    private int binderPlatform = 0;
    private String wifikeyset;

    /**
     * Sort key for compareTo. It is set to the current time when built from ParcelDeviceData and
     * to connectTime when parsed from JSON.
     */
    private long lastConnctTimestamp;

    private String ssid = "";// ssid of wifi service
    private String bssid = "";//bssid of wifi service
    /**
     * getBinderRID also substitutes "-1" when this becomes null.
     */
    private String rid = "-1";

    private String tvAPMac = "";//tv apmac
    private String phoneAPMac = "";//phone apmac
    private String phoneSSID = "";//phone ssid

    private int operator = 0;
    private int wol = 0;
    private String mVer = "";
    private String aMac = "";
    private String drariroVer = "";
    private int mVC = 0;

    /**
     * The ParcelDeviceData constructor resets this to false. Both the
     * setSetAliasDone/isSetAliasDone pair and the setAliasDone/getAliasDone pair read and write
     * this one field.
     */
    private boolean setAliasDone = false;
    private boolean mIsOnline;
    private String mBtmac;

    /**
     * Leaves every field at its declared default; parse starts from this state.
     */
    public Device() {
    }

    /**
     * Copies the incoming fields and derives a few: a default type, the alias choice, an operator
     * override for certain platforms, and a fresh timestamp.
     */
    public Device(ParcelDeviceData newDevice) {

        this.binderIP = newDevice.ip;
        this.binderName = newDevice.mName;
        // A null or empty incoming type is replaced with the fixed service type string.
        if (newDevice.mType == null || newDevice.mType.isEmpty()) {
            this.BinderType = "_rc._tcp.local.";
        } else {
            this.BinderType = newDevice.mType;
        }

        wifikeyset = newDevice.wifikeyset;
        this.binderPlatform = newDevice.platformID;
        this.binderExtra = newDevice.extraText;
        this.binderMac = newDevice.mMac;

        // The incoming ssid fills both ssid and phoneSSID. Likewise, the incoming bssid fills both
        // bssid and phoneAPMac.
        this.ssid = newDevice.ssid;
        this.phoneSSID = newDevice.ssid;

        this.bssid = newDevice.bssid;
        this.phoneAPMac = newDevice.bssid;

        // An empty incoming alias falls back to the device name.
        if (newDevice.mbinderAlias.isEmpty()) {
            this.binderAlias = this.binderName;
        } else {
            this.binderAlias = newDevice.mbinderAlias;
        }

        this.rid = newDevice.rid;
        this.tvAPMac = newDevice.tvapmac;
        this.operator = newDevice.operator;
        // Platform IDs 207 and 604 get operator 1 whatever the incoming value is.
        if (this.binderPlatform == 207 || this.binderPlatform == 604) {
            this.operator = 1;
        }
        this.setAliasDone = false;
        this.wol = newDevice.wol;
        this.mVer = newDevice.mVer;
        this.aMac = newDevice.aMac;
        this.drariroVer = newDevice.drariroVer;
        if (drariroVer.isEmpty()) {
            drariroVer = "";
        }

        int ver = Integer.valueOf(drariroVer).intValue();

        // At or above this version threshold, the alias is overwritten with the name, replacing
        // the alias chosen above.
        if (ver >= 0x01000118) {
            binderAlias = binderName;
        }
        mVC = newDevice.mVC;

        // Construction time becomes the last-connect time, so a freshly built device sorts ahead
        // of older ones in compareTo.
        this.lastConnctTimestamp = System.currentTimeMillis();

        mIsOnline = newDevice.isOnline();

        mBtmac = newDevice.getBtMac();
    }

    public String getBtmac() {
        return mBtmac;
    }

    public void setBtmac(String btmac) {
        this.mBtmac = btmac;
    }

    public boolean isOnline() {
        return mIsOnline;
    }

    public void setOnline(boolean online) {
        mIsOnline = online;
    }

    @Override
    public String toString() {
        return "Device{" +
                "binderMac='" + binderMac + '\'' +
                ", binderIP='" + binderIP + '\'' +
                ", binderName='" + binderName + '\'' +
                ", binderExtra='" + binderExtra + '\'' +
                ", binderAlias='" + binderAlias + '\'' +
                ", BinderType='" + BinderType + '\'' +
                ", binderPlatform=" + binderPlatform +
                ", ssid='" + ssid + '\'' +
                ", bssid='" + bssid +
                rid +
                tvAPMac + '\'' +
                ", phoneAPMac='" + phoneAPMac + '\'' +
                ", phoneSSID='" + phoneSSID + '\'' +
                ", operator=" + operator +
                wol +
                mVer + '\'' +
                ", aMac='" + aMac + '\'' +
                ", drariroVer='" + drariroVer +
                mVC +
                ", setAliasDone=" + setAliasDone +
                ", lastConnctTimestamp=" + lastConnctTimestamp +
                ", wifikeyset='" + wifikeyset + '\'' +
                ", mIsOnline=" + mIsOnline +
                ", mBtmac='" + mBtmac + '\'' +
                '}';
    }

    /**
     * Feeds compareTo, so changing this value moves the device in any later sort.
     */
    public long getLastConnctTimestamp() {
        return lastConnctTimestamp;
    }

    public void setLastConnctTimestamp(long lastConnctTimestamp) {
        this.lastConnctTimestamp = lastConnctTimestamp;
    }

    public void setBinderIP(String binderIP) {
        this.binderIP = binderIP;
    }

    public void setBinderName(String binderName) {
        this.binderName = binderName;
    }

    public String getBinderExtra() {
        return binderExtra;
    }

    public void setBinderExtra(String binderExtra) {
        this.binderExtra = binderExtra;
    }

    public void setBinderType(String binderType) {
        BinderType = binderType;
    }

    /**
     * getSsid and getSSID read the same field and neither substitutes a default; only getPhoneSSID
     * maps null to "".
     */
    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String ssid) {
        this.bssid = ssid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    /**
     * Returns the raw value, which may be null; getTVAPMac substitutes "" instead.
     */
    public String getTvAPMac() {
        return tvAPMac;
    }

    public void setTvAPMac(String tvAPMac) {
        this.tvAPMac = tvAPMac;
    }

    public void setWol(int wol) {
        this.wol = wol;
    }

    public String getVer() {
        return mVer;
    }

    public void setVer(String ver) {
        mVer = ver;
    }

    public void setaMac(String aMac) {
        this.aMac = aMac;
    }

    public String getDrariroVer() {
        return drariroVer;
    }

    public void setDrariroVer(String drariRo) {
        this.drariroVer = drariRo;
    }

    public int getVC() {
        return mVC;
    }

    public void setVC(int vc) {
        mVC = vc;
    }

    public boolean isSetAliasDone() {
        return setAliasDone;
    }

    public void setSetAliasDone(boolean setAliasDone) {
        this.setAliasDone = setAliasDone;
    }

    /**
     * Returns the raw field, which may be null; getWifiKeyset substitutes "" and stores it.
     */
    public String getWifikeyset() {
        return wifikeyset;
    }

    public void setWifikeyset(String wifikeyset) {
        this.wifikeyset = wifikeyset;
    }

    /**
     * Passes name, type, IP, extra, platform, MAC, rid and ssid to the constructor and sets the
     * remaining fields afterwards. tvAPMac, phoneSSID and phoneAPMac are not carried over to the
     * result.
     */
    public ParcelDeviceData getParcelDD() {

        ParcelDeviceData device = new ParcelDeviceData(binderName,
                BinderType,
                binderIP,
                binderExtra,
                binderPlatform,
                binderMac,
                rid
                , ssid);
        device.mbinderAlias = binderAlias;
        device.bssid = bssid;
        device.wifikeyset = wifikeyset;
        device.operator = operator;
        device.wol = wol;
        device.mVer = mVer;
        device.aMac = aMac;
        device.drariroVer = drariroVer;
        device.mVC = mVC;
        device.lastConnctTimestamp = lastConnctTimestamp;
        device.setOnline(mIsOnline);
        device.setBtMac(mBtmac);
        return device;
    }

    /**
     * Replaces a null name with "" and stores it, so this getter never returns null.
     * getBinderAlias has no such default.
     */
    public String getBinderName() {
        if (null == binderName) {
            binderName = "";
        }

        return binderName;
    }

    public void setName(String name) {
        this.binderName = name;
    }

    /**
     * Applies the same null-to-empty rule as getBinderName.
     */
    public String getBinderIP() {

        if (null == binderIP) {
            binderIP = "";
        }

        return binderIP;
    }

    public String getSSID() {
        return ssid;
    }

    public void setSSID(String ssid) {
        this.ssid = ssid;
    }

    /**
     * Null becomes "" and is stored, unlike the ssid getters, which return the raw value.
     */
    public String getPhoneSSID() {
        if (null == phoneSSID) {
            phoneSSID = "";
        }

        return phoneSSID;
    }

    public void setPhoneSSID(String phoneSSID) {
        this.phoneSSID = phoneSSID;
    }

    /**
     * Null becomes "" and is stored, so callers can concatenate or compare without a null check.
     */
    public String getPhoneAPMac() {
        if (null == phoneAPMac) {
            phoneAPMac = "";
        }

        return phoneAPMac;
    }

    public void setPhoneAPMac(String apMac) {
        this.phoneAPMac = apMac;
    }

    /**
     * Unlike setTvAPMac, a null argument is stored as "", so the field never becomes null through
     * this setter.
     */
    public void setTVAPMac(String apMac) {
        tvAPMac = "";
        if (apMac != null) {
            tvAPMac = apMac;
        }
    }

    /**
     * Reads the same field as getTvAPMac, but replaces null with "" and stores it.
     */
    public String getTVAPMac() {
        if (null == tvAPMac) {
            tvAPMac = "";
        }

        return tvAPMac;
    }

    public void setOperator(int op) {
        operator = op;
    }

    public int getOperator() {

        return operator;
    }

    /**
     * Reads the same field as getBssid, but with a null-to-empty default that is written back.
     */
    public String getBSSID() {

        if (null == bssid) {
            bssid = "";
        }

        return bssid;
    }

    public void setBSSID(String ssid) {
        this.bssid = ssid;
    }

    /**
     * Reads the same field as getWifikeyset, but null is replaced with "" and stored.
     */
    public String getWifiKeyset() {
        if (null == wifikeyset) {
            wifikeyset = "";
        }
        return wifikeyset;
    }

    public void setWifiKeyset(String wifikeyset) {
        this.wifikeyset = wifikeyset;
    }

    public void setBinderMac(String macAddress) {
        this.binderMac = macAddress;
    }

    /**
     * Null becomes "" and is stored. An empty MAC makes equals and hashCode fall back to identity.
     */
    public String getBinderMac() {

        if (null == binderMac) {
            binderMac = "";
        }

        return binderMac;
    }

    public void setBinderRID(String rid) {
        this.rid = rid;
    }

    /**
     * Null becomes "-1", matching the field's declared default, rather than "".
     */
    public String getBinderRID() {

        if (null == rid) {
            rid = "-1";
        }
        return rid;
    }

    public void setBinderAlias(String alias) {
        this.binderAlias = alias;
    }

    /**
     * Has no null default and may return null, for example on a no-arg device that was never given
     * an alias.
     */
    public String getBinderAlias() {
        return binderAlias;
    }

    public void setAliasDone(boolean setAliasDone) {
        this.setAliasDone = setAliasDone;
    }

    public boolean getAliasDone() {
        return this.setAliasDone;
    }

    public void setBinderPlatform(int platform) {
        this.binderPlatform = platform;
    }

    public int getBinderPlatform() {
        return this.binderPlatform;
    }

    public String getBinderType() {
        return BinderType;
    }

    public int getWol() {
        return wol;
    }

    public String getmVer() {
        return mVer;
    }

    /**
     * Returns drariroVer, the same value as getDrariroVer.
     */
    public String getmilinkVer() {
        return drariroVer;
    }

    public String getaMac() {
        return aMac;
    }

    // Most recently connected devices sort first.
    @Override
    public int compareTo(Device binder) {
        int rval = 0;

        if (binder != null) {
            long lct = this.lastConnctTimestamp;
            long rct = binder.lastConnctTimestamp;
            // Only the sign of the difference matters. If this is at 2000 and the other at 1000,
            // the result is -1 and this sorts first. A null argument compares as 0. Because
            // equality is by MAC, this ordering can rank distinct devices as equal when their
            // timestamps match.
            long lastTime = lct - rct;
            if (lastTime < 0) {
                rval = 1;
            } else if (lastTime == 0) {
                rval = 0;
            } else {
                rval = -1;
            }
        }

        return rval;
    }

    /**
     * When this device's MAC is non-empty, two devices are equal exactly when their MACs match,
     * whatever other fields differ. When the MAC is null or empty, or the argument is not a
     * Device, the comparison falls back to identity.
     */
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Device)) {
            return super.equals(obj);
        } else if (!TextUtils.isEmpty(binderMac)) {
            return binderMac.equals(((Device) obj).binderMac);
        } else {
            return super.equals(obj);
        }
    }
    /**
     * Mirrors equals: devices equal by MAC share the MAC string's hash, and devices without a MAC
     * use the identity hash.
     */
    public int hashCode() {
        if (!TextUtils.isEmpty(binderMac)) {
            return binderMac.hashCode();
        } else {
            return super.hashCode();
        }
    }

    /**
     * Missing keys read as "" or 0 through the opt methods. setAliasDone, however, uses
     * getBoolean, which throws when the key is absent or not a boolean. The exception is caught
     * and logged, and the partly filled device is still returned, with every later field at its
     * default.
     */
    public static Device parse(JSONObject objects) {
        Device device = new Device();
        try {
            device.binderMac = objects.optString("binderMac");
            device.binderIP = objects.optString("");
            device.binderName = objects.optString("binderName");
            device.setAliasDone = objects.getBoolean("setAliasDone");
            // connectTime restores the sort key that compareTo uses.
            device.lastConnctTimestamp = objects.optLong("connectTime");
            // An alias absent from the JSON reads back as "", not null.
            device.binderAlias = objects.optString("alias");
            device.BinderType = objects.optString("binderType");;
            device.binderPlatform = objects.optInt("platform");
            device.ssid = objects.optString("ssid");
            device.bssid = objects.optString("bssid");
            device.rid = objects.optString("");
            device.tvAPMac = objects.optString("");
            device.phoneAPMac = objects.optString("phoneAPMac");
            device.phoneSSID = objects.optString("phoneSSID");
            device.operator = objects.optInt("operator");
            device.wol = objects.optInt("");
            device.mVer = objects.optString("");

            device.aMac = objects.optString("amac");
            device.drariroVer = objects.optString("drariroVer");
            device.mVC = objects.optInt("");
            device.wifikeyset = objects.optString("wifiKeySet");

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.i( "Binder parse err" , e.getMessage());
        }
        return device;
    }

    /**
     * Writes the fields under the same key names parse reads, then logs the result. org.json drops
     * a key whose value is null, so a null alias, type or wifikeyset is omitted, and parse later
     * reads it back as "".
     */
    public JSONObject toJson() {
        JSONObject objects = new JSONObject();
        try {
            objects.put("binderMac",binderMac);
            objects.put("",binderIP);
            objects.put("binderName",binderName);
            objects.put("setAliasDone",setAliasDone);
            objects.put("connectTime",lastConnctTimestamp);
            objects.put("alias",binderAlias);
            objects.put("binderType",BinderType);
            objects.put("platform",binderPlatform);
            objects.put("ssid",ssid);
            objects.put("bssid",bssid);
            objects.put("",rid);
            objects.put("",tvAPMac);
            objects.put("phoneAPMac",phoneAPMac);
            objects.put("phoneSSID",phoneSSID);
            objects.put("operator",operator);
            objects.put("",wol);
            objects.put("",mVer);

            objects.put("amac",aMac);
            objects.put("drariroVer",drariroVer);
            objects.put("",mVC);
            objects.put("wifiKeySet",wifikeyset);
            LogUtils.i("Binder",  objects.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.i("Binder err" ,  e.getMessage());
        }
        return objects;
    }
}
