/*
 * Receives channel events for one client-side Lyra channel and forwards them to native code. Each
 * override posts its work to the owning LyraClient2's single-thread executor, so the handlers run
 * one after another in arrival order. The private handlers cast the client's callback to
 * MediaCastNativeProxy.ClientDataCallbackImpl and call its proxy, using the inherited createdAt
 * value as the native handle. A createdAt of 0 is treated as an invalid handle and is only logged.
 */
package lyra;

import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.melmeza.mediacastserver.common.natives.MediaCastNativeProxy;
import com.xiaomi.melmeza.mediacastserver.common.natives.MediaCastNativeProxy.ClientDataCallbackImpl;

import java.util.concurrent.locks.ReentrantLock;

import lyra2.LyraChannelManager2;

public final class LyraClientCallback extends LyraChannelManager2.ChannelCallback {
    public final LyraClient2 client;

    /**
     * handle, remoteId and lyraData go to the base class; client supplies the executor and the
     * callback that every handler uses.
     */
    public LyraClientCallback(LyraClient2 client, long handle, String remoteId, String lyraData) {
        super(handle, remoteId, lyraData);
        this.client = client;
    }

    @Override
    public void onRelease(int errorCode) {
        Log.e("LyraClient", "errorCode=" + errorCode);
        client.executor.execute(() -> handleErrorCode(errorCode));
    }

    @Override
    public void onCreateFailed(int errorType) {
        Log.e("LyraClient", "ErrorCode: " + errorType);
        client.executor.execute(() -> handleError(errorType));
    }

    /**
     * This handler only logs; unlike the server-side callback, it forwards no cache information.
     */
    @Override
    public void onFeatureChanged(int blockTime, int totalSize, int blockCount) {
        Log.e("LyraClient", "unexpected callback on lyra-client");
    }

    /**
     * The packet is handed to the executor as is, and its bytes are read only when the handler
     * runs.
     */
    @Override
    public void onReceive(com.xiaomi.continuity.channel.Packet packet) {
        client.executor.execute(() -> handlePacket(packet));
    }

    @Override
    public void onCreateSuccess(String remoteId, com.xiaomi.continuity.channel.Channel channel) {
        client.executor.execute(() -> handleChannelCreated(remoteId, channel));
    }

    // The callbacks below forward to the native proxy that owns the client callback.
    private void handlePacket(com.xiaomi.continuity.channel.Packet packet) {
        if (client.callback != null) {
            long channelHandle = this.createdAt;
            // The cast requires client.callback to be a ClientDataCallbackImpl; any other
            // implementation throws ClassCastException on the executor thread.
            MediaCastNativeProxy.ClientDataCallbackImpl callbackImpl =
                    (MediaCastNativeProxy.ClientDataCallbackImpl) client.callback;
            if (packet != null && channelHandle != 0L) {
                ReentrantLock lock = callbackImpl.proxy.mLock;
                // This uses the intrinsic monitor of mLock, so it serializes only with code that
                // synchronizes on the same object.
                synchronized (lock) {
                    byte[] data = packet.asBytes();
                    if (data != null) {
                        callbackImpl.proxy.setNativeDataTrans(channelHandle, data, data.length);
                    }
                }
            } else {
                Log.e(MediaCastNativeProxy.TAG, "Received empty packet or handle is invalid.");
            }
        }
    }

    private void handleChannelCreated(String remoteId, com.xiaomi.continuity.channel.Channel channel) {
        // Only a creation event for this callback's own deviceId records the channel id against
        // the native handle; events for other devices are logged and ignored.
        if (TextUtils.equals(this.deviceId, remoteId)) {
            Log.i("LyraClient", "Channel creation successful for deviceId: " + this.deviceId + "channelId: " + channel.getChannelId());
            long channelHandle = createdAt;
            int channelId = channel.getChannelId();
            MediaCastNativeProxy.ClientDataCallbackImpl callbackImpl =
                    (MediaCastNativeProxy.ClientDataCallbackImpl) client.callback;
            if (channelHandle == 0L) {
                Log.e(MediaCastNativeProxy.TAG, "handle is invalid.");
            } else {
                callbackImpl.proxy.setChannelId(channelHandle, channelId);
            }
        } else {
            Log.i("LyraClient", "Received channel creation callback for unknown device: " + this.deviceId);
        }
    }

    private void handleError(int errorType) {
        if (client.callback != null) {
            long channelHandle = createdAt;
            MediaCastNativeProxy.ClientDataCallbackImpl callbackImpl =
                    (MediaCastNativeProxy.ClientDataCallbackImpl) client.callback;
            if (channelHandle == 0L) {
                Log.e(MediaCastNativeProxy.TAG, "handle is invalid.");
            } else {
                callbackImpl.proxy.notifyLyraChannelError(channelHandle, errorType);
            }
        }
    }

    /**
     * Reached from onRelease, this passes the release code through the same notifyLyraChannelError
     * path that handleError uses for creation failures.
     */
    private void handleErrorCode(int errorCode) {
        long channelHandle = createdAt;
        MediaCastNativeProxy.ClientDataCallbackImpl callbackImpl =
                (MediaCastNativeProxy.ClientDataCallbackImpl) client.callback;
        if (channelHandle == 0L) {
            Log.e(MediaCastNativeProxy.TAG, "handle is invalid.");
        } else {
            callbackImpl.proxy.notifyLyraChannelError(channelHandle, errorCode);
        }
    }
}
