/*
 * Callback service through which the server reports back to this client. It reports the results of
 * init and search setup, disks connecting or disconnecting, and other events. It is passed to
 * IDistributedFileServer.init and initSearch, and every callback carries a session id.
 */
package com.xiaomi.dist.file.client.core.rpc.protocol;

import androidx.annotation.NonNull;

import com.xiaomi.dist.file.client.common.model.PathInfo;
import com.xiaomi.json.rpc.RpcCore;

import java.util.List;

@RpcCore.Service(
        handleName = "serverstatuslistener",
        interfaces = ServerStatusListener.class,
        name = "DistributedFile",
        packageName = "com.drariro.service")
@RpcCore.ServiceType(type = RpcCore.ServiceType.Type.CALLBACK)
public interface ServerStatusListener {

    /**
     * Event name strings, of the same type as the event parameter of onNotifyEvent.
     */
    String NOTIFY_EVENT_GRAB = "businessGrab";
    String NOTIFY_EVENT_REJECT = "userReject";
    String NOTIFY_EVENT_SERVER_DIE = "serverDead";

    /**
     * smb初始化结果
     *
     * @param sessionId 会话ID
     * @param code      结果
     */
    void onInitResult(@NonNull String sessionId, int code, SambaUserInfo uri);

    /**
     * 初始化搜索服务结果回调
     */
    void onInitSearchResult(@NonNull String sessionId, int code);

    /**
     * 磁盘连接事件
     */
    void onDiskConnect(@NonNull String sessionId, List<PathInfo> pathInfos);

    /**
     * 磁盘断连事件
     */
    void onDiskDisconnect(@NonNull String sessionId, List<PathInfo> pathInfos);

    /**
     * 事件监听
     */
    void onNotifyEvent(
            @NonNull String sessionId, String event, int orientationMode, String extra);
}
