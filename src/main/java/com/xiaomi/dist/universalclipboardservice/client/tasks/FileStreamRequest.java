/*
 * Fetches one file item of a clipboard session from the peer and saves it into the shared
 * Downloads collection, completing with the entry's content Uri. execute sends
 * REQUEST_FILE_CONTENT with the item and sequence id. The peer's reply message only matters when
 * it signals a missing file; the bytes come as a file packet. onReceivedFile creates a MediaStore
 * entry, directs the packet into it and registers the item with ThumbnailManager.
 * onChannelTransferProgressUpdate reports growth and completes on success, using
 * mTransferredLength to turn cumulative lengths into increments.
 */
package com.xiaomi.dist.universalclipboardservice.client.tasks;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.continuity.channel.PacketTransferProgress;
import com.xiaomi.continuity.netbus.Result;
import com.xiaomi.dist.universalclipboardservice.client.ClientChannelManager;
import com.xiaomi.dist.universalclipboardservice.common.AsyncRequest;
import com.xiaomi.dist.universalclipboardservice.persistence.PersistenceConstant;
import com.xiaomi.dist.universalclipboardservice.proto.Messages;
import com.xiaomi.dist.universalclipboardservice.session.SessionId;
import com.xiaomi.dist.universalclipboardservice.thumbnail.ThumbnailManager;
import com.xiaomi.dist.universalclipboardservice.utils.Logger;

import java.io.FileNotFoundException;

public class FileStreamRequest extends AsyncRequest<Uri> {
    private static final String TAG = "FileStreamRequest";

    /**
     * Running total of bytes already reported through updateTransferredLengthGrow; each progress
     * callback reports only the difference from it.
     */
    long mTransferredLength = 0;

    @NonNull
    Context mContext;

    @NonNull
    SessionId mSessionId;

    @NonNull
    String mMimeType;

    @NonNull
    Messages.ResponseFileInfo.FileInfo mFileInfo;

    int mItemId;

    /**
     * Set in onReceivedFile and handed to setSuccess when the transfer succeeds, so the file
     * callback has to come before the success update.
     */
    Uri mResultUri;

    public FileStreamRequest(@NonNull Context context, @NonNull SessionId sessionId,
                           @NonNull String mimeType, @NonNull Messages.ResponseFileInfo.FileInfo fileInfo, int itemId) {
        super(context);
        mContext =  context;
        mSessionId = sessionId;
        mMimeType = mimeType;
        mFileInfo = fileInfo;
        mItemId = itemId;
    }

    @Override
    public Result<Uri> await(long timeoutMillis) {
        return super.await(timeoutMillis);
    }

    @Override
    public void cancel() {
        Logger.i(TAG, "cancel enter");
        setFailed(1, "task has been cancelled");
    }

    @Override
    public void execute() {
        Logger.i(TAG, "FileStreamRequest execute enter");
        // The item id selects which file of the session the peer sends.
        Messages.RequestFileContent requestFileContent =
                Messages.RequestFileContent.newBuilder().setItemId(mItemId)
                        .setSequenceId(mSessionId.getSequenceId()).build();
        Logger.i(TAG, "send sequenceId is " + mSessionId.getSequenceId());
        Messages.message msg = Messages.message.newBuilder().setMessageType(Messages.message.MessageType.REQUEST_FILE_CONTENT)
                .setRequestFileContent(requestFileContent).build();
        ClientChannelManager channelWrapper = ClientChannelManager.getInstance(mContext);
        if (channelWrapper == null) {
            setFailed(-1, "can not get channelWrapper");
            return;
        }
        Packet packet = Packet.fromBytes(msg.toByteArray());
        Channel channel = channelWrapper.getChannel(mChannelId);
        if (channel == null) {
            Logger.e(TAG, "can not get valid channel");
            setFailed(-1, "can not get channelWrapper");
            return;
        }
        Logger.i(TAG, "try to send with channel id = " + channel.getChannelId());
        channel.send(packet);
    }

    @Override
    public void onChannelRelease(Channel channel, int reason) {
        Logger.i(TAG, "onChannelRelease enter");
        setFailed(-1, "channel has been release");
    }

