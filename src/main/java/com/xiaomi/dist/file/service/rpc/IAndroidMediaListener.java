/*
 * Declares the callback interface, registered through registerAndroidMediaListener, that reports a
 * media change or deletion as a device id plus a URI string.
 */
package com.xiaomi.dist.file.service.rpc;

import androidx.annotation.NonNull;

import com.xiaomi.json.rpc.RpcCore;

@RpcCore.Service(name = "DistributedFile", packageName =
        "com.drariro.service", interfaces = {IAndroidMediaListener.class},
        handleName = "androidmedialistener")
@RpcCore.ServiceType(type = RpcCore.ServiceType.Type.CALLBACK)
public interface IAndroidMediaListener {
    void onMediaChange(@NonNull String deviceId, @NonNull String uriString);

    void onMediaDelete(@NonNull String deviceId, @NonNull String uriString);
}
