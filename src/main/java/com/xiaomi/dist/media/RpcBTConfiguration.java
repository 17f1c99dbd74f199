/*
 * Supplies the RPC medium configuration, with BLE half-open enabled and every other MediumConfig
 * default left as is.
 */
package com.xiaomi.dist.media;

import androidx.annotation.NonNull;

import com.xiaomi.json.rpc.RpcOptions;

public class RpcBTConfiguration implements RpcOptions.MediumConfiguration {

    @Override
    @NonNull
    public RpcOptions.MediumConfig getMediumConfig() {
        RpcOptions.MediumConfig mediumConfig = new RpcOptions.MediumConfig();
        mediumConfig.setEnableBleHalfOpen(true);
        return mediumConfig;
    }
}
