/*
 * Declares the RPC callback type for MediaResourceService, with RpcBTConfiguration as medium on
 * both server and client. Its onResult carries a return code, a message and method output text.
 */
package com.xiaomi.dist.media;

import com.xiaomi.json.rpc.RpcCore;
import com.xiaomi.json.rpc.RpcOptions;

@RpcCore.Service(packageName = "com.drariro.service", interfaces = { MediaCallback.class }, name = "MediaResourceService", handleName = "MediaCallback")
@RpcCore.ServiceType(type = RpcCore.ServiceType.Type.CALLBACK)
@RpcOptions.ServerOptions(mediumConfiguration = RpcBTConfiguration.class)
@RpcOptions.ClientOptions(mediumConfiguration = RpcBTConfiguration.class)
interface MediaCallback {
    void onResult(int returnCode, String msg, String methodOutput);
}
