/*
 * Holds the static entry points this camera service uses to reach other components: it reports
 * local camera open, close and error events to the kit controller's state callback, sends privacy
 * notices to a content provider, ships image bytes over a file channel, and posts disconnect
 * callbacks. Subclasses supply openCamera and onCameraClosed. The inner binder stub turns incoming
 * config and close requests into calls on the outer instance's hooks. Every static notifier
 * catches and logs exceptions from the code it calls, so a failing receiver never reaches the
 * caller.
 */
package camera;

import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import app.channel.ChannelConfig;
import app.channel.ChannelManager;

import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.camera.kit.CameraUsageConfig;
import com.xiaomi.dist.camera.kit.ILocalCameraManager;
import com.xiaomi.dist.utils.UIModeUtils;
import com.xiaomi.vtcamera.MiVirtualCameraServiceApp;
import com.xiaomi.vtcamera.MessageBuilder;
import com.xiaomi.vtcamera.StringLogHelper;
import com.xiaomi.vtcamera.rpc.CameraKitController;
import com.xiaomi.vtcamera.rpc.jsonrpc.CallbackHandler;
import com.xiaomi.vtcamera.rpc.jsonrpc.CameraDisconnectedArgs;
import com.xiaomi.vtcamera.rpc.jsonrpc.FileHandler;
import com.xiaomi.vtcamera.rpc.jsonrpc.IRpcCamera;
import com.xiaomi.vtcamera.rpc.jsonrpc.RpcCameraContext;
import com.xiaomi.vtcamera.rpc.jsonrpc.RpcCommandSchedulers;
import com.xiaomi.vtcamera.utils.DeviceTypeUtil;
import com.xiaomi.vtcamera.utils.HandlerUtil;
import com.xiaomi.vtcamera.utils.VcsLog;

import app.camera2.SettingsSnapshot;
import app.camera2.CameraRpcService;

import transport.ChannelPacket;
import transport.Channel2;
import app.callback.SendResultCallback;

import java.io.ByteArrayInputStream;

/**
 * Concrete subclasses must implement the two abstract camera methods; the two hooks with empty
 * bodies are optional overrides driven by LocalCameraManagerStub.
 */
public abstract class BaseCameraManager implements CameraRpcService {

    private static final String TAG = "BaseCameraManager";

    /** Token passed along with terminal privacy notifications. */
    public static final Binder REMOTE_INTENT_TOKEN = new Binder();

    /**
     * Declares no methods; FutureResultCallback implements it.
     */
    public interface CompletionListener {
    }

    /**
     * Status 0 reports the local camera as opened, status 1 as closed.
     */
    public static void notifyLocalCameraStatus(String cameraId, String deviceId, int status) {
        VcsLog.debug(TAG, "notifyLocalCameraStatus " + cameraId + ", status " + status);
        // Any status other than 0 or 1 is only logged, and no callback fires.
        if (status != 0) {
            if (status == 1) {
                try {
                    // The whole controller chain sits inside the try, so an exception from any
                    // getter along it is logged in the same way as one thrown by onClose.
                    CameraKitController.getInstance().getLocalCameraController2().getLocalCameraStateCallback().onClose(cameraId, deviceId);
                } catch (Exception e) {
                    VcsLog.debug(TAG, MessageBuilder.newBuilder("error!!! callback onClose ").append(e.getMessage()).toString());
                }
            }
        } else {
            try {
                CameraKitController.getInstance().getLocalCameraController2().getLocalCameraStateCallback().onOpen(cameraId, deviceId);
            } catch (Exception e) {
                VcsLog.debug(TAG, MessageBuilder.newBuilder("error!!! callback onOpen ").append(e.getMessage()).toString());
            }
        }
    }

    public static void notifyLocalCameraError(String cameraId, String deviceId, int errorCode, String errorMessage) {
        VcsLog.warn(TAG, "notifyLocalCameraError " + cameraId);
        try {
            CameraKitController.getInstance().getLocalCameraController2().getLocalCameraStateCallback().onError(cameraId, deviceId, errorCode, errorMessage);
        } catch (Exception e) {
            VcsLog.debug(TAG, MessageBuilder.newBuilder("error!!! callback onOpen ").append(e.getMessage()).toString());
        }
    }

