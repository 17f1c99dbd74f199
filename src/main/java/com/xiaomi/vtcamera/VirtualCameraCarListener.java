/*
 * Handles server-side events for the car channel, which VirtualCameraService registers under
 * "cameraCar". Callbacks are delivered through the shared CallbackHandler handler. A failed
 * channel creation logs, shows the device-busy toast and posts a ChannelCreateFailedEvent for
 * EventBus subscribers.
 */
package com.xiaomi.vtcamera;

import android.os.Handler;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.channel.ChannelEventListener;

import com.xiaomi.vtcamera.rpc.jsonrpc.CallbackHandler;
import com.xiaomi.vtcamera.utils.HandlerUtil;
import com.xiaomi.vtcamera.utils.VcsLog;

import events.ChannelCreateFailedEvent;

import org.greenrobot.eventbus.EventBus;

public final class VirtualCameraCarListener implements ChannelEventListener {
    @NonNull
    @Override
    public final Handler getCallbackHandler() {
        return CallbackHandler.HANDLER;
    }

    @Override
    public final void onChannelCreateFailed(String channelName, String deviceId, int stage, int errorCode, boolean isMaster) {
        VcsLog.debug("VirtualCameraService", "onChannelCreateFailed: car p2p channel create failed");
        // Toasts must be shown on the main thread, so the toast is posted there instead of shown
        // on the callback handler. Unlike the P2P listener, this event never carries an error
        // code.
        HandlerUtil.postToMainThread(() -> Toast.makeText(MiVirtualCameraServiceApp.getAppContext(), R.string.device_busy, Toast.LENGTH_SHORT).show());
        EventBus.getDefault().post(new ChannelCreateFailedEvent(channelName, deviceId));
    }
}
