/*
 * Asks the shared client channel manager to open a channel to one device and completes with the
 * new channel's id once the manager reports it created. execute registers this task as a create
 * listener, starts creation and keeps the returned id. Both callbacks compare against that id to
 * ignore other channels. An asynchronous failure also prompts the user about WLAN. whenFinish
 * removes the listener, and cancel fails the task and destroys any channel id already obtained.
 */
package com.xiaomi.dist.universalclipboardservice.client.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.continuity.channel.ClientChannelOptions;
import com.xiaomi.continuity.netbus.Result;
import com.xiaomi.dist.universalclipboardservice.channel.ChannelCreateListener;
import com.xiaomi.dist.universalclipboardservice.client.ClientChannelManager;
import com.xiaomi.dist.universalclipboardservice.common.AsyncTask;
import com.xiaomi.dist.universalclipboardservice.thumbnail.ThumbnailManager;
import com.xiaomi.dist.universalclipboardservice.utils.Logger;

public class CreateChannelTask extends AsyncTask<Integer> implements ChannelCreateListener {
    public static final int DEFAULT_TIMEOUT = 20000;

    private static final String TAG = "CreateChannelTask";

    /**
     * Holds -1 until createChannel returns an id, and stays -1 when that call fails; cancel and
     * both callbacks depend on this value.
     */
    private int mChannelId = -1;

    @NonNull private final String mDeviceId;

    @NonNull private final ClientChannelOptions mOptions;

    @Nullable private ClientChannelManager mClientChannelManager;

    private Context mContext;

    /**
     * Chooses how a failed creation is shown to the user: a dialog when true, a toast when false.
     */
    private boolean mIsV2;

    public CreateChannelTask(@NonNull Context context, @NonNull String deviceId,
                             @NonNull ClientChannelOptions options, @NonNull boolean isV2) {
        mContext = context;
        mDeviceId = deviceId;
        mOptions = options;
        mIsV2 = isV2;
        mClientChannelManager = ClientChannelManager.getInstance(context);
    }

    @Override
    public Result<Integer> await(long timeoutMillis) {
        return super.await(timeoutMillis);
    }

    @Override
    public void cancel() {
        Logger.i(TAG, "cancel enter");
        // The task is failed before any teardown, so it ends as cancelled even when no channel
        // exists or the manager is missing.
        setFailed(1, "create channel task has been canceled");
        // channelId is failed to create
        if (mChannelId == -1) {
            Logger.i(TAG, "create channel has already failed");
            return;
        }

        if (mClientChannelManager == null) {
            Logger.e(TAG, "can not get client channel manager");
            return;
        }

        mClientChannelManager.destroyChannel(mChannelId);
    }

    @Override
    public void execute() {
        Logger.i(TAG, "execute enter");
        if (mClientChannelManager == null) {
            Logger.e(TAG, "can not get channel manager");
            setFailed(-1, "can not get channel manager");
            return;
        }

        // Registered before createChannel so that a created or failed callback for the new id can
        // reach this task; the listener hears about every channel the manager creates.
        mClientChannelManager.registerChannelCreateListener(this);
        mChannelId = mClientChannelManager.createChannel(mDeviceId, mOptions);
        // A synchronous -1 fails the task at once; otherwise the result waits for onChannelCreated
        // or onChannelCreateFailed.
        if (mChannelId == -1) {
            Logger.e(TAG, "create channel failed");
            setFailed(-1, "create channel failed");
        } else {
            Logger.i(TAG, "create channel sync result, channelId = " + mChannelId);
        }
    }

    @Override
    public void onChannelCreateFailed(int channelId, int error, String deviceId) {
        Logger.i(TAG, "onChannelCreateFailed, channelId = " + channelId);
        if (channelId != mChannelId) {
            return;
        }
        Logger.e(TAG, "onChannelFailed, create channel task failed");
        setFailed(-1, "create channel failed");
        // No prompt is shown when the callback carries no device id.
        if (deviceId != null) {
            if (mIsV2) {
                ThumbnailManager.getInstance().showOpenWlanDialog(mContext, deviceId);

            } else {
                ThumbnailManager.getInstance().showOpenWlanToast(mContext, deviceId);
            }
        }
    }

    @Override
    public void onChannelCreated(@NonNull Channel channel) {
        Logger.i(TAG, "onChannelCreated");
        if (channel.getChannelId() != mChannelId) {
            return;
        }
        Logger.i(TAG, "onChannelCreated, create channel task success");
        setSuccess(channel.getChannelId());
    }

    @Override
    public void whenFinish() {
        // Counterpart of the registration in execute; without it this task would keep receiving
        // create callbacks after it has finished.
        Logger.i(TAG, "finish enter, unRegisterChannelCreateListener");
        if (mClientChannelManager != null) {
            mClientChannelManager.unRegisterChannelCreateListener(this);
        }
    }
}
