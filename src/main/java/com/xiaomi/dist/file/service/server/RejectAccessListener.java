package com.xiaomi.dist.file.service.server;

/**
 * 资源抢占回调接口
 */
public interface RejectAccessListener {
    /**
     * 拒绝访问回调
     * @param remoteDeviceId 远端设备id
     * @param reason 拒绝访问原因
     */
    void rejectAccess(String remoteDeviceId, String reason);
}
