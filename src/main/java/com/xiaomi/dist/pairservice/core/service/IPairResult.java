/*
 * RPC callback interface that delivers a pair request's outcome as a result code and an optional
 * device id; it is declared to the RPC layer as a callback type.
 */
package com.xiaomi.dist.pairservice.core.service;

import androidx.annotation.Nullable;

import com.xiaomi.json.rpc.RpcCore;

@RpcCore.Service(handleName = "pair_callback",
                name = "PairCallback",
                interfaces = IPairResult.class,
                packageName = "com.drariro.service")
@RpcCore.ServiceType(type = RpcCore.ServiceType.Type.CALLBACK)
public interface IPairResult {
    void onResult(int resultCode, @Nullable String deviceId);
}
