/*
 * Groups the integer codes shared by the bluetooth classes into nested annotation types. With
 * SOURCE retention the annotations leave nothing in class files, and the int fields are
 * compile-time constants copied into callers. BluetoothMode is the scale stored in
 * BluetoothDeviceInfo.mode and printed by BluetoothLogUtil.getHeadsetAncMode.
 */
package com.miui.circulate.api.protocol.bluetooth;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface BluetoothConstants {
    @Retention(RetentionPolicy.SOURCE)
    @interface BluetoothState {
        /**
         * Negative values sit below Success; the positive codes fall in bands starting at 0x64,
         * 0xc9, 0x12d, 0x191 and 0x1f5.
         */
        int Blocking = -2;
        int Break = -4;
        int Cancel = -3;
        int Default = -1;

        int Success = 0x64;
        int Failed = 0xc9;
        int Timeout = 0xca;
        int BluetoothUnEnable = 0xcb;
        int NeedUpgrade = 0xcc;
        int OpNotSupport = 0xcd;
        int TargetNotMatch = 0xce;
        int HeadsetNotSupportAncMode = 0xcf;
        int ValidAncMode = 0xd0;
        int HeadsetNotWorn = 0xd1;
        int HeadsetLeftWorn = 0xd2;
        int HeadsetRightWorn = 0xd3;
        int HeadsetWornError = 0xd4;
        int AcquiredByOtherHost = 0xd8;

        int IpcRemoteException = 0xd5;
        int RpcRemoteException = 0xd6;
        int HostNotBound = 0xd7;
        int RemoteHostBluetoothUnEnable = 0xd9;
        int LocalXiaomiAccountBlank = 0xda;
        int RemoteXiaomiAccountBlank = 0xdb;
        int XiaomiAccountNotMatch = 0xdc;
        int RemoteNeedUpgrade = 0xdd;

        int TargetHostIsActiveBySameAddress = 0x12d;
        int TargetHeadsetNotBonded = 0x12e;
        int TargetHostNotActive = 0x12f;

        int RomNeedUpgrade = 0x130;
        int BondFailed = 0x131;
        int BondBonded = 0x132;
        int BondNone = 0x133;
        /**
         * Declared before 0x134, so values here are not in numeric order; check the numbers, not
         * the positions, when adding a code.
         */
        int ManualBondTimeOut = 0x135;
        int TargetHeadsetManualBond = 0x134;
        int TvSoundBoxStyleOn = 0x136;

        int ActiveHeadsetChange = 0x191;
        int ActiveHeadsetLost = 0x192;
        int HeadsetPropertyUpdate = 0x193;
        int HeadsetNameChanged = 0x194;
        int HeadsetVolumeChanged = 0x195;
        int HeadsetBatteryChanged = 0x196;
        int HeadsetModeChanged = 0x197;
        int HeadsetBondStateChange = 0x1f5;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface BluetoothType {
        int UNKNOWN = -1;
        int BUDS = 0;
        int DOTS = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface BluetoothBattery {
        /**
         * Each *_STATE code is its part's code plus 3, for example RIGHT is 2 and RIGHT_STATE is
         * 5.
         */
        int BOX = 0;
        int RIGHT = 2;
        int LEFT = 1;
        int BOX_STATE = 3;
        int RIGHT_STATE = 5;
        int LEFT_STATE = 4;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface BluetoothMode {
        /**
         * BluetoothDeviceManager.convertAncType maps raw headset values onto this scale, e.g. raw
         * 1 becomes NOISE_CANCELLING 0.
         */
        int NOISE_CANCELLING = 0;
        int CLEAR = 1;
        int OFF = 2;
        int ERROR = -2;
        int NOT_SUPPORT = -1;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface SupportedAncMode {
        /**
         * This scale differs from BluetoothMode: NOISE_CANCELLING is 1 here but 0 there, so the
         * two must not be mixed.
         */
        int FAIL = -1;
        int NOISE_CANCELLING = 1;
        int BOTH = 2;
    }
}
