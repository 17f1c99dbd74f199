/*
 * Defines source-only int codes 0 to 4 for a device's RPC ability: none, TCP, MPP, COAP and
 * confirm.
 */
package com.xiaomi.idm.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 设备的RPC能力
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AbilityParameters {
    int ABILITY_RPC_NONE = 0x0;
    int ABILITY_RPC_TCP = 0x01;
    int ABILITY_RPC_MPP = 0x02;
    int ABILITY_RPC_COAP = 0x03;
    int ABILITY_RPC_CONFIRM = 0x04;
}
