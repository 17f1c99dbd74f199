/*
 * Groups the integer and string codes shared across the circulate API, each set held as constants
 * in its own source-retention annotation nested in one interface, plus two static helpers for
 * protocol types. The annotations are discarded after compiling and the fields are compile-time
 * constants, so callers inline the values: changing a number here reaches other code only when
 * that code is recompiled. In many integer sets, values such as INVALID, UNKNOWN, ERROR or
 * NOT_SUPPORT are negative, apart from the real states at zero and above. ProtocolType packs a
 * base type and a subtype into one int, and getBaseType and isSameBaseType compare only the base
 * part.
 */
package com.miui.circulate.api.service;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface CirculateConstants {

    /**
     * Codes fall into numeric ranges: 100 alone, 201 to 232, 301 to 310, 401 to 407, 501, 2010 to
     * 2014, the five-digit timeouts and -1 to -4. Declaration order does not follow value order,
     * since 207 is listed after 208. No two members share a value, so a new code needs a number
     * not already taken.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface BluetoothState {
        int Success = 100;
        int Failed = 201;
        int Timeout = 202;
        int BluetoothUnEnable = 203;
        int NeedUpgrade = 204;
        int OpNotSupport = 205;
        int TargetNotMatch = 206;
        int ValidAncMode = 208;
        int HeadsetNotSupportAncMode = 207;
        int HeadsetNotWorn = 209;
        int HeadsetNotSingleWorn = 230;
        int HeadsetBothWorn = 231;
        int HeadsetBothInBox = 232;
        int DgNotSupport = 222;
        int AcquiredByOtherHost = 216;
        int HostNotBound = 215;
        int RpcRemoteException = 214;
        int IpcRemoteException = 213;
        int HeadsetWornError = 212;
        int HeadsetLeftWorn = 210;
        int HeadsetRightWorn = 211;
        int LocalXiaomiAccountBlank = 218;
        int XiaomiAccountNotMatch = 220;
        int RemoteXiaomiAccountBlank = 219;
        int RemoteHostBluetoothUnEnable = 217;
        int RemoteNeedUpgrade = 221;
        int HeadsetBondStateChange = 501;
        int HeadsetNameChanged = 404;
        int HeadsetPropertyUpdate = 403;
        int HeadsetVolumeChanged = 405;
        int HeadsetBatteryChanged = 406;
        int HeadsetModeChanged = 407;
        int TargetHostIsActiveBySameAddress = 301;
        int TargetHeadsetNotBonded = 302;
        int TargetHostNotActive = 303;
        int RomNeedUpgrade = 304;
        int BondFailed = 305;
        int BondBonded = 306;
        int BondNone = 307;
        int TargetHeadsetManualBond = 308;
        int ManualBondTimeOut = 309;
        int TvSoundBoxStyleOn = 310;
        int SetActiveFailed = 2010;
        int ActiveChangedFailed = 2011;
        int UnInitFailed = 2012;
        int ConnectFailed = 2013;
        int DisconnectFailed = 2014;
        /**
         * The five-digit timeouts follow a pattern: 2020x for connect, 2021x for disconnect and
         * 2022x for circulate start, with the last digit 1 for profile, 2 for remote and 3 for
         * request. For example, RemoteDisconnectTimeout is 20212.
         */
        int ProfileConnectTimeout = 20201;
        int RemoteConnectTimeout = 20202;
        int RequestConnectTimeout = 20203;
        int ProfileDisconnectTimeout = 20211;
        int RemoteDisconnectTimeout = 20212;
        int RequestDisconnectTimeout = 20213;
        int RemoteCirculateStartTimeout = 20222;
        int RequestCirculateStartTimeout = 20223;
        int ActiveHeadsetChange = 401;
        int ActiveHeadsetLost = 402;
        /**
         * These negative values sit below every numbered code above, so a sign test separates the
         * four of them from the rest.
         */
        int Default = -1;
        int Blocking = -2;
        int Cancel = -3;
        int Break = -4;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface BluetoothType {
        int BUDS = 0;
        int DOTS = 1;
        int UNKNOWN = -1;
    }

    /**
     * Valid readings run from MIN to MAX inclusive, 0 to 100, and INVALID is -1, so it can never
     * be mistaken for a reading.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface BluetoothVolumeValue {
        int MIN = 0;
        int MAX = 100;
        int INVALID = -1;
    }

    /**
     * Same 0 to 100 range and -1 INVALID marker as BluetoothVolumeValue.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface BluetoothBatteryValue {
        int MIN = 0;
        int MAX = 100;
        int INVALID = -1;
    }

    /**
     * Two real states, 0 and 1, with INVALID at -1.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface BluetoothChargingState {
        int NOT_CHARGING = 0;
        int CHARGING = 1;
        int INVALID = -1;
    }

    /**
     * Indices 0 to 2 name the box, left and right, and each *_STATE value is its part plus 3, e.g.
     * LEFT 1 and LEFT_STATE 4.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface BluetoothBattery {
        int BOX = 0;
        int LEFT = 1;
        int RIGHT = 2;
        int BOX_STATE = 3;
        int LEFT_STATE = 4;
        int RIGHT_STATE = 5;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface BluetoothAudioEffectGap {
        int TWO = 2;
        int THREE = 3;
    }

    /**
     * OFF is 0 and the two effects are 1 and 2; check for a negative value before treating a
     * result as an effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface BluetoothAudioEffect {
        int NOT_SUPPORT = -1;
        int ERROR = -2;
        int OFF = 0;
        int AudioEffectSpatial = 1;
        int HeadTracking = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface BluetoothFindRing {
        int NotSupport = -1;
        int NotRing = 0;
        int Ring = 1;
    }

    /**
     * NOISE_CANCELLING is 0 here but 1 in SupportedAncMode, so a value from one set cannot be
     * passed as the other without mapping.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface BluetoothMode {
        int NOT_SUPPORT = -1;
        int ERROR = -2;
        int NOISE_CANCELLING = 0;
        int CLEAR = 1;
        int OFF = 2;
    }

    /**
     * FAIL is -1, like NOT_SUPPORT in BluetoothMode, but 1 and 2 here name what is supported, not
     * a current mode.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SupportedAncMode {
        int FAIL = -1;
        int NOISE_CANCELLING = 1;
        int BOTH = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface AlonePlayCapacity {
        /**
         * 无播放能力设备，代表不可单独被连接
         */
        int NOT_SUPPORT = 0;
        /**
         * 可播放能力设备，代表可单独被连接
         */
        int SUPPORT = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface FunctionType {
        String AUDIO_TO_PC = "audio_to_pc";
    }

    /**
     * Uses the same words as CmdType but different numbers: CIRCULATE is 1 here and 0 in CmdType,
     * so the two sets cannot be swapped by value.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface MirrorMode {
        int IDLE = 0;
        int CIRCULATE = 1;
        int INDEPENDENT = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface HeadsetMethodType {
        String METHOD_CONNECT = "connect";
        String METHOD_CIRCULATE_START = "circulateStart";
        String METHOD_DISCONNECT = "disconnect";
    }

    /**
     * Each non-zero value is a distinct single bit, starting at bit 1 with value 2, so several can
     * be ORed into a mask and tested with &. For example, NFC | BLE is 4 | 16 = 20, and NONE 0 is
     * the empty mask.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface DiscoveryType {
        int NONE = 0;
        int DEFAULT = 1 << 1;
        int NFC = 1 << 2;
        int IP_BONJOUR = 1 << 3;
        int BLE = 1 << 4;
        int BT = 1 << 5;
        int BT_CLASSIC = 1 << 6;
        int UWB = 1 << 7;
    }

    /**
     * The four connection states are 0 to 3 and every error code is negative, so a result below
     * zero is never a state. The FAIL_REMOTE_* codes sit apart at -100 and -101.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ConnectState {
        int DISCONNECTED = 0;
        int DISCONNECTING = 1;
        int CONNECTED = 2;
        int CONNECTING = 3;
        int ERROR = -1;
        int ERROR_ENV = -2;
        int ERROR_PARAM = -3;
        int ERROR_SELMELIN_CLASH = -4;
        int ERROR_SEND_APP_FAIL_REMOTE_MAX_SCREEN_COUNT = -10;
        int ERROR_APP_NOT_INSTALL = -12;
        int ERROR_APP_REMOTE_SWITCH_OFF = -14;
        // WFD NEGO 时对方P2P正在建连中
        int FAIL_REMOTE_P2P_OCCUPIED = -100;
        // WFD NEGO 时对方是协同，但未处于投屏页面
        int FAIL_REMOTE_P2P_MISHARE = -101;
    }

    /**
     * Ten distinct states, 0 to 9; the LOCAL_* states form the block 4 to 8 between PAUSED and
     * STOPPED.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface PlayState {
        int IDLE = 0;
        int PREPARED = 1;
        int PLAYED = 2;
        int PAUSED = 3;
        int LOCAL_FAST_FORWARDING = 4;
        int LOCAL_REWINDING = 5;
        int LOCAL_BUFFERING = 6;
        int LOCAL_ERROR = 7;
        int LOCAL_CONNECTING = 8;
        int STOPPED = 9;
    }

    /**
     * Single bits 1, 2, 4 and 8, so a mask of actions combines them: all four together make 15,
     * and PLAY | NEXT_SONG is 9.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface CanPlay {
        int PLAY = 1;
        int PAUSE = 1 << 1;
        int PRE_SONG = 1 << 2;
        int NEXT_SONG = 1 << 3;
    }

    /**
     * Values start at 1, so 0 is not a state in this set.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SportHealthState {
        int STATE_OFFLINE = 1;
        int STATE_ONLINE = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface LoopType {
        int LOOP_PLAY = 0;
        int RANDOM_PLAY = 1;
        int SINGLE_CYCLE = 2;
        int SEARCHING = 3;
        int Error = -1;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface CmdType {
        int CIRCULATE = 0;
        int INDEPENDENT = 1;
    }

    /**
     * Values are compared as exact strings; P2P is upper case while the others are lower case.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface NetworkInterfaceType {
        String DEFAULT = "default";
        String WLAN = "wlan";
        String P2P = "P2P";
        String ERROR = "error";
    }

    /**
     * UNKNOWN is the only ASCII value, and the others are fixed labels that must match character
     * for character.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SmarthomeDeviceType {
        String SCENE = "批量控制";
        String CATEGORY = "聚合";
        String DEVICE = "单品";
        String UNKNOWN = "unknown";
    }

    /**
     * Numbers 0 to 7 plus UNKNOWN -1. These are ints, separate from the DeviceType strings with
     * similar names such as AIRPODS.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface HeadsetDeviceInfoType {
        int DEFAULT = 0;
        int CAMERA_GLASSES = 1;
        int SINGLE_BATTERY = 2;
        int AUDIO_GLASSES = 3;
        int OPEN_WEAR = 4;
        int AIRPODS = 5;
        int AIRPODS_HEADPHONES = 6;
        int HEADPHONES = 7;
        int UNKNOWN = -1;
    }

    /**
     * DEFAULT is -1 rather than 0, so it cannot be confused with NORMAL.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface CarUiConfig {
        int DEFAULT = -1;
        int NO_SEAT = 1;
        int NORMAL = 0;
    }

    /**
     * Parameter keys are numbered 1 to 5, and 0 is not a key.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface TvRemoteParam {
        /**
         * 是否支持小窗
         */
        int SUPPORT_PIP = 1;

        /**
         * 小窗的状态
         */
        int STATE_PIP = 2;

        /**
         * 是否有智能备忘录的内容
         */
        int SUPPORT_NOTE = 3;

        /**
         * 备忘录的内容
         */
        int NOTE_MESSAGE = 4;

        /**
         * tv系统信息
         */
        int STATE_SYSTEM = 5;
    }

    /**
     * The positive members are NORMAL, LOW_TEMPERATURE and MIRROR_ENABLED; the others, including
     * DISABLED and each MIRROR_CAR case, are negative, and MIRROR_ENABLED and MIRROR_DISABLED are
     * 7 and -7.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface DeviceMirrorStatus {
        /**
         * 低温
         */
        int LOW_TEMPERATURE = 2;
        /**
         * 正常温度
         */
        int NORMAL = 1;
        int DISABLED = -1;
        /**
         * 高温
         */
        int HIGH_TEMPERATURE = -2;
        /**
         * 本地手机已投车机，不能投其他手机
         */
        int LOCAL_PHONE_MIRROR_CAR = -3;
        /**
         * 本地Pad已投车机，不能投其他Pad
         */
        int LOCAL_PAD_MIRROR_CAR = -4;
        /**
         * 此手机投车机，不能投其他手机
         */
        int THIS_PHONE_MIRROR_CAR = -5;
        /**
         * 此Pad投车机，不能投其他Pad
         */
        int THIS_PAD_MIRROR_CAR = -6;
        /**
         * 投屏业务报错，报错
         */
        int MIRROR_DISABLED = -7;
        /**
         * 投屏业务可以使用
         */
        int MIRROR_ENABLED = 7;
    }

    /**
     * Same sign split: the one supported value is 1, and the local and remote cases are -1 and -2.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SupportMirrorStatus {
        /**
         * 本地设备不支持投屏
         */
        int ENABLE_MIRROR_NOT_SUPPORT_LOCAL = -1;
        /**
         * 对端设备不支持投屏
         */
        int ENABLE_MIRROR_NOT_SUPPORT_REMOTE = -2;
        /**
         * 可以投屏
         */
        int ENABLE_MIRROR_SUPPORT = 1;
    }

    /**
     * Pairs with InitStateMessage by member name. 100 and 201 also appear in BluetoothState as
     * Success and Failed, so a bare number does not show which set it came from.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface InitState {
        int SUCCESS = 100;
        int FAIL_DRARIRO_NOT_SUPPORT = 201;
    }

    /**
     * Message text for the InitState code with the same member name.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface InitStateMessage {
        String SUCCESS = "init success";
        String FAIL_DRARIRO_NOT_SUPPORT = "drariro not support, init fail";
    }

    /**
     * Bits 16 and up hold the base type, and bits 0 to 15 hold a subtype ORed in. DRARIRO is 4 <<
     * 16 = 0x40000, and DRARIRO_MIRROR is 0x40001 with the same base. CONTROLLER, 1 << 18 | 1 <<
     * 16, equals 5 << 16, so it is its own base and not a DRARIRO subtype. BLUETOOTH is 8 << 16.
     * Every base type needs a distinct high part.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ProtocolType {
        int DRARIRO = 1 << 18;
        int DRARIRO_MIRROR = DRARIRO | (1 << 0);
        int DRARIRO_THIRD_PARTY = DRARIRO | (1 << 1);
        /**
         * 1 << 16 is 0x10000, so its base part is 1.
         */
        int MELMEZA_AUDIO = 1 << 16;
        /**
         * MIUI_PLUS is 0x30000 and MIUI_PLUS_MIRROR is 0x30001, so getBaseType maps the mirror
         * subtype back to MIUI_PLUS.
         */
        int MIUI_PLUS = 3 << 16;
        int MIUI_PLUS_MIRROR = MIUI_PLUS | (1 << 0);
        int CONTROLLER = 1 << 18 | 1 << 16;
        /**
         * Subtype bits must stay below bit 16, since a subtype of 1 << 16 or more would change the
         * base part.
         */
        int TV_REMOTE = CONTROLLER | (1 << 1);
        int CONTROLLER_TV = CONTROLLER | (1 << 0);
        /**
         * The high parts in use are 1, 3 to 13 and 15, each taken by one base member.
         */
        int DEVICE = 7 << 16;
        int HEADSET = 6 << 16;
        int BLUETOOTH = 1 << 19;
        int MIHOME = 9 << 16;
        int SPORTS_HEALTH = 12 << 16;
        int CAR = 13 << 16;
        int HANDOFF = 11 << 16;
        int TV = 15 << 16;
        int SYNERGY = 10 << 16;
    }

    /**
     * Values are case-sensitive and mixed in style (TV, ThirdTV, Headset, btHeadset), so lookups
     * must use the exact spelling.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface DeviceType {
        String UNKNOWN = "unknown";
        String CAMERA = "Camera";
        String WINDOWS_PC = "Windows";
        String GLASSES = "glasses";
        String HEADSET = "Headset";
        String BLUETOOTH_SOUND = "BluetoothSound";
        String SOUND = "Sound";
        String BAND = "band";
        String CAMERAGLASSES = "CameraGlasses";
        String AUDIOGLASSES = "AudioGlasses";
        String COMPOSE_SOUND = "composeSound";
        String SYNERGY = "Synergy";
        String MIHOMEIOT = "MihomeIot";
        String ANDROID_PAD = "AndroidPad";
        String ANDROID_PHONE = "AndroidPhone";
        String ANDROID_CAR = "AndroidCar";
        String AIRPODS = "airPods";
        String AIRPODS_HEADPHONES = "airPodsHeadPhones";
        String COMPOSE_TV = "composeTV";
        String BT_HEADSET = "btHeadset";
        String BT_CAR_KIT = "btCarKit";
        String BT_SPEAKER = "btSpeaker";
        String BT_HEARING_AID = "btHearingAid";
        String BT_WATCH = "btWatch";
        String BT_OTHER = "btOther";
        String THIRD_TV = "ThirdTV";
        String BLUETOOTH = "Bluetooth";
        String ANDROID_TV = "TV";
        String GROUP = "group";
        String SCREEN_SOUND = "ScreenSound";
        String WATCH = "watch";
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface DeviceCategory {
        String HEALTH = "health";
        String NEARBY = "nearby";
        String VELVAVIO = "velvavio";
    }

    /**
     * Model codes are matched as exact strings; OH2 is a prefix of OH2P, so a prefix match would
     * confuse the two.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SoundDeviceName {
        String SOUND_MOVE = "M03A";
        String SOUND_A = "L16A";
        String SOUND_B = "L16B";
        String SOUND_PRO = "L17A";
        String SOUND_XIAOAI_PRO = "LX06";
        String SOUND_M11A = "M11A";
        String SOUND_PRO_OH2 = "OH2";
        String SOUND_PRO_OH2P = "OH2P";
        String SOUND_OH1M = "OH1M";
        String SOUND_OH3S = "OH3S";
        String SOUND_OH3R = "OH3R";
        String SOUND_OH31P = "OH31P";
        String SOUND_XIAOAI_PRO_L06A = "L06A";
        String SOUND_XIAOAI_PRO_L09A = "L09A";
        String SOUND_XIAOAI_PRO_L09B = "L09B";
        String SOUND_XIAOAI_PRO_L15A = "L15A";
        String SOUND_SCREEN_SOUND_OH27 = "OH27";
        String SOUND_SCREEN_SOUND_OH11 = "OH11";
        String SOUND_SCREEN_SOUND_X4B = "X4B";
        String SOUND_SCREEN_SOUND_X08A = "X08A";
        String SOUND_SCREEN_SOUND_X10A = "X10A";
        String SOUND_SCREEN_SOUND_X8F = "X8F";
        String SOUND_SCREEN_SOUND_X08C = "X08C";
        String SOUND_SCREEN_SOUND_X08E = "X08E";
        String SOUND_SCREEN_SOUND_X06A = "X06A";
    }

    /**
     * Compares high parts only. TV_REMOTE 0x50002 and CONTROLLER_TV 0x50001 give true, while
     * DRARIRO and CONTROLLER give false.
     */
    static boolean isSameBaseType(int targetType, int baseType) {
        // Both arguments are reduced, so passing a subtype as baseType also works:
        // isSameBaseType(DRARIRO, DRARIRO_MIRROR) compares 0x40000 with 0x40000 and is true.
        return getBaseType(targetType) == getBaseType(baseType);
    }

    static int getBaseType(int type) {
        // An arithmetic shift right then left clears the low 16 bits: 0x40001 becomes 4 and then
        // 0x40000. A negative input keeps its sign, so -1 becomes 0xFFFF0000, which is -65536.
        return (type >> 16) << 16;
    }
}
