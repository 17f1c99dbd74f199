/*
 * Handles server-side events for the P2P camera channel, which VirtualCameraService registers
 * under "cameraP2P". A failed channel creation becomes a ChannelCreateFailedEvent on EventBus,
 * with an RpcError attached for one specific error code. Channel releases are only logged.
 * Callbacks are delivered through the shared CallbackHandler handler.
 */
package com.xiaomi.vtcamera;

import android.os.Handler;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.channel.ChannelEventListener;

import com.xiaomi.vtcamera.rpc.jsonrpc.CallbackHandler;
import com.xiaomi.vtcamera.rpc.jsonrpc.IRpcCamera;
import com.xiaomi.vtcamera.rpc.rmicontract.response.RpcError;
import com.xiaomi.vtcamera.utils.HandlerUtil;
import com.xiaomi.vtcamera.utils.VcsLog;

import events.ChannelCreateFailedEvent;

import org.greenrobot.eventbus.EventBus;

public final class VirtualCameraP2pListener implements ChannelEventListener {
    @NonNull
    @Override
    public final Handler getCallbackHandler() {
        return CallbackHandler.HANDLER;
    }

    @Override
    public final void onChannelCreateFailed(String channelName, String deviceId, int stage, int errorCode, boolean isMaster) {
        VcsLog.debug("VirtualCameraService", "onChannelCreateFailed: p2p channel create failed " + channelName);
        // Distinguish errors
        if (errorCode == 17007) {
            // Error code 17007 is reported as IRpcCamera.ERROR_WIFI_DISABLED, and that error's
            // code and message are passed on to subscribers. No toast is shown in this case. Every
            // other code takes the generic busy path below.
            RpcError error = IRpcCamera.ERROR_WIFI_DISABLED;
            EventBus.getDefault().post(
                    new ChannelCreateFailedEvent(channelName, deviceId, error.code, error.message));
        } else {
            // Toasts must be shown on the main thread, so the toast is posted there. The event
            // posted next carries no error code or message.
            HandlerUtil.postToMainThread(() -> Toast.makeText(MiVirtualCameraServiceApp.getAppContext(), R.string.device_busy, Toast.LENGTH_SHORT).show());
            EventBus.getDefault().post(new ChannelCreateFailedEvent(channelName, deviceId));
        }
    }

    @Override
    public final void onChannelReleased(@Nullable String channelName, String deviceId, int channelType, int errorCode, boolean isServer) {
        VcsLog.debug("VirtualCameraService", "onChannelReleased: p2p channel release " + channelName);
    }
}
