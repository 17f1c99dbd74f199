/*
 * Source-only int codes 0 to 3 for the device's RPC channel type; they match the non-confirm
 * AbilityParameters values.
 */
package com.xiaomi.idm.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 设备的RpcChannel
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AppRpcChannel {
    int RPC_CHANNEL_TYPE_NONE  = 0x00;
    int RPC_CHANNEL_TYPE_TCP   = 0x01;
    int RPC_CHANNEL_TYPE_MPP   = 0x02;
    int RPC_CHANNEL_TYPE_COAP  = 0x03;
}
