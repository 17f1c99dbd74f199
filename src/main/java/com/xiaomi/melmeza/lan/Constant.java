/*
 * Holds the LAN module's shared constants: the mDNS service type and port, device types, discovery
 * modes, verification-code results and command types. It also keeps one mutable DataParameter on a
 * lazily created singleton. Callers store that parameter with setParameter and read it back
 * through getInstance().getParameter().
 */
package com.xiaomi.melmeza.lan;

import com.xiaomi.melmeza.lan.bean.DataParameter;

public class Constant {
    private static final String TAG = Constant.class.getSimpleName();

    public static final int CMDSSION_CONNECT_TIMEOUT_SEC = 10;
    public static final String MI_PLAY_LYRA_URN = "00070727";
    public static final String MELMEZA_LAN_PROTOCOL = "_melmeza_lan._tcp.local.";
    public static final int MELMEZA_LAN_TYPE_VIDEO = 1;
    public static final int MELMEZA_LAN_TYPE_AUDIO = 2;
    public static final int MELMEZA_LAN_VERSION = 1;
    public static final int MDNS_PORT = 5355;

    // devices meet the LAN P2P requirements
    public static final int REMOTE_DEVICE_SUPPORT_LAN_P2P = 1;
    // devices do not meet the LAN P2P requirements
    public static final int REMOTE_DEVICE_NO_SUPPORT_LAN_P2P = 0;

    public static final String LYRA_TAG = "Mirror_Lyra";

    public static final int FREQUENCY = -100;

    public static final int DEVICETYPE_PHONE = 20;
    public static final int DEVICETYPE_PAD = 21;
    public static final int DEVICETYPE_PC = 22;

    public static final int QUERY_ID = 2;

    /**
     * Result codes for a verification code: 0 means confirmed, 1 not yet confirmed, 2 wrong and -2
     * timed out.
     */
    public static final int VERIFY_CODE_NO_CONFIRM = 1;
    public static final int VERIFY_CODE_CONFIRM_SUCCESS = 0;
    public static final int VERIFY_CODE_CONFIRM_ERROR = 2;
    public static final int VERIFY_CODE_CONFIRM_TIMEOUT = -2;

    /**
     * Discovery transport choices, where 2 stands for using LAN and BLE together.
     */
    public static final int DISCTYPE_LAN = 0;
    public static final int DISCTYPE_BLE = 1;
    public static final int DISCTYPE_LAN_AND_BLE = 2;

    /**
     * The MDNS, IDM_MDNS, LYRA_MDNS and LYRA_BT values are 1, 2, 4 and 8, each a single distinct
     * bit, and NONE at 256 lies outside all of them.
     */
    public static final int DISCOVERY_PROTOCOL_NONE = 256;
    public static final int DISCOVERY_PROTOCOL_IDM_BLE = 0;
    public static final int DISCOVERY_PROTOCOL_MDNS = 1;
    public static final int DISCOVERY_PROTOCOL_IDM_MDNS = 2;
    public static final int DISCOVERY_PROTOCOL_LYRA_MDNS = 4;
    public static final int DISCOVERY_PROTOCOL_LYRA_BT = 8;

    public static final int VERIFY_CODE_DIALOG_NO_DISPLAY = 0;
    public static final int VERIFY_CODE_DIALOG_DISPLAY = 1;

    /**
     * Command types numbered from 10000 upward.
     */
    public static final int CMD_TYPE_LYRA_PHONE_START = 10000;
    public static final int CMD_TYPE_CONFIGURATION_CHANGED = 10001;

    /**
     * Stays null until setParameter is called, so getParameter returns null before then.
     */
    private DataParameter parameter = null;

    public static Constant getInstance() {
        return Instance.mConstant;
    }

    public DataParameter getParameter() {
        return parameter;
    }

    public void setParameter(DataParameter parameter) {
        this.parameter = parameter;
    }

    /**
     * The JVM initializes this holder on the first getInstance call, so exactly one Constant is
     * created, and only when first needed.
     */
    private static class Instance {
        public static Constant mConstant = new Constant();
    }


}
