/*
 * Runs the server side of a Lyra channel. It registers a service-level listener with the
 * continuity channel manager, adds a per-device callback that forwards channel events to native
 * code, and sends byte payloads back by channel id. registerChannelListener first attaches the
 * per-device callback to the LyraChannelService. It then registers the shared listener once per
 * service kind, using flags kept on LyraChannelManager2. The handlers run on this class's
 * single-thread executor and cast the stored callback to
 * MediaCastNativeProxy.ServerDataCallbackImpl.
 */
package lyra;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.continuity.channel.ServerChannelOptionsV2;
import com.xiaomi.melmeza.mediacastserver.common.natives.MediaCastNativeProxy;
import com.xiaomi.melmeza.mediacastserver.common.natives.MediaCastNativeProxy.ServerDataCallbackImpl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

import lyra2.LyraChannelManager2;
import lyra2.LyraChannelService;

public final class LyraServer {
    /**
     * 接收到数据的回调接口。
     */
    public interface ServerDataCallback {
    }
    private static final String TAG = "LyraServer";
    /**
     * Every per-device callback created by registerChannelListener posts to this one thread, so
     * events from all remote devices are handled one after another.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * The handlers read this field each time they run, not at registration time; it must be a
     * ServerDataCallbackImpl or the handler's cast fails.
     */
    public LyraServer.ServerDataCallback callback;
    public LyraChannelService proxy;

    /**
     * 构造函数。
     *
     * @param context 应用上下文，不能为null
     */
    public LyraServer(Context context, LyraServer.ServerDataCallback callback) {
        if (context == null) {
            Log.e(TAG, "Context and DataReceivedCallback must not be null.");
        }
        proxy = new LyraChannelService(context);
        this.callback = callback;
    }