    @Override
    public void onReceivedMessage(Channel channel, @Nullable Messages.message msg) {
        Logger.i(TAG, "onReceivedMessage enter");
        if (msg == null) {
            Logger.e(TAG, "message is empty, failed");
            setFailed(-1, "message is empty");
            return;
        }
        if (msg.getMessageType() == Messages.message.MessageType.RESPONSE_FILE_CONTENT) {
            Logger.i(TAG, "receive file content response");
            Messages.ResponseFileContent responseFileContent = msg.getResponseFileContent();
            // Status 1 means the peer has no such file and fails with code 2; any other status
            // completes nothing, since the file itself arrives through onReceivedFile.
            if (responseFileContent.getResponseStatus() == 1) {
                Logger.e(TAG, "file is not exist");
                setFailed(2, "file is not exist");
            }
        } else {
            Logger.e(TAG, "unexpected messageType");
        }
    }

    /**
     * RELATIVE_PATH and MediaStore.Downloads exist only from API 29, hence the Q requirement.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void onReceivedFile(Channel channel, @NonNull Packet packet) {
        Logger.i(TAG, "onReceivedFile enter, channelId = "
                + channel.getChannelId());
        String fileName = mFileInfo.getFileNames();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.SIZE, mFileInfo.getFileSizes());
        // Each session gets its own folder under Downloads, named by the string form of
        // mSessionId.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH,
                "Xiaomi/com.drariro.service/UniversalClipboard/" + mSessionId);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mMimeType);
        // insert creates the Downloads entry and returns its content Uri, which later becomes the
        // request's result.
        mResultUri = mContext.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);

        try {
            // The entry's output stream is passed to the packet for the received bytes; if the
            // stream cannot be opened the request fails and the item is not registered with
            // ThumbnailManager.
            packet.asOutput(mContext.getContentResolver().openOutputStream(mResultUri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            setFailed(-1, "create local file failed");
            return;
        }
        String path =
                PersistenceConstant.MEDIA_FILE_PATH + "/" + mSessionId + "/" + fileName;
        // The item is registered under both the built path and the Uri.
        ThumbnailManager.getInstance().addMediaFileInfo(mSessionId, mItemId, path, mResultUri);
    }

    @Override
    public void onChannelTransferProgressUpdate(
            @NonNull Channel channel, @NonNull Packet packet, PacketTransferProgress progress) {
        Logger.i(TAG, "onReceiveProgress enter");
        if (progress == null) {
            Logger.e(TAG, "progress is null");
            return;
        }
        // Progress for packets whose type is not 2 is ignored here.
        if (packet.getPacketType() != 2) {
            Logger.e(TAG, "un expect packet receive");
            return;
        }
        int state = progress.getTransferState();
        if (state == 1) {
            long transferredLength = progress.getTransferredLength();
            Logger.i(TAG, "transport progress update, transferredLength = " + transferredLength
                    + " totalLength is " + mFileInfo.getFileSizes());
            // A length lower than the running total is dropped, leaving the total unchanged.
            if (transferredLength < mTransferredLength) {
                Logger.e(TAG, "transferred length is smaller than already transferred length, un expect");
                return;
            }
            // Example with a 1500-byte file: reports of 400 then 1000 give increments of 400 and
            // 600, and the total becomes 1000.
            updateTransferredLengthGrow(transferredLength - mTransferredLength);
            mTransferredLength = transferredLength;
        } else if (state == 2) {
            Logger.i(TAG, "transport canceled");
            setFailed(-1, "can not get channelWrapper");
        } else if (state == 3) {
            Logger.i(TAG, "transport failed");
            setFailed(-1, "can not get channelWrapper");
        } else if (state == 0) {
            Logger.i(TAG, "transport succeed");
            // Continuing the example, success adds the remaining 500 so the increments sum to the
            // file size even if the last progress report was missed; the result is then the Uri
            // from onReceivedFile.
            updateTransferredLengthGrow(mFileInfo.getFileSizes() - mTransferredLength);
            mTransferredLength = mFileInfo.getFileSizes();
            setSuccess(mResultUri);
        }
    }
}
