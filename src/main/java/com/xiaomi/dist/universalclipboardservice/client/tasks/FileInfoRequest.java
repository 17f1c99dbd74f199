/*
 * Asks the peer for the file details of one clipboard session and completes with a map from item
 * id to file info. execute wraps a REQUEST_FILE_INFO message carrying the session's sequence id in
 * a packet. It sends that packet on the channel found by the inherited mChannelId, and the reply
 * comes back through onReceivedMessage. Cancel, channel release, a missing manager or channel, or
 * a null message fail the request instead.
 */
package com.xiaomi.dist.universalclipboardservice.client.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.continuity.netbus.Result;
import com.xiaomi.dist.universalclipboardservice.client.ClientChannelManager;
import com.xiaomi.dist.universalclipboardservice.common.AsyncRequest;
import com.xiaomi.dist.universalclipboardservice.proto.Messages;
import com.xiaomi.dist.universalclipboardservice.session.SessionId;
import com.xiaomi.dist.universalclipboardservice.utils.Logger;

import java.util.Map;

public class FileInfoRequest extends AsyncRequest<Map<Integer, Messages.ResponseFileInfo.FileInfo>> {
    private static final String TAG = "FileInfoRequest";

    public static final int DEFAULT_TIMEOUT = 5000;

    @NonNull
    Context mContext;

    @NonNull
    SessionId mSessionId;

    ClientChannelManager mClientChannelManager;

    public FileInfoRequest(@NonNull Context context, @NonNull SessionId sessionId) {
        super(context);
        mContext =  context;
        mSessionId = sessionId;
    }

    @Override
    public Result<Map<Integer, Messages.ResponseFileInfo.FileInfo>> await(long timeoutMillis) {
        return super.await(timeoutMillis);
    }

    @Override
    public void cancel() {
        Logger.i(TAG, "cancel enter");
        setFailed(1, "task has been cancelled");
    }

    @Override
    public void execute() {
        Logger.i(TAG, "execute enter");
        // The manager is looked up when the request runs and stored in the field, not at
        // construction.
        mClientChannelManager = ClientChannelManager.getInstance(mContext);
        if (mClientChannelManager == null) {
            setFailed(-1, "can not get channelManager");
            return;
        }
        // The sequence id tells the peer which session's files to describe.
        Messages.RequestFileInfo requestFileInfo = Messages.RequestFileInfo.newBuilder().setSequenceId(mSessionId.getSequenceId()).build();
        Packet packet = Packet.fromBytes(
                Messages.message.newBuilder().setMessageType(Messages.message.MessageType.REQUEST_FILE_INFO).setRequestFileInfo(requestFileInfo).build().toByteArray());
        // With no channel registered under mChannelId the request fails with -1 and nothing is
        // sent.
        Channel channel = mClientChannelManager.getChannel(mChannelId);
        if (channel == null) {
            setFailed(-1, "channel is not exist");
            return;
        }
        channel.send(packet);
    }

    @Override
    public void onChannelRelease(@NonNull Channel channel, int reason) {
        Logger.e(TAG, "onChannelRelease enter");
        // Any release fails the request, whatever the reason code.
        setFailed(-1, "channel release");
    }

    @Override
    public void onReceivedMessage(@NonNull Channel channel, @Nullable Messages.message msg) {
        Logger.e(TAG, "onReceivedMessage enter");
        if (msg == null) {
            Logger.e(TAG, "message is empty, failed");
            setFailed(-1, "message is empty");
            return;
        }
        // Messages of other types are ignored and leave the result unset.
        if (msg.getMessageType() == Messages.message.MessageType.RESPONSE_FILE_INFO) {
            Messages.ResponseFileInfo responseFileInfo = msg.getResponseFileInfo();
            // The map is taken straight from the response's map field; an empty map still counts
            // as success.
            Map<Integer, Messages.ResponseFileInfo.FileInfo> fileInfoMap = responseFileInfo.getFileInfoMapMap();
            Logger.i(TAG, "SyncFileInfoTask success, FileInfo is " + fileInfoMap);
            setSuccess(fileInfoMap);
        }
    }
}
