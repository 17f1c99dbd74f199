/*
 * Declares the MediaResourceService RPC interface, with server and client both using
 * RpcBTConfiguration as medium. callService returns its result directly as a CommonReturn, while
 * callServiceWithCallback takes a MediaCallback for its reply.
 */
package com.xiaomi.dist.media;

import com.xiaomi.vtcamera.rpc.jsonrpc.CommonReturn;

import com.xiaomi.json.rpc.RpcCore;
import com.xiaomi.json.rpc.RpcOptions;

@RpcCore.Service(packageName = "com.drariro.service", interfaces = { IMediaResourceService.class }, name = "MediaResourceService", handleName = "MediaResourceService")
@RpcOptions.RetryPolicy
@RpcOptions.ServiceVersion
@RpcOptions.ServerOptions(mediumConfiguration = RpcBTConfiguration.class)
@RpcOptions.ClientOptions(mediumConfiguration = RpcBTConfiguration.class)
interface IMediaResourceService {
    CommonReturn callService(int callerDeviceType, int callerDeviceId, String param);

    void callServiceWithCallback(int serviceId, int deviceId, String param, MediaCallback callback);
}
