/*
 * Asks a peer device for thumbnail info tied to a timestamp and completes the inherited async
 * result with the reply or an error. execute builds a REQUEST_THUMBNAIL_INFO protobuf message and
 * sends it on the channel whose id was set by attachToChannel. The reply arrives later through
 * onReceivedMessage, which calls setSuccess or setFailed, while a caller blocks in await with a
 * timeout. Cancel, channel release, and a failed or cancelled transfer all complete the result
 * with an error.
 */
package com.xiaomi.dist.universalclipboardservice.client.tasks;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.continuity.channel.PacketTransferProgress;
import com.xiaomi.continuity.netbus.Result;
import com.xiaomi.dist.universalclipboardservice.client.ClientChannelManager;
import com.xiaomi.dist.universalclipboardservice.common.AsyncRequest;
import com.xiaomi.dist.universalclipboardservice.proto.Messages;
import com.xiaomi.dist.universalclipboardservice.utils.Logger;
import com.xiaomi.dist.universalclipboardservice.utils.LyraUtil;

public class ThumbnailInfoRequest extends AsyncRequest<Messages.ResponseThumbnailInfo> {

    private static final String TAG = "ThumbnailInfoRequest";

    public static final int DEFAULT_TIMEOUT = 15 * 1000;

    /**
     * Sent unchanged as the timestamp field of the request message built in execute.
     */
    long timestamp;

    @NonNull
    Context mContext;

    String deviceId;

    public ThumbnailInfoRequest(@NonNull Context context, @NonNull String deviceId, @NonNull long timestamp) {
        super(context);
        this.mContext = context;
        this.deviceId = deviceId;
        this.timestamp = timestamp;
    }

    @Override
    public Result<Messages.ResponseThumbnailInfo> await(long timeout) {
        return super.await(timeout);
    }

    @Override
    public void cancel() {
        Logger.i(TAG, "cancel enter");
        // Does not touch the channel; it only completes the result, using code 1 where the other
        // failures use -1, so a caller waiting in await is released.
        setFailed(1, "task has been cancelled");
    }

    @Override
    public void execute() {
        Logger.i(TAG, "ThumbnailInfoRequest execute enter");
        Messages.RequestThumbnailInfo reqThumbnailInfo =
                Messages.RequestThumbnailInfo.newBuilder()
                        .setTimestamp(timestamp)
                        .build();

        Logger.i(TAG, "send sequenceId is 0");
        Messages.message msg = Messages.message
            .newBuilder()
            .setMessageType(Messages.message.MessageType.REQUEST_THUMBNAIL_INFO)
            .setRequestThumbnailInfo(reqThumbnailInfo)
            .build();

        final ClientChannelManager manager = ClientChannelManager.getInstance(mContext);
        // ClientChannelManager.getInstance may return null; failing here completes the result at
        // once instead of leaving await to run until its timeout.
        if (manager == null) {
            Logger.e(TAG, "can not get valid channel");
            setFailed(-1, "can not get channelWrapper");
            return;
        }

        Packet packet = Packet.fromBytes(msg.toByteArray());
        // mChannelId is set by attachToChannel and stays -1 if that was never called.
        Channel channel = manager.getChannel(mChannelId);

        if (channel == null) {
            Logger.e(TAG, "can not get valid channel");
            setFailed(-1, "can not get channelWrapper");
            return;
        }
        Logger.i(TAG, "try to send with channel id = " + channel.getChannelId());
        // When LyraUtil reports Bluetooth as restricted, the packet carries an extra that sets the
        // GATT flag to true for the transport.
        if (LyraUtil.isBlueToothRestrict(mContext)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("com.xiaomi.continuity.bluetooth.EXTRA_GATT_ENABLE", true);
            packet.putExtras(bundle);
        }

        // Sending does not complete the result; success is only set when the response message
        // reaches onReceivedMessage.
        channel.send(packet);
    }

    @Override
    public void onChannelRelease(Channel channel, int op) {
        Logger.i(TAG, "onChannelRelease enter");
        // Any release fails the request whatever the op value, since no response can arrive on
        // that channel any more.
        setFailed(-1, "channel has been release");
    }

    @Override
    public void onChannelTransferProgressUpdate(@NonNull Channel channel,
            @NonNull Packet packet, PacketTransferProgress progress) {
        Logger.i(TAG, "onReceiveProgress enter");
        // transfer state 2: cancelled, 3: failed
        switch (progress.getTransferState()) {
            case 3:
                Logger.i(TAG, "transport failed");
                // The failed and cancelled states both fail the request with the same message
                // text.
                setFailed(-1, "can not get channelWrapper");
                break;
            case 2:
                Logger.i(TAG, "transport canceled");
                setFailed(-1, "can not get channelWrapper");
                break;
            // Any other state leaves the result pending.
            default:
                break;
        }
    }

    @Override
    public void onReceivedMessage(Channel channel, @Nullable Messages.message msg) {
        Logger.i(TAG, "onReceivedMessage enter");
        // A null message fails the request rather than being ignored.
        if (msg == null) {
            Logger.e(TAG, "message is empty, failed");
            setFailed(-1, "message is empty");
            return;
        }

        if (msg.getMessageType() == Messages.message.MessageType.RESPONSE_THUMBNAIL_INFO) {

            Logger.i(TAG, "receive thumbnail response");
            Messages.ResponseThumbnailInfo respThumbnailInfo = msg.getResponseThumbnailInfo();
            // response status 1 means the thumbnail does not exist
            if (respThumbnailInfo.getResponseStatus() == 1) {
                Logger.e(TAG, "thumbnail is not exist");
                setFailed(-1, "thumbnail is not exist");
            } else {
                Logger.i(TAG, "receive thumbnail response success");
                setSuccess(respThumbnailInfo);
            }
        } else {
            // Other message types are logged and dropped, so the result stays pending until the
            // expected response arrives or await times out.
            Logger.e(TAG, "unexpected messageType");
        }
    }

}
