/*
 * Immutable description of a peer device, built with the nested Builder from separately supplied
 * fields. Besides plain getters, it maps the numeric deviceType onto UI choices: connect-failure
 * string resources split by pad or phone, an ability help page, and a Mac check. Types 11 to 17
 * and types 4 and 21 form the same groups across these methods. The address field holds JSON text
 * that the address getters parse on each call.
 */
package com.miui.circulate.world.ui.networking;

import com.miui.circulate.world.R;

import circulate.logutil.CirculateLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkingInfo {
    private String deviceId;
    private String ssid;
    private String uid;
    /**
     * JSON array text; getAddressIp and getAddressPort read only the ip and port of its first
     * element.
     */
    private String address;
    private String sid;
    private int deviceType;
    private String deviceName;
    private int appStore;
    private int pad;

    private NetWorkingInfo(Builder builder) {
        deviceId = builder.deviceId;
        deviceName = builder.deviceName;
        ssid = builder.ssid;
        uid = builder.uid;
        address = builder.address;
        sid = builder.sid;
        deviceType = builder.deviceType;
        appStore = builder.appStore;
        pad = builder.pad;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getUid() {
        return uid;
    }

    public int getAppStore() {
        return appStore;
    }

    public int getPad() {
        return pad;
    }

    /**
     * Picks the failure message from deviceType and the caller's isPad flag: 11 gives the iPhone
     * strings, 12 the iPad strings, 13 to 17 the Mac strings, 4 and 21 the PC strings, and any
     * other value the default pair. For example, deviceType 15 with isPad true returns
     * circulate_network_connect_failed_pad_message_Mac.
     */
    public int getConnectFailedMessage(boolean isPad) {
        int resId;
        switch (deviceType) {
            case 11:
                if (isPad) {
                    resId = R.string.circulate_network_connect_failed_pad_message_iPhone;
                } else {
                    resId = R.string.circulate_network_connect_failed_message_iPhone;
                }
                break;
            case 12:
                if (isPad) {
                    resId = R.string.circulate_network_connect_failed_pad_message_iPad;
                } else {
                    resId = R.string.circulate_network_connect_failed_message_iPad;
                }
                break;
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                if (isPad) {
                    resId = R.string.circulate_network_connect_failed_pad_message_Mac;
                } else {
                    resId = R.string.circulate_network_connect_failed_message_Mac;
                }
                break;
            case 21:
            case 4:
                if (isPad) {
                    resId = R.string.circulate_network_connect_failed_pad_message_PC;
                } else {
                    resId = R.string.circulate_network_connect_failed_message_PC;
                }
                break;
            default:
                if (isPad) {
                    resId = R.string.circulate_network_connect_failed_pad_default_message;
                } else {
                    resId = R.string.circulate_network_connect_failed_default_message;
                }
                break;
        }
        return resId;
    }

    /**
     * Static, so it works with a bare type code. Types 4 and 21 share one ability page, 11 to 17
     * share another, and every other value falls back to the general abilities page, matching the
     * PC and Apple-named groups of getConnectFailedMessage.
     */
    public static String getAbilityUrl(int deviceType) {
        switch (deviceType) {
            case 4:
            case 21:
                return "https://web.vendor.example/continuity/abilities/ab0019";
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                return "https://web.vendor.example/continuity/abilities/ab0016";
            default:
                return "https://web.vendor.example/continuity/abilities";
        }
    }

    /**
     * Depends only on isPad, not on any field of this instance.
     */
    public int getLauncherTips(boolean isPad) {
        if (isPad) {
            return R.string.circulate_network_share_launcher_pad_tips;
        }
        return R.string.circulate_network_share_launcher_phone_tips;
    }

    /**
     * True for exactly 13 to 17, the same range that getConnectFailedMessage maps to the Mac
     * strings.
     */
    public static boolean isMac(int deviceType) {
        switch (deviceType) {
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                return true;
            default:
                return false;
        }
    }

    /**
     * Parses address afresh on each call and returns the ip string of element 0. Malformed JSON,
     * an empty array or a missing ip key all throw JSONException, which is logged and turned into
     * null.
     */
    public String getAddressIp() {
        try {
            JSONArray addresses = new JSONArray(address);
            JSONObject addressInfo = addresses.getJSONObject(0);
            return addressInfo.getString("ip");
        } catch (JSONException e) {
            CirculateLog.logError("NetWorkingInfo", "getAddressIp", e);
            return null;
        }
    }

    /**
     * Same parsing as getAddressIp but reads port as an int; any JSONException is logged and
     * yields 0.
     */
    public int getAddressPort() {
        try {
            JSONArray addresses = new JSONArray(address);
            JSONObject addresse = addresses.getJSONObject(0);
            return addresse.getInt("port");
        } catch (JSONException e) {
            CirculateLog.logError("NetWorkingInfo", "getAddressPort", e);
            return 0;
        }
    }

    /**
     * Collects fields through chained setters, each returning this. build copies the current
     * values into a new NetWorkingInfo, so one builder can produce several objects. Fields never
     * set keep Java defaults: null for strings and 0 for ints.
     */
    public static class Builder {
        private String deviceId;
        private String ssid;
        private String address;
        private String uid;
        private String sid;
        private int deviceType;
        private String deviceName;
        private int appStore;
        private int pad;

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setSsid(String ssid) {
            this.ssid = ssid;
            return this;
        }

        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder setAddress(String address) {
            this.address = address;
            return this;
        }

        public Builder setDeviceType(int type) {
            this.deviceType = type;
            return this;
        }

        public Builder setAppStore(int appStore) {
            this.appStore = appStore;
            return this;
        }

        public Builder setPad(int pad) {
            this.pad = pad;
            return this;
        }

        public NetWorkingInfo build() {
            return new NetWorkingInfo(this);
        }
    }

    /**
     * Lists the value of every field, including the ids and the raw address JSON.
     */
    @Override
    public String toString() {
        return "NetWorkingInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", SSID='" + ssid + '\'' +
                ", UID='" + uid + '\'' +
                ", address='" + address + '\'' +
                ", SID='" + sid + '\'' +
                ", deviceType=" + deviceType +
                ", deviceName='" + deviceName + '\'' +
                ", appStore=" + appStore + '\'' +
                ", pad=" + pad + '\'' +
                '}';
    }
}
