/*
 * Holds the shared constants of the Bluetooth layer: intent actions and extra keys, timeouts,
 * disconnect reason codes, connection and scan state codes, packet and vendor field lengths,
 * feature switches, service roles, GATT and SPP UUIDs and companion package names. All of them are
 * compile-time or class-load constants, and the state codes here are the values that
 * BluetoothDeviceInfo stores and normalizes.
 */
package com.xiaomi.aivsbluetoothsdk.constant;

import com.xiaomi.aivsbluetoothsdk.utils.CHexConver;

import java.util.UUID;

public class BluetoothConstant {

    public static final String COMMAND_NAME_RAW_DATA = "sendDataToDevice";
    public static final String XM_BLUETOOTH = "xm_bluetooth";

    public static final String BOND_NONE_REASON = "android.bluetooth.device.extra.REASON";
    public static final String HFP_ACTION_ACTIVE_DEVICE_CHANGED = "android.bluetooth.hfp.profile.action.ACTIVE_DEVICE_CHANGED";
    public static final String A2DP_ACTION_ACTIVE_DEVICE_CHANGED = "android.bluetooth.a2dp.profile.action.ACTIVE_DEVICE_CHANGED";

    /**
     * 12 * 1000 is folded to 12000 at compile time; the other products of 1000 below are computed
     * the same way.
     */
    public static final int DEFAULT_SCAN_TIMEOUT = 12 * 1000;//搜索连接的超时时间
    public static final int CONNECT_TIMEOUT = 60 * 1000;//搜索连接的超时时间


    public static final int BLE_SCAN_REFRESH_TIMEOUT = 3 * 1000;//BLE搜索连接的超时时间
    public static final int BLE_LOW_POWER_SCAN_REFRESH_TIMEOUT = 11 * 1000;//BLE搜索连接的超时时间


    public static final int DISTANCE_DISCONNECT = 0x08;//手机的超时时间，客户端可以控制
    public static final int LOCAL_DISCONNECT = 0x16;//本端断开连接
    public static final int REMOTE_DISCONNECT = 0x13;//对端断开连接

    /**
     * 0x85 equals decimal 133, matching the name; BluetoothDeviceInfo keeps a separate flag for
     * this case through isBleStatus133.
     */
    public static final int GATT_STATUS_133 = 0x85;


    /**
     * channel 连接状态
     */
    public static final int CONNECTION_DISCONNECT = 0;
    public static final int CONNECTION_CONNECTING = 1;
    public static final int CONNECTION_CONNECTED = 2;

    /**
     * BluetoothDeviceInfo.setChannelStatus folds CONNECTION_OK into CONNECTION_CONNECTED and
     * CONNECTION_FAILED into CONNECTION_DISCONNECT, so a stored channel status is only ever 0, 1
     * or 2.
     */
    public static final int CONNECTION_OK = 4;
    public static final int CONNECTION_FAILED = 5;


    /*
     * EDR Service Type
     */
    public static final int EDR_PROTOCOL_NULL = 0;
    public static final int EDR_PROTOCOL_HFP = 1;
    public static final int EDR_PROTOCOL_A2DP = 2;

    /*
    Scanning type
     */

    public static final int SCAN_TYPE_BLE = 0;
    public static final int SCAN_TYPE_CLASSIC = 1;
    public static final int SCAN_TYPE_STOP = 2;

    /**
     * A length in bytes that every packet must carry, per the existing comment; the two vendor
     * lengths below are separate fixed lengths for the f0 and f1 vendor blocks.
     */
    public static final int FIXED_PARAM_LEN = 5;//每个数据包必须带的部分长度



    /**
     * These boolean switches are compile-time constants, so the compiler may inline them into any
     * class that reads them, which then has to be rebuilt when they change.
     */
    public static final boolean NEED_DECODE_STREAM = true;

    public static final int DEFAULT_SEND_CMD_TIMEOUT = 2000;

    public static final boolean IS_DEBUG_MODE = false;

