/*
 * Exposes the virtual camera provider binder to clients that bind with one specific intent action
 * on devices that pass a capability check, and reports failures of two server-side channels.
 * onCreate initializes the application helper, then registers one listener under the "cameraP2P"
 * name and another under "cameraCar". onDestroy unregisters the same listener instances under the
 * same names. When a channel cannot be created, the listeners report it through an EventBus
 * ChannelCreateFailedEvent, sometimes with a toast. onBind checks each bind against the action
 * string and isCameraInjectionV2Supported before handing out the shared provider singleton.
 */
package com.xiaomi.vtcamera.injection;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemProperties;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.channel.ChannelEventListener;
import app.channel.ChannelManager;

import com.xiaomi.continuity.channel.ContinuityChannelManager;
import com.xiaomi.vtcamera.MiVirtualCameraServiceApp;
import com.xiaomi.vtcamera.R;
import com.xiaomi.vtcamera.rpc.jsonrpc.CallbackHandler;
import com.xiaomi.vtcamera.rpc.jsonrpc.IRpcCamera;
import com.xiaomi.vtcamera.rpc.rmicontract.response.RpcError;
import com.xiaomi.vtcamera.utils.HandlerUtil;
import com.xiaomi.vtcamera.utils.VcsLog;

import events.ChannelCreateFailedEvent;

import org.greenrobot.eventbus.EventBus;

import transport.Channel2;
import transport.ChannelPayload;

public class VirtualCamera2Service extends Service {

    private static final String TAG = "VirtualCamera2Service";

    private static final String PROP_KEY_DYNAMIC_CAMERA_ABILITY_LEVEL =
            "ro.vendor.dynamiccamera.ability_level";

    private static final String ACTION =
            "com.xiaomi.vtcamera.action.VIRTUAL_CAMERA_SERVICE_BIND";

    /**
     * Probes for the generated provider interface class by reflection; if the class cannot be
     * loaded, the lookup throws, and the method logs the message and returns false instead of
     * letting the error escape.
     */
    private static boolean hasSyntheticCameraLibrary() {
        try {
            Class.forName("vendor.xiaomi.hardware.camera.synthetic.IVirtualCameraProvider");
            return true;
        } catch (ClassNotFoundException e) {
            VcsLog.error(TAG, e.getMessage());
            return false;
        }
    }

    /**
     * Check whether camera injection v2 can be supported on this device.
     * @return true if supported
     */
    public static boolean isCameraInjectionV2Supported() {
        // The property defaults to 0 when it is not set, so a device without it fails the level
        // check below. Both conditions must hold: a level of 3 with the class missing still
        // returns false.
        final int abilityLevel = SystemProperties.getInt(PROP_KEY_DYNAMIC_CAMERA_ABILITY_LEVEL, 0);

        // Levels 0 and 1 are rejected here; 2 and above move on to the library check.
        if (abilityLevel < 2) {
            VcsLog.error(TAG, "dynamic camera ability level is too low: " + abilityLevel);
            return false;
        }

        if (!hasSyntheticCameraLibrary()) {
            VcsLog.error(TAG, "synthetic camera library is required but missing");
            return false;
        }
        return true;
    }

