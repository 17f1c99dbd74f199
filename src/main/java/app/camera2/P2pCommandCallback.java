/*
 * Handles the result of the command that sets up a peer channel for a CameraDevice2. When a result
 * arrives, even a null one, it starts a new SytaTra stream for a device that is not yet connected.
 * The stream is configured with the channel's local address and the device's ids. On error it
 * closes the device, reports a configure error and posts a P2pReleaseEvent. Either way it opens
 * the GatedConditionVariable, with enabled true after a result and false after an error, so
 * blocked threads resume knowing the outcome.
 */
package app.camera2;

import com.xiaomi.continuity.channel.ChannelInfo;
import com.xiaomi.melmeza.mediacastio.common.GarvoLorMediaInfo;
import com.xiaomi.vtcamera.MessageBuilder;
import com.xiaomi.vtcamera.MiVirtualCameraServiceApp;
import com.xiaomi.vtcamera.rpc.jsonrpc.IRpcCamera;
import com.xiaomi.vtcamera.rpc.jsonrpc.LocalCameraHandler;
import com.xiaomi.vtcamera.rpc.rmicontract.response.RpcError;
import com.xiaomi.vtcamera.utils.GatedConditionVariable;
import com.xiaomi.vtcamera.utils.HandlerUtil;
import com.xiaomi.vtcamera.utils.VcsLog;

import app.cast.SytaTra;
import app.cast.CastStreamConfig;
import app.cast.CastUtils;

import callback.CameraResultCallback;

import camera.BaseCameraManager;
import camera.CameraDevice2;
import camera.LocalCameraManager;

import events.P2pReleaseEvent;

import transport.ChannelResult;

import java.lang.ref.WeakReference;

public final class P2pCommandCallback implements CameraResultCallback {

    public P2pCommandCallback(CameraDevice2 device2, GatedConditionVariable gatedConditionVariable) {
        reconnector = gatedConditionVariable;
        deviceRef = new WeakReference<>(device2);
    }

    @Override
    public final void onError(int errorCode, String message) {
        GatedConditionVariable gatedConditionVariable = reconnector;
        if (gatedConditionVariable != null) {
            gatedConditionVariable.enabled = false;
            reconnector.open();
        }
        CameraDevice2 device = (CameraDevice2) deviceRef.get();
        if (device != null) {
            HandlerUtil.runOrPost(device::closeAndNotify, LocalCameraHandler.HANDLER);
            RpcError error = IRpcCamera.ERROR_CONFIGURE_FAIL;
            BaseCameraManager.notifyLocalCameraError(device.cameraInfo.deviceId, device.cameraInfo.deviceName, error.code, error.message);
            LocalCameraManager.showConnectionFailed();
            org.greenrobot.eventbus.EventBus.getDefault().post(new P2pReleaseEvent(device.cameraInfo.deviceId));
        } else {
            VcsLog.warn("P2PCommandCallback", "P2PCommand onError: device is cleaned");
        }

    }

    @Override
    public final void onResult(Object obj) {
        ChannelResult result = (ChannelResult) obj;
        VcsLog.debug("P2PCommandCallback", "P2PCommand onResult: " + result);
        CameraDevice2 device = (CameraDevice2) deviceRef.get();
        if (device != null) {
            // An already connected device is left as it is; only the gate below is released.
            if (!device.cameraInfo.connected) {
                String localAddress = null;
                // A null result or missing channel info leaves localAddress null, and the stream
                // is still started with that null address.
                if (result != null) {
                    VcsLog.debug("P2PCommandCallback", "p2p onResult success");
                    ChannelInfo channelInfo = (ChannelInfo) result.channelInfo;
                    if (channelInfo != null) {
                        localAddress = channelInfo.getLocalAddress();
                    }
                } else {
                    VcsLog.error("P2PCommandCallback", "create p2p channel fail");
                }
                GarvoLorMediaInfo mediaInfo = CastUtils.createServerMediaInfo(device.cameraInfo.deviceId);
                // Any earlier stream is stopped before the field is overwritten.
                if (device.cameraInfo.sytaTra != null) {
                    VcsLog.warn("MiCameraDevice", MessageBuilder.newBuilder("!!! SytaTra already has been started: ").append(device.cameraInfo.sytaTra).toString());
                    device.cameraInfo.sytaTra.stop();
                }
                // A positive settings.flash value is used as the video bitrate. Zero or negative
                // leaves the bitrate from createServerMediaInfo unchanged.
                if (device.cameraInfo.settings.flash > 0) {
                    VcsLog.error("MiCameraDevice", MessageBuilder.newBuilder("startSytaTra setBitrate ").append(device.cameraInfo.settings.flash).toString());
                    mediaInfo.setVideoBitrate(device.cameraInfo.settings.flash);
                }
                device.cameraInfo.sytaTra = new SytaTra(MiVirtualCameraServiceApp.getAppContext(), device.cameraInfo.deviceId);
                // The data string is deviceId/remoteCameraId/counter, and the shared counter goes
                // up once per stream. For example, device "A", camera "0" and counter 3 give
                // "A/0/3", and the next stream uses 4.
                String data = device.cameraInfo.deviceId + '/' + device.cameraInfo.remoteCameraId + '/' + CameraDevice2.sInstanceCount.getAndIncrement();
                CastStreamConfig castStreamConfig = new CastStreamConfig(localAddress, data);
                SytaTra sytaTra = device.cameraInfo.sytaTra;
                sytaTra.dataSource = castStreamConfig;
                sytaTra.mediaInfo = mediaInfo;
                // The device receives both the stream's callbacks and its listener events.
                device.cameraInfo.sytaTra.callback = device;
                device.cameraInfo.sytaTra.listener = device;
                device.cameraInfo.sytaTra.start();
                VcsLog.debug("MiCameraDevice", "startSytaTra: " + mediaInfo.getVideoWidth() + "x" + mediaInfo.getVideoHeight() + '@' + device.cameraInfo.sytaTra);
            }
        } else {
            VcsLog.warn("P2PCommandCallback", "P2PCommand onResult: device null");
        }
        GatedConditionVariable gatedConditionVariable = reconnector;
        // enabled is set before open, so waiters released by open find it already true.
        if (gatedConditionVariable != null) {
            gatedConditionVariable.enabled = true;
            reconnector.open();
        }
    }

    public final WeakReference deviceRef;
    public final GatedConditionVariable reconnector;
}