    public static final int FIXED_VENDOR_F0_LEN = 6; //封装厂商数据f0的固定长度

    public static final int FIXED_VENDOR_F1_LEN = 10; //封装厂商数据f1的固定长度


    public static final boolean USE_AUTHENTICATION_ALGORITHM = true; //是否使用认证算法

    /**
     * 验证算法版本号
     */
    public static final int VERSION_AUTH = 1;

    /**
     * Also serves as the 16-bit part of UUID_SPP_MIUI below, so changing it changes that UUID as
     * well.
     */
    public static final int SERVICE_UUID = 0xFD2D;



    public static final int SERVICE_ROLE_XIAOAI = 0; //小爱音箱
    public static final int SERVICE_ROLE_MIUI = 1; //系统miui
    public static final int SERVICE_ROLE_WEARABLE = 2;//穿戴
    public static final int SERVICE_ROLE_MI_LINK = 3;//drariro
    /**
     * The values jump from 3 to 7, so role codes are not a contiguous range.
     */
    public static final int SERVICE_ROLE_ALL_DEVICE = 7; //全部设备


    //是否使用commandSDK 去鉴权
    public static final boolean IS_AUTH_WITH_COMMAND_DEFAULT = false;
    public static final boolean BLE_BOUND_WAY = true;

    /**
     * Anbei UUID
     */
    public static final UUID UUID_SERVICE = UUID.fromString("0000AF00-0000-1000-8000-00805F9B34FB");
    /**
     * Write and notification characteristics come in two pairs that share the UUID_SERVICE base,
     * differing only in the short part.
     */
    public static final UUID UUID_WRITE = UUID.fromString("0000AF05-0000-1000-8000-00805F9B34FB");
    public static final UUID UUID_NOTIFICATION = UUID.fromString("0000AF06-0000-1000-8000-00805F9B34FB");
    public static final UUID UUID_WRITE_ANBEI = UUID.fromString("0000AF07-0000-1000-8000-00805F9B34FB");
    public static final UUID UUID_NOTIFICATION_ANBEI = UUID.fromString("0000AF08-0000-1000-8000-00805F9B34FB");

    /*
        EDR UUID
     */
    public static final UUID UUID_HFP = UUID.fromString("0000111e-0000-1000-8000-00805F9B34FB");
    public static final UUID UUID_A2DP = UUID.fromString("0000110b-0000-1000-8000-00805F9B34FB");
    /**
     * UUID_SPP and UUID_SPP_XIAOAI share the same short part 1101 but end in different node
     * values, so they are distinct UUIDs.
     */
    public static final UUID UUID_SPP = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_SPP_XIAOAI = UUID.fromString("00001101-0000-1000-8000-008584d01810");
    /**
     * Built at class load by splicing the hex text of SERVICE_UUID into the base template; if that
     * text does not make a valid UUID, UUID.fromString throws and the whole class fails to
     * initialize.
     */
    public static final UUID UUID_SPP_MIUI = UUID.fromString("0000" + CHexConver.intToHexString(SERVICE_UUID) + "-0000-1000-8000-00805f9b34fb");

    /**
     * 监听配置
     */
    public static final UUID UUID_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /***
     *@Desc 声明相关
     */
    public static class ROM {
        /**
         * The name of a system property key, not its value.
         */
        public static final String KEY_VERSION_MIUI = "ro.miui.ui.version.name";
    }

    /**
     * 播放器packageName
     */

    public static final String PKG_MIUI = "com.xiaomi.bluetooth";
    public static final String PKG_XIAOAI_LITE = "com.xiaomi.xiaoailite"; //小爱触屏版
    public static final String PKG_XIAOAI = "com.miui.voiceassist"; //解放版
    public static final String PKG_WEARABLE = "com.xiaomi.wearable"; //小米平台
    public static final String PKG_MI_LINK = "com.drariro.service";
    public static final String PKG_XIAOMI_CASE = "com.jieli.xiaomicase";

}
