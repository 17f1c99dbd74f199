/*
 * Declares the callbacks a client hands to init and initSearch: the result of either call, disks
 * connecting or disconnecting with their path lists, and named notification events.
 */
package com.xiaomi.dist.file.service.rpc;

import androidx.annotation.NonNull;

import com.xiaomi.json.rpc.RpcCore;

import java.util.List;

@RpcCore.Service(name = "DistributedFile", packageName =
        "com.drariro.service", interfaces = {ServerStatusListener.class},
        handleName = "serverstatuslistener")
@RpcCore.ServiceType(type = RpcCore.ServiceType.Type.CALLBACK)
public interface ServerStatusListener {
    /**
     * 服务被抢占事件
     */
    String NOTIFY_EVENT_GRAB = "businessGrab";
    /**
     * 服务拒绝事件
     */
    String NOTIFY_EVENT_REJECT = "userReject";
    /**
     * 服务死亡事件
     */
    String NOTIFY_EVENT_SERVER_DIE = "serverDead";

    // Unlike deviceId, sambaUserInfo carries no non-null annotation, so an implementation should
    // accept a null value here.
    void onInitResult(@NonNull String deviceId, int result, SambaUserInfo sambaUserInfo);

    void onDiskConnect(@NonNull String deviceId, List<PathInfo> pathInfoList);

    void onDiskDisconnect(@NonNull String deviceId, List<PathInfo> pathInfoList);

    void onNotifyEvent(@NonNull String deviceId, String notifyEvent, int phoneResultCode, String phoneName);

    void onInitSearchResult(@NonNull String deviceId, int result);
}
