/*
 * Gives the RPC layer a medium configuration with BLE half-open turned on.
 */
package com.xiaomi.vtcamera.rpc.jsonrpc;

import androidx.annotation.NonNull;

import com.xiaomi.json.rpc.RpcOptions;

public class RpcMediumConfiguration implements RpcOptions.MediumConfiguration {
    @NonNull
    @Override
    public RpcOptions.MediumConfig getMediumConfig() {
        RpcOptions.MediumConfig config = new RpcOptions.MediumConfig();
        config.setEnableBleHalfOpen(true);
        return config;
    }
}