    /**
     * Sends the notice through ContentResolver.call with method "notify_terminal_privacy"; active
     * goes into the "action" extra, and the remote device id goes into the display name and, on
     * newer releases, into the attribution tag.
     */
    public static void notifyTerminalPrivacy(String deviceId, boolean active, Uri uri) {
        // On glasses the method returns before it builds anything, so no notice is sent.
        if (UIModeUtils.isGlasses(MiVirtualCameraServiceApp.getAppContext())) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("android.intent.extra.PACKAGE_NAME",
                MiVirtualCameraServiceApp.getAppContext().getPackageName());
        bundle.putInt("android.intent.extra.UID", android.os.Process.myUid());
        bundle.putString("permissionName", "android.permission.CAMERA");
        bundle.putBoolean("action", active);
        TrustedDeviceInfo trustedDeviceInfo = NetworkingManager.getInstance(MiVirtualCameraServiceApp.getAppContext())
                .getTrustedDeviceInfo(deviceId);
        String deviceName;
        // An unknown deviceId leaves the display name null, and the bundle still carries the key
        // with a null value.
        if (trustedDeviceInfo != null) {
            deviceName = trustedDeviceInfo.getDeviceName();
        } else {
            deviceName = null;
        }
        // Only the key name depends on the device type; the value is the same trusted device name
        // either way.
        if (DeviceTypeUtil.isAutomotive(MiVirtualCameraServiceApp.getAppContext())) {
            bundle.putString("mi.car.intent.extra.DEVICE_DISPLAY_NAME", deviceName);
        } else {
            bundle.putString("miui.intent.extra.DEVICE_DISPLAY_NAME", deviceName);
        }
        // Build.VERSION_CODES.S is Android 12, so older releases get no attribution tag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            bundle.putString("android.intent.extra.ATTRIBUTION_TAGS", "@miui:device:" + deviceId);
        }
        bundle.putBinder("android.intent.extra.remote_intent_token", REMOTE_INTENT_TOKEN);
        // A missing provider or a failure inside the provider is logged here and never thrown to
        // the caller.
        try {
            MiVirtualCameraServiceApp.getAppContext().getContentResolver()
                    .call(uri, "notify_terminal_privacy", null, bundle);
        } catch (Exception e) {
            VcsLog.debug(TAG, MessageBuilder.newBuilder("error!!! onTerminalPrivacyNotify ").append(e.getMessage()).toString());
        }
    }

    public abstract void openCamera(String hardwareId, final IRpcCamera.Callback callback);

    /**
     * Called by LocalCameraManagerStub.closeCamera after the offline notice has been scheduled.
     */
    public abstract void onCameraClosed(String hardwareId);

    /**
     * Empty hook; adjustCameraConfig calls it with a new snapshot for each non-null config.
     */
    public void onConfigAdjusted(SettingsSnapshot actuation) {

    }

    /**
     * Empty hook; closeCamera passes the hardware id as status and USER_FINISH_ASSOCIATION's code
     * as newStatus.
     */
    public void onCameraStatusChanged(String status, int newStatus) {
    }




    /**
     * Inner, not static, so its binder calls reach the hooks of the manager that created it.
     */
    public class LocalCameraManagerStub extends ILocalCameraManager.Stub {

        @Override
        public void adjustCameraConfig(CameraUsageConfig config) {
            // A null config is ignored: nothing is logged and no hook runs.
            if (config != null) {
                VcsLog.debug(TAG, MessageBuilder.newBuilder("adjustCameraConfig: preferred fps: ").append(config.getFrameRate())
                        .append(", quality: ").append(config.getPreviewQualityLevel()).toString());
            // A new snapshot is built for each call, so onConfigAdjusted never sees values left
            // over from an earlier adjustment.
            SettingsSnapshot settings = new SettingsSnapshot();
            settings.zoom = config.getFrameRate();
            settings.mode = config.getPreviewQualityLevel();
            settings.quality = config.getPictureQualityLevel();
            settings.flash = config.getBitrate();
            onConfigAdjusted(settings);
            }
        }

        @Override
        public void closeCamera(String hwId, String serviceName) {
            VcsLog.debug(TAG, "closeCamera callback");
            // The status hook runs first. The offline notice then goes through
            // CallbackHandler.HANDLER, while onCameraClosed runs straight away on the calling
            // thread, so the offline notice may run after the close hook.
            onCameraStatusChanged(hwId, IRpcCamera.USER_FINISH_ASSOCIATION.code);
            HandlerUtil.runOrPost(() -> RpcCameraContext.get().onHardwareOffline(hwId),
                    CallbackHandler.HANDLER);
            BaseCameraManager.this.onCameraClosed(hwId);
        }
    }

    /**
     * Sends image bytes to a remote device over the "cameraFile" channel,
     * creating a default channel when no valid one exists.
     */
    public static void sendImage(final byte[] dataBytes, String remoteDeviceId,
                                 final String fileName) {
        VcsLog.debug(TAG, "sendImage " + fileName);
        ChannelManager channelManager = ChannelManager.getInstance();
        // The callback only logs the result; a failed send is not retried.
        SendResultCallback stackLoggingCallback = new SendResultCallback() {
            public final void onResult(int result, String msg) {
                StringLogHelper.appendStringAndLog(MessageBuilder.newBuilder("[STILL_IMAGE_CAPTURE] image sent: ").append(fileName)
                        .append(", result = ").append(result).append(", msg = "), msg, TAG);
            }
        };

        Handler handler = FileHandler.HANDLER;
        // The entire byte array is wrapped as a file stream; a null dataBytes would already have
        // failed at the length log below.
        Packet packet = Packet.fromFileStream(new ByteArrayInputStream(dataBytes));
        ChannelPacket channelPacket = new ChannelPacket(packet);
        VcsLog.debug("ChannelManager", MessageBuilder.newBuilder("sendBytes: len = ").append(dataBytes.length).toString());
        Channel2 channel = channelManager.getChannelForUse(remoteDeviceId, "cameraFile");
        // With no valid "cameraFile" channel, the packet and callback are handed to
        // OnewayFileListener along with the channel creation request.
        if (channel == null) {
            VcsLog.debug("ChannelManager", "sendData: null valid channel, create default oneway channel");
            ChannelConfig channelConfig;
            // Only when the local device is not automotive and the remote is not a type-8 trusted
            // device does it use the 32 config; in either other case it uses 128 and sets
            // optionVersion to 2.
            if (!DeviceTypeUtil.isAutomotive(MiVirtualCameraServiceApp.getAppContext())
                    && !DeviceTypeUtil.isTrustedDeviceOfType8(remoteDeviceId)) {
                channelConfig = new ChannelConfig(32, 2, true);
            } else {
                channelConfig = new ChannelConfig(128, 2, true);
                channelConfig.optionVersion = 2;
            }
            channelManager.createFileChannel(remoteDeviceId,
                    channelManager.new OnewayFileListener(channelPacket, stackLoggingCallback, handler), channelConfig);
        } else {
            // The existing channel path wraps the file handler, while the creation path above
            // passes FileHandler.HANDLER unwrapped.
            channelManager.sendData(channelPacket, channel, stackLoggingCallback, HandlerUtil.wrap(handler));
        }
    }

    /**
     * The disconnect callback goes to the handler of the callback-fire scheduler, with rpcId
     * passed as well as the argument after the runnable.
     */
    public static void notifyDisconnected(String rpcId, CameraDisconnectedArgs args) {
        HandlerUtil.runOrPostDelayed(() -> RpcCameraContext.get().disconnectCallback(rpcId, args),
                rpcId, (Handler) RpcCommandSchedulers.CBK_FIRE_THREAD.get());
    }




}