    /**
     * Listener for the "cameraP2P" server channel; only creation failures, releases and incoming
     * confirmations do anything, and the data callbacks are empty.
     */
    private final ChannelEventListener mP2PServerListener = new ChannelEventListener() {
        @Override
        public void onChannelCreateSuccess(Channel2 channel, int errorCode) {
        }

        @Override
        public void onChannelCreateFailed(String connectId, String channelName, int channelType,
                                          int errorCode, boolean isV2) {
            VcsLog.debug(TAG, "onChannelCreateFailed: p2p channel create failed");
            // 17007: channel creation failed because wifi is disabled
            if (errorCode == 17007) {
                // Reuses the predefined RPC error so subscribers get its specific code and message
                // rather than the generic failure event.
                RpcError wifiDisabledError = IRpcCamera.ERROR_WIFI_DISABLED;
                EventBus.getDefault().post(new ChannelCreateFailedEvent(connectId, channelName,
                        wifiDisabledError.code, wifiDisabledError.message));
            } else {
                // The toast goes through HandlerUtil to the main thread; the event posted
                // afterwards carries only the connection id and channel name, with no error code.
                HandlerUtil.postToMainThread(() -> Toast.makeText(MiVirtualCameraServiceApp.getAppContext(),
                        R.string.device_busy, Toast.LENGTH_SHORT).show());
                EventBus.getDefault().post(new ChannelCreateFailedEvent(connectId, channelName));
            }
        }

        @Override
        public void onChannelReceived(Channel2 channel, ChannelPayload payload) {
        }

        @Override
        public void onChannelReceived(Channel2 channel, byte[] message) {
        }

        @Override
        public void onChannelReleased(@Nullable String connectId, String channelName,
                                      int channelType, int errorCode,
                                      boolean isV2) {
            VcsLog.debug(TAG, "onChannelReleased: p2p channel release " + connectId);
        }

        @Override
        public void confirmChannel(ContinuityChannelManager channelManager,
                                   String channelName, String name,
                                   int channelId, int channelType) {
            // Every incoming channel request is accepted by passing its channelId straight back,
            // whatever the channel or peer name.
            channelManager.confirmChannel(channelId, 0);
        }

        @NonNull
        @Override
        public Handler getCallbackHandler() {
            // Both listeners give the channel manager the same CallbackHandler.HANDLER as the
            // handler for their callbacks.
            return CallbackHandler.HANDLER;
        }
    };

    /**
     * Listener for the "cameraCar" server channel; unlike the P2P listener it singles out no error
     * code, so every creation failure shows the busy toast and posts the generic event.
     */
    private final ChannelEventListener mCarServerListener = new ChannelEventListener() {
        @Override
        public void onChannelCreateSuccess(Channel2 channel, int errorCode) {
        }

        @Override
        public void onChannelCreateFailed(String connectId, String channelName, int channelType,
                                          int errorCode, boolean isV2) {
            VcsLog.debug(TAG, "onChannelCreateFailed:car p2p channel create failed");
            HandlerUtil.postToMainThread(() -> Toast.makeText(MiVirtualCameraServiceApp.getAppContext(),
                    R.string.device_busy, Toast.LENGTH_SHORT).show());
            EventBus.getDefault().post(new ChannelCreateFailedEvent(connectId, channelName));
        }

        @Override
        public void onChannelReceived(Channel2 channel, ChannelPayload payload) {
        }

        @Override
        public void onChannelReceived(Channel2 channel, byte[] message) {
        }

        @Override
        public void onChannelReleased(@Nullable String connectId, String channelName,
                                      int channelType, int errorCode,
                                      boolean isV2) {
        }

        @Override
        public void confirmChannel(ContinuityChannelManager channelManager,
                                   String channelName, String name,
                                   int channelId, int channelType) {
            channelManager.confirmChannel(channelId, 0);
        }

        @NonNull
        @Override
        public Handler getCallbackHandler() {
            return CallbackHandler.HANDLER;
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        VcsLog.debug(TAG, "onBind");
        // A null intent is treated as an empty action, so it fails the comparison below instead of
        // throwing.
        final String action = intent != null ? intent.getAction() : "";

        // Returning null from onBind gives the binding client no interface, so both rejected cases
        // end the bind here.
        if (!ACTION.equals(action)) {
            VcsLog.error(TAG, "illegal intent action: " + action);
            return null;
        }

        if (!isCameraInjectionV2Supported()) {
            VcsLog.error(TAG, "camera injection v2 not supported");
            return null;
        }

        // Every accepted bind returns the same lazily created provider, so all clients share its
        // client map and busy table.
        return VirtualCameraProvider.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        VcsLog.debug(TAG, "onCreate");

        // Runs before the listeners are registered, since their failure handlers read
        // MiVirtualCameraServiceApp.getAppContext() for toasts.
        MiVirtualCameraServiceApp.init(getApplication());

        ChannelManager.getInstance().registerServerListener(
                "cameraP2P", mP2PServerListener);
        ChannelManager.getInstance().registerServerListener(
                "cameraCar", mCarServerListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same names and listener fields as onCreate, so exactly the registered instances
        // are removed.
        ChannelManager.getInstance().unregisterServerListener(
                "cameraP2P", mP2PServerListener);
        ChannelManager.getInstance().unregisterServerListener(
                "cameraCar", mCarServerListener);
    }
}