    /**
     * Returns 0 when the listener is registered now or was already registered for this service
     * kind. It returns -1 when proxy or the channel manager is missing, and otherwise the last
     * failed registration result.
     */
    public int registerChannelListener(String remoteId, Long handle, int networkMediumType, int serviceId, String jsonAttr) {
        int result = -1;
        if (proxy == null) {
            Log.e(TAG, "LyraChannelProxy is not initialized. Cannot register listener.");
            return -1;
        }

        // The per-device callback is added only when handle is non-null and jsonAttr is non-empty,
        // and jsonAttr must not be null. The service-level registration below happens in either
        // case.
        if (handle != null && jsonAttr.isEmpty() == false) {
            proxy.registerListener(remoteId, new LyraChannelManager2.ChannelCallback(handle, remoteId, jsonAttr) {
                // The handlers below forward to the native proxy that owns the server callback.
                private void handleCacheInfo(int blockTime, int size, int count) {
                    long channelHandle = createdAt;
                    MediaCastNativeProxy.ServerDataCallbackImpl callbackImpl =
                            (MediaCastNativeProxy.ServerDataCallbackImpl) callback;
                    Log.w(MediaCastNativeProxy.TAG, "Received cache info: block time=" + blockTime + ", size=" + size
                            + ", count=" + count + " for handle: " + channelHandle);
                    callbackImpl.proxy.setCacheInfo(channelHandle, blockTime, size, count);
                }

                @Override
                public void onRelease(int errorCode) {
                    Log.e(TAG, "errorCode=" + errorCode);
                    // Releases share the executor with data, so a release is handled only after
                    // the packets received before it.
                    executor.execute(() -> handleErrorCode(errorCode));
                }

                // Feature changes carry block time, size and count; on the server they go to
                // native code through handleCacheInfo.
                @Override
                public void onFeatureChanged(int blockTime, int size, int count) {
                    executor.execute(() -> handleCacheInfo(blockTime, size, count));
                }

                @Override
                public void onReceive(com.xiaomi.continuity.channel.Packet packet) {
                    executor.execute(() -> handlePacket(packet));
                }

                @Override
                public void onCreateSuccess(String remoteId, Channel channel) {
                    executor.execute(() -> handleChannelCreated(remoteId, channel));
                }

                @Override
                public void onCreateFailed(int errorType) {
                    Log.e(TAG, "errorCode=" + errorType);
                    executor.execute(() -> handleError(errorType));
                }

                private void handlePacket(com.xiaomi.continuity.channel.Packet packet) {
                    // Reads the packet bytes while holding mLock's monitor and passes them, with
                    // their length, to native code; a null packet or a createdAt of 0 is only
                    // logged.
                    long channelHandle = this.createdAt;
                    MediaCastNativeProxy.ServerDataCallbackImpl callbackImpl =
                            (MediaCastNativeProxy.ServerDataCallbackImpl) callback;
                    if (packet != null && channelHandle != 0L) {
                        ReentrantLock lock = callbackImpl.proxy.mLock;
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


                private void handleChannelCreated(String remoteId, com.xiaomi.continuity.channel.Channel channel) {
                    // Compares this callback's own deviceId with the reported remoteId; only a
                    // match stores the channel id against the native handle.
                    if (TextUtils.equals(this.deviceId, remoteId)) {
                        Log.d(TAG, "Channel creation successful for deviceId: " + remoteId);
                        long channelHandle = createdAt;
                        int channelId = channel.getChannelId();
                        MediaCastNativeProxy.ServerDataCallbackImpl callbackImpl =
                                (MediaCastNativeProxy.ServerDataCallbackImpl) callback;
                        if (channelHandle == 0L) {
                            Log.e(MediaCastNativeProxy.TAG, "handle is invalid.");
                        } else {
                            callbackImpl.proxy.setChannelId(channelHandle, channelId);
                        }
                    } else {
                        Log.i(TAG, "Received channel creation callback for unknown device: " + remoteId);
                    }

                }

                // Handles creation failures, while handleErrorCode below handles releases; both
                // apply the same zero-handle check and report through notifyLyraChannelError.
                private void handleError(int errorType){
                    long channelHandle = createdAt;
                    MediaCastNativeProxy.ServerDataCallbackImpl callbackImpl =
                            (MediaCastNativeProxy.ServerDataCallbackImpl) callback;
                    if (channelHandle == 0L) {
                        Log.e(MediaCastNativeProxy.TAG, "handle is invalid.");
                    } else {
                        callbackImpl.proxy.notifyLyraChannelError(channelHandle, errorType);
                    }
                }

                private void handleErrorCode(int errorCode){
                    long channelHandle = createdAt;
                    MediaCastNativeProxy.ServerDataCallbackImpl callbackImpl =
                            (MediaCastNativeProxy.ServerDataCallbackImpl) callback;
                    if (channelHandle == 0L) {
                        Log.e(MediaCastNativeProxy.TAG, "handle is invalid.");
                    } else {
                        callbackImpl.proxy.notifyLyraChannelError(channelHandle, errorCode);
                    }
                }

            });
        }
        LyraChannelManager2 manager = this.proxy.manager;
        Log.i("LyraChannelManager", "Registering channel listener. service id:" + serviceId + ", medium:" + networkMediumType);
        String errorMessage;
        // Without a channel manager nothing is registered, and -1 is returned because result still
        // holds its initial value.
        if (manager.channelManager != null) {
            // isTransferFlagSet decides the service kind: true selects the camera name and the
            // miwearListening flag, and false selects the melmeza name and the melmezaListening
            // flag.
            boolean isCamera = LyraChannelManager2.isTransferFlagSet(serviceId);
            // Each kind is registered at most once per manager; a repeat call returns 0 without
            // registering again, even if it added a new per-device callback above.
            if (isCamera && manager.miwearListening || !isCamera && manager.melmezaListening) {
                Log.e("LyraChannelManager", "has registered lyra channel listener. service id: " + serviceId);
                return 0;
            }
            ServerChannelOptionsV2 options = new ServerChannelOptionsV2(48);
            // this medium type may also use the cellular network
            if (networkMediumType == 262144) {
                // Only this medium type sets the optional cellular value to 1; other types keep
                // the default options.
                Bundle bundle = new Bundle();
                bundle.putInt("CHANNEL_OPTIONAL_USE_CELLULAR", 1);
                options.setOptionalValues(bundle);
            }
            // The service name is either "camera" or "melmeza", registered under the shared package
            // name.
            ServiceName name = new ServiceName.Builder().setName(isCamera ? "camera" : "melmeza")
                    .setPackageName(LyraChannelManager2.packetName).build();
            // up to five registration attempts
            for (int attempt = 0; attempt < 5; attempt++) {
                // This runs before every attempt, including the first, with attempt index 0
                // through 4.
                manager.waitBeforeRetry(attempt);
                // Each attempt creates a new ChannelListenerImpl tied to the manager, and its
                // callbacks run on the manager's executor.
                result = manager.channelManager.registerChannelListener(name, options,
                        manager.new ChannelListenerImpl(), manager.executor);
                // The listening flag is set only on success, so a later call can try again after a
                // failed registration.
                if (result == 0) {
                    Log.i("LyraChannelManager", "Channel listener registered successfully.");
                    if (isCamera) {
                        manager.miwearListening = true;
                        return 0;
                    }
                    manager.melmezaListening = true;
                    return 0;
                }
            }
            errorMessage = "Failed to register channel listener.";
        } else {
            errorMessage = "ChannelManager is null. Cannot register channel listener.";
        }
        Log.e("LyraChannelManager", errorMessage);
        // After five failures, this is the last nonzero result from registerChannelListener.
        return result;
    }

    /**
     * 发送消息数据。
     *
     * @param data   要发送的数据字节数组
     * @param length 数据长度
     */
    public void sendMessage(byte[] data, int length, int channelId) {
        // Applies the same checks as the client's sendMessage plus a null check on proxy; the
        // packet wraps the whole array, and length is only checked to be positive.
        if (data == null || length <= 0) {
            Log.e(TAG, "Invalid data or length for sending message.");
            return;
        }
        if (proxy == null) {
            Log.e(TAG, "Cannot send message. LyraChannelProxy is not initialized.");
            return;
        }
        Packet packet;
        try {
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
}
