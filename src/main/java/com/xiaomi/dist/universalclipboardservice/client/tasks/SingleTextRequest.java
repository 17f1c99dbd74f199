/*
 * Requests the text of one clipboard item from the peer and completes with that text. execute
 * sends REQUEST_TEXT_CONTENT with the item id, a mime code and the session's sequence id. The
 * packet gets a GATT extra when Bluetooth is restricted. The reply arrives in onReceivedMessage,
 * where HTML from a PC peer is cleaned by formatHtmlFromWindows before completion. Channel
 * release, a null message, cancel, or a cancelled or failed transfer fail the request.
 */
package com.xiaomi.dist.universalclipboardservice.client.tasks;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.continuity.channel.PacketTransferProgress;
import com.xiaomi.continuity.netbus.DeviceType;
import com.xiaomi.continuity.netbus.Result;
import com.xiaomi.dist.universalclipboardservice.client.ClientChannelManager;
import com.xiaomi.dist.universalclipboardservice.common.AsyncRequest;
import com.xiaomi.dist.universalclipboardservice.constant.MimeUtils;
import com.xiaomi.dist.universalclipboardservice.proto.Messages;
import com.xiaomi.dist.universalclipboardservice.session.SessionId;
import com.xiaomi.dist.universalclipboardservice.utils.Logger;
import com.xiaomi.dist.universalclipboardservice.utils.LyraUtil;

public class SingleTextRequest extends AsyncRequest<String> {
    public static final int DEFAULT_TIMEOUT = 5000;

    private static final String TAG = "SingleTextTaskRequest";
    /**
     * Split marker for formatHtmlFromWindows; it also becomes the start of the returned HTML.
     */
    private static final String HTML_HEADER = "<html";

    @NonNull
    Context mContext;

    @NonNull
    SessionId mSessionId;

    @NonNull
    String mMimeType;

    int mItemId;

    public SingleTextRequest(@NonNull Context context, @NonNull SessionId sessionId,
                             @NonNull String mimeType, int itemId) {
        super(context);
        mContext =  context;
        mSessionId = sessionId;
        mMimeType = mimeType;
        mItemId = itemId;
    }

    @Override
    public Result<String> await(long timeoutMillis) {
        return super.await(timeoutMillis);
    }

    @Override
    public void cancel() {
        Logger.i(TAG, "cancel enter");
        setFailed(1, "task has been cancelled");
    }

    @Override
    public void execute() {
        Logger.i(TAG, "SingleTextTaskRequest");
        ClientChannelManager channelWrapper = ClientChannelManager.getInstance(mContext);
        if (channelWrapper == null) {
            setFailed(-1, "can not get channelWrapper");
            return;
        }
        Messages.RequestTextContent requestTextContent =
                Messages.RequestTextContent.newBuilder().setItemId(mItemId)
                        .setMimeType(MimeUtils.getMimeCodeFromString(mMimeType))
                        .setSequenceId(mSessionId.getSequenceId()).build();
        Logger.i(TAG, "send text content request, itemId = " + mItemId);

        Messages.message msg = Messages.message.newBuilder()
                .setMessageType(Messages.message.MessageType.REQUEST_TEXT_CONTENT)
                .setRequestTextContent(requestTextContent).build();
        Packet packet = Packet.fromBytes(msg.toByteArray());

        // When LyraUtil reports Bluetooth as restricted, the packet carries an extra asking for
        // GATT to be enabled; otherwise it is sent without extras.
        if (LyraUtil.isBlueToothRestrict(mContext)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("com.xiaomi.continuity.bluetooth.EXTRA_GATT_ENABLE", true);
            packet.putExtras(bundle);
        }

        // mChannelId is inherited; without a channel under it the request fails and nothing is
        // sent.
        Channel channel = channelWrapper.getChannel(mChannelId);
        if (channel == null) {
            setFailed(-1, "can not get valid channel");
            return;
        }
        channel.send(packet);
    }

    @Override
    public void onChannelRelease(Channel channel, int reason) {
        Logger.i(TAG, "onChannelRelease");
        setFailed(-1, "channel release");
    }

    @Override
    public void onReceivedMessage(Channel channel, @Nullable Messages.message msg) {
        Logger.i(TAG, "onReceivedMessage");
        if (msg == null) {
            Logger.e(TAG, "message is empty, failed");
            setFailed(-1, "channel release");
            return;
        }
        if (msg.getMessageType() == Messages.message.MessageType.RESPONSE_TEXT_CONTENT) {
            Messages.ResponseTextContent responseTextContent = msg.getResponseTextContent();
            String content = responseTextContent.getTextContent();
            // The sender's device type is looked up from the channel's device id.
            int deviceType = LyraUtil.getDeviceType(mContext, channel.getDeviceId());
            // Only non-empty "text/universal-html" content from a PC peer is reformatted; all
            // other content, including empty text, is returned as received.
            if (!TextUtils.isEmpty(content) && mMimeType.equals("text/universal-html")
                    && deviceType == DeviceType.PC.getType()) {
                content = formatHtmlFromWindows(content);
            }
            Logger.i(TAG, "SyncTextTask success");
            setSuccess(content);
        } else {
            Logger.i(TAG, "unexpected message receive");
        }
    }

    /**
     * Left empty: the text arrives inside the response message, not as a file packet.
     */
    @Override
    public void onReceivedFile(Channel channel, @NonNull Packet packet) {
    }

    @Override
    public void onChannelTransferProgressUpdate(@NonNull Channel channel, @NonNull Packet packet,
                                                PacketTransferProgress progress) {
        Logger.i(TAG, "onReceiveProgress enter");
        // Only states 2 (cancelled) and 3 (failed) end the request here; other states leave
        // completion to onReceivedMessage.
        int state = progress.getTransferState();
        if (state == 2) {
            Logger.i(TAG, "transport canceled");
            setFailed(-1, "can not get channelWrapper");
        } else if (state == 3) {
            Logger.i(TAG, "transport failed");
            setFailed(-1, "can not get channelWrapper");
        }
    }

    // Strips the clipboard header that Windows puts before the HTML document.
    @NonNull
    private String formatHtmlFromWindows(@NonNull String content) {
        // Example: "Version:0.9\r\nStartHTML:...<html><body>x</body></html>" splits into the
        // header and "><body>x</body></html>", and prepending the marker restores
        // "<html><body>x</body></html>". Content without the marker comes back unchanged, and only
        // text up to a second marker is kept.
        String[] split = content.split(HTML_HEADER);
        if (split.length < 2) {
            return content;
        }
        String htmlContent = HTML_HEADER + split[1];
        try {
            // Jsoup parses with an empty base URI, and toString serializes the resulting document,
            // which normalizes the markup.
            return org.jsoup.Jsoup.parse(htmlContent, "").toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // If parsing throws, the unparsed text starting at the marker is returned instead.
        return htmlContent;
    }
}
