/*
 * Int constants for the on-device wireless switch states, with source-retention IntDef annotations
 * that tell lint which of them each kind of state may take; nothing checks them at runtime. Only
 * WifiSwitch admits RESTRICT, while Wi-Fi connect status and the BLE and Lyra switches are limited
 * to NONE, ON and OFF. toString maps a state to a lowercase label.
 */
package com.xiaomi.continuity.netbus;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 端侧无线设备开关状态
 */
public class DeviceEnvStates {
    /**
     * 未定义状态
     */
    public static final int NONE = 0;
    /**
     * 开关打开
     */
    public static final int ON = 1;
    /**
     * 开关关闭
     */
    public static final int OFF = 2;
    /**
     * 受限状态
     */
    public static final int RESTRICT = 3;

    /**
     * wifi 连接状态
     */
    @IntDef(value = {
            NONE,
            /**
             * 已打开且已连接
             */
            ON,
            /**
             * 未打开或未连接
             */
            OFF
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface WifiConnectStatus {
    }

    /**
     * Wifi 开关状态
     */
    @IntDef(value = {
            NONE,
            ON,
            OFF,
            RESTRICT
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface WifiSwitch {
    }

    /**
     * Ble 开关状态
     */
    @IntDef(value = {
            NONE,
            ON,
            OFF
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface BleSwitch {
    }

    /**
     * Lyra 开关状态
     */
    @IntDef(value = {
            NONE,
            ON,
            OFF
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface LyraSwitch {
    }

    /**
     * This is an instance method, so it needs an object even though it reads no fields. Each of
     * the four constants 0 to 3 has its own label, and any other value, such as 7, yields
     * "unknown".
     */
    @NonNull
    public String toString(int status) {
        switch (status) {
            case DeviceEnvStates.NONE:
                return "none";
            case DeviceEnvStates.ON:
                return "on";
            case DeviceEnvStates.OFF:
                return "off";
            case DeviceEnvStates.RESTRICT:
                return "restrict";
            default:
                return "unknown";
        }
    }
}
