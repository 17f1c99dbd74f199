/*
 * Declares the callback interface, registered through registerRouterMediaListener, whose insert,
 * update and delete events each carry a device id with the item's path, name and type strings.
 */
package com.xiaomi.dist.file.service.rpc;

import com.xiaomi.json.rpc.RpcCore;

@RpcCore.Service(name = "DistributedFile", packageName =
        "com.drariro.service", interfaces = {IRouterMediaListener.class},
        handleName = "routermedialistener")
@RpcCore.ServiceType(type = RpcCore.ServiceType.Type.CALLBACK)
public interface IRouterMediaListener {
    void onMediaInsert(String deviceId, String path, String name, String type);

    void onMediaUpdate(String deviceId, String path, String name, String type);

    void onMediaDelete(String deviceId, String path, String name, String type);
}
