/*
 * Starts the JSON-RPC camera server and tracks which RPC channel is current for each remote
 * device. RpcManager reports client connects and disconnects to a listener, which updates a
 * device-to-channel map under the class lock. A disconnect tears down the device's camera channels
 * only when the disconnecting channel is still the current one. getWorkingChannelId reads the same
 * map, and startRpcCameraService registers a new RpcCameraImpl with RpcManager on
 * CallbackHandler.HANDLER.
 */
package com.xiaomi.vtcamera.rpc.jsonrpc;

import androidx.annotation.NonNull;

import app.channel.ChannelManager;

import com.xiaomi.json.rpc.RpcManager;
import com.xiaomi.vtcamera.ExceptionLogger;
import com.xiaomi.vtcamera.MiVirtualCameraServiceApp;
import com.xiaomi.vtcamera.MessageBuilder;
import com.xiaomi.vtcamera.utils.Lazy;
import com.xiaomi.vtcamera.utils.HandlerUtil;
import com.xiaomi.vtcamera.utils.VcsLog;

import app.camera2.CameraAdapterImpl;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import events.VTChannelReleaseEvent;

public class RpcCameraService {
    private static final String TAG = "RpcCameraService";
    /**
     * Single instance, created on first call to get().
     */
    private static final Lazy sInstance = new Lazy() {
        @Override
        public RpcCameraService create() {
            return new RpcCameraService();
        }
    };
    private final RpcManager.ClientConnectionListener connectionListener = new RpcManager.ClientConnectionListener() {

        @Override
        public void onClientConnected(@NonNull String channelId, @NonNull String deviceId) {
            VcsLog.debug(TAG, "server connected: " + deviceId + ", channelId: " + channelId);
            synchronized (RpcCameraService.class) {
                // A second connection from the same device replaces the stored channel id, so the
                // newest channel is the one kept.
                mWorkingChannels.put(deviceId, channelId);
            }
        }

        @Override
        public void onClientDisconnected(@NonNull String channelId, @NonNull String deviceId) {
            VcsLog.debug(TAG, "server disconnect: " + deviceId + ", channelId: " + channelId);
            String oldChannelId;
            synchronized (RpcCameraService.class) {
                oldChannelId = mWorkingChannels.get(deviceId);
                VcsLog.debug(TAG, "server disconnect, working channel " + oldChannelId);
                // Removes the entry only if the disconnecting channel is the stored one. For
                // example, if device A connects on ch1 and then ch2, a later disconnect of ch1
                // finds ch2 and leaves the map unchanged.
                if (oldChannelId != null && oldChannelId.equals(channelId)) {
                    oldChannelId = mWorkingChannels.remove(deviceId);
                }
            }
            // True only when the stored channel matched above. Stale-channel disconnects skip
            // teardown, and the teardown calls run outside the lock.
            if(channelId.equals(oldChannelId)) {
                ChannelManager.getInstance().destroyDeviceChannels(deviceId, "cameraP2P", "cameraCar", "cameraFile");
                CameraAdapterImpl.getInstance().worker.onCameraClosed(deviceId);
                EventBus.getDefault().post(new VTChannelReleaseEvent(deviceId));
            }
        }
    };
    /**
     * On server death the service only logs a warning.
     */
    private final RpcManager.RpcServerDeathRecipient<IRpcCamera> deathRecipient = camera -> VcsLog.warn(TAG, "server death!!!");
    /**
     * Maps device id to current channel id. Every read and write goes through synchronized
     * (RpcCameraService.class).
     */
    private final HashMap<String, String> mWorkingChannels = new HashMap<>(2);

    private RpcCameraService() {
    }

    public static RpcCameraService get() {
        return (RpcCameraService) sInstance.get();
    }

    public String getWorkingChannelId(String deviceId) {
        synchronized (RpcCameraService.class) {
            return mWorkingChannels.get(deviceId);
        }
    }

    public void startRpcCameraService() {
        final RpcCameraImpl rpcCameraImpl = new RpcCameraImpl();
        // A new RpcCameraImpl is built on each call. Any exception from RpcManager.startService is
        // logged and not rethrown.
        HandlerUtil.runOrPost(()-> {
            try {
                RpcManager.getInstance(MiVirtualCameraServiceApp.getAppContext()).startService(rpcCameraImpl, deathRecipient, connectionListener);
            } catch (Exception e) {
                ExceptionLogger.logException(e, MessageBuilder.newBuilder("error!!! startRpcCameraService "), TAG);
            }
        }, CallbackHandler.HANDLER);
    }
}
