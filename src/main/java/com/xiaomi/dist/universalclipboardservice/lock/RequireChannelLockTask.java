/*
 * Wraps one asynchronous channel-lock request as an AsyncTask. execute asks the ResourceManager
 * singleton to acquire a lock of the given resource type toward a remote device and passes this
 * task as the listener. The grant callback completes the task with the AllocationResult, and the
 * denial callback fails it with code -1. Callers start it with execute and collect the outcome
 * through await.
 */
package com.xiaomi.dist.universalclipboardservice.lock;

import android.content.Context;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.netbus.Result;
import com.xiaomi.dist.universalclipboardservice.common.AsyncTask;
import com.xiaomi.dist.universalclipboardservice.utils.Logger;
import com.xiaomi.resource.lock.common.AllocationResult;

/**
 * 申请ChannelLock的任务类
 */
public class RequireChannelLockTask extends AsyncTask<AllocationResult> implements ChannelLockRequireListener {
    public static final String TAG = "RequireChannelLockTask";

    /**
     * Five seconds in milliseconds, a value callers can pass to await; it is not used inside this
     * class.
     */
    public static final int DEFAULT_TIMEOUT = 5 * 1000;

    @NonNull
    Context mContext;

    String mResType;

    String mRemoteDeviceId;

    public RequireChannelLockTask(@NonNull Context context, @NonNull String resType,
                                  @NonNull String remoteDeviceId) {
        mContext = context;
        mResType = resType;
        mRemoteDeviceId = remoteDeviceId;
    }

    @Override
    public Result<AllocationResult> await(long mills) {
        // Only delegates; the waiting and the result both come from AsyncTask.
        return super.await(mills);
    }

    @Override
    public void execute() {
        // 申请资源
        ResourceManager manager = ResourceManager.getInstance(mContext);
        if (manager == null) {
            setFailed(-1, "can not get channel lock manager");
            return;
        }
        // Returns at once; the task completes later, when one of the two listener methods below is
        // called back.
        manager.requireResource(mContext, mResType, mRemoteDeviceId, this);
    }

    @Override
    public void onLockGranted(AllocationResult result) {
        Logger.i(TAG, "onLockGranted");
        setSuccess(result);
    }

    @Override
    public void onRequestLockDenied() {
        Logger.i(TAG, "onRequestLockDenied");
        setFailed(-1, "onRequestLockDenied");
    }
}
