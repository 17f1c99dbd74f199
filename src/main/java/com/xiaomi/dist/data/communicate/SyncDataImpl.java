/*
 * Holds one immutable sync item for ISync: action bytes, content bytes, a publish flag and the
 * device id.
 */
package com.xiaomi.dist.data.communicate;

public class SyncDataImpl implements ISync {
    private final byte[] mActionData;

    private final byte[] mContentData;

    private final boolean mIsPublish;

    private final String mDeviceId;

    public SyncDataImpl(byte[] actionData, byte[] contentData, boolean isPublish, String deviceId) {
        // The arrays are cloned, so later changes to the caller's arrays do not reach this object;
        // a null array stays null.
        this.mActionData = actionData == null ? null : actionData.clone();
        this.mContentData = contentData == null ? null : contentData.clone();
        this.mIsPublish = isPublish;
        this.mDeviceId = deviceId;
    }

    @Override
    public byte[] getActionData() {
        return mActionData;
    }

    @Override
    public byte[] getContentData() {
        return mContentData;
    }

    @Override
    public String getDeviceId() {
        return mDeviceId;
    }

    @Override
    public boolean isPublish() {
        return mIsPublish;
    }
}
