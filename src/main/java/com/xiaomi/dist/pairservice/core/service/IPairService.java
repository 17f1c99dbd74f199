/*
 * RPC service interface with a single pair request, which takes the target device id and a
 * callback that receives the result.
 */
package com.xiaomi.dist.pairservice.core.service;

import androidx.annotation.NonNull;

import com.xiaomi.json.rpc.RpcCore;

@RpcCore.Service(handleName = "pair_result",
                name = "PairService",
                interfaces = IPairService.class,
                packageName = "com.drariro.service")
public interface IPairService {
    void requestPair(@NonNull String deviceId, @NonNull IPairResult callback);
}
