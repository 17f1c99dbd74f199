/*
 * Pull-and-push action that is not a publish and is addressed to the remote device id, but it
 * returns empty action and content arrays, so it adds no packet data.
 */
package com.xiaomi.dist.data.bean.entity;

public class PullPushEntity extends Entity {

    public PullPushEntity(KvEntity kvEntity) {
        super(kvEntity);
    }

    @Override
    public byte[] getActionData() {
        return new byte[0];
    }

    @Override
    public byte[] getContentData() {
        return new byte[0];
    }

    @Override
    public String getDeviceId() {
        return getRemoteDeviceId();
    }

    @Override
    public boolean isPublish() {
        return false;
    }
}
