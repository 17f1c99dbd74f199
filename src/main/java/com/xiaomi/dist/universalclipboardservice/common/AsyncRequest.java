/*
 * Base class for requests that run over a continuity channel and finish through the result held by
 * AsyncTask. It registers itself with ClientChannelManager as the listener for one channel id, so
 * release, progress, file and message callbacks for that channel reach it; subclasses override
 * these empty hooks along with execute. attachToChannel has to run before execute so mChannelId is
 * set, and unAttachToChannel later removes the registration under that same id.
 */
package com.xiaomi.dist.universalclipboardservice.common;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.continuity.channel.PacketTransferProgress;
import com.xiaomi.dist.universalclipboardservice.channel.ChannelAliveListener;
import com.xiaomi.dist.universalclipboardservice.client.ClientChannelManager;
import com.xiaomi.dist.universalclipboardservice.proto.Messages;
import com.xiaomi.dist.universalclipboardservice.utils.Logger;

public class AsyncRequest<T> extends AsyncTask<T> implements ChannelAliveListener {

    public static final String TAG = "AsyncTask";
    /**
     * -1 until attachToChannel runs; the same value as ContinuityConstant.CHANNEL_ID_NOT_EXIST.
     */
    protected int mChannelId = -1;
    private Context mContext;
    private final ClientChannelManager mClientChannelManager;

    private AsyncRequestProgressListener mAsyncTaskProgressListener;

    public AsyncRequest(Context context) {
        mContext = context;
        // May be null; attachToChannel and unAttachToChannel check it before use.
        mClientChannelManager = ClientChannelManager.getInstance(context);
    }

    public void attachToChannel(int channelId) {
        // The id is stored even when there is no manager, in which case registration is silently
        // skipped.
        this.mChannelId = channelId;
        if (null != mClientChannelManager) {
            mClientChannelManager.registerChannelAliveListener(channelId, this);
        }
    }

    @Override
    public void cancel() {

    }

    @Override
    public void execute() {

    }

    @Override
    public void onChannelRelease(Channel channel, int op) {

    }

    @Override
    public void onChannelTransferProgressUpdate(@NonNull Channel channel,
            @NonNull Packet packet, PacketTransferProgress progress) {

    }

    @Override
    public void onReceivedFile(Channel channel, @NonNull Packet packet) {

    }

    @Override
    public void onReceivedMessage(Channel channel, @Nullable Messages.message msg) {

    }

    @Override
    protected void setFailed(int error, String message) {
        super.setFailed(error, message);
    }

    public void setProgressListener(AsyncRequestProgressListener listener) {
        mAsyncTaskProgressListener = listener;
    }

    @Override
    protected void setSuccess(T t) {
        super.setSuccess(t);
    }

    public void unAttachToChannel() {
        if (null != mClientChannelManager) {
            // Uses the id from the last attachToChannel call, or -1 if none was made.
            mClientChannelManager.unRegisterChannelAliveListener(mChannelId, this);
        }
    }

    public void updateTransferredLengthGrow(long grow) {
        // Without a listener, progress updates are dropped with only a log entry, and the request
        // itself is unaffected.
        if (null == mAsyncTaskProgressListener) {
            Logger.e(TAG, "update progress, listener is null");
            return;
        }
        mAsyncTaskProgressListener.onTransferredLengthGrow(grow);
    }
}
