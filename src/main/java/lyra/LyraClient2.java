/*
 * Sends byte payloads from the client side of a Lyra channel by channel id, and holds the executor
 * and callback that LyraClientCallback uses when channel events arrive. The constructor builds a
 * LyraChannelService from the context, and sendMessage passes each packet through that service.
 */
package lyra;

import android.content.Context;
import android.util.Log;

import com.xiaomi.continuity.channel.Packet;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lyra2.LyraChannelService;

public final class LyraClient2 {
    private static final String TAG = "LyraClient";
    /**
     * LyraClientCallback posts every channel event here, so events are handled one at a time, in
     * arrival order, off the thread that delivered them.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public LyraClient2.ClientDataCallback callback;
    public LyraChannelService proxy;

    public LyraClient2(Context context, LyraClient2.ClientDataCallback callback) {
        if (context == null) {
            Log.e(TAG, "Context and DataReceivedCallback must not be null.");
        }
        this.callback = callback;
        proxy = new LyraChannelService(context);
    }


    /**
     * 发送消息数据。
     *
     * @param data   要发送的数据字节数组
     * @param length 数据长度
     */
    public void sendMessage(byte[] data, int length, int channelId) {
        if (data == null || length <= 0) {
            Log.e(TAG, "Invalid data or length for sending message.");
            return;
        }
        Packet packet;
        try {
            // The packet wraps the whole array; length is only checked to be positive and does not
            // trim data.
            packet = Packet.fromBytes(data);
        } catch (Exception e) {
            Log.e(TAG, "Failed to create Packet from bytes: " + e.getMessage(), e);
            return;
        }

        proxy.sendPacket(channelId, packet, (sentPacket, progress) -> {
            // Transfer state 0 counts as success; any other state is only logged, with no retry
            // and no report to the caller.
            if (progress.getTransferState() == 0) {
                Log.v(TAG, "Message sent successfully.");
            } else {
                Log.e(TAG, "TransferState: " + progress.getTransferState());
            }
        });
    }

    public interface ClientDataCallback {
    }
}
