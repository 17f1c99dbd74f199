/*
 * Runs a bound and started Android service that exposes camera control over Binder and handles
 * numbered commands sent in start intents. Binding returns a cached stub whose methods pass each
 * caller's callbacks to a local or a remote camera controller, both built in onCreate, so onCreate
 * must run before any stub call or command. Start intents carry an integer "command" extra that
 * onStartCommand looks up in a handler map filled in onCreate. The handlers are static and use
 * only the given context and the intent extras: they show prompts or dialogs, or build a
 * permission controller to request or release camera access. onDestroy tears down what the local
 * controller, the remote controller and shared singletons hold.
 */
package com.xiaomi.dist.camera.kit;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.xiaomi.dist.camera.kit.permission.PermissionController;
import com.xiaomi.dist.camera.kit.permission.PermissionControllerFactory;
import com.xiaomi.dist.camera.kit.setting.CameraSettingController;
import com.xiaomi.dist.camera.manager.TemperatureWarningStateManager;
import com.xiaomi.dist.camera.ui.PromptDialogManager;
import com.xiaomi.dist.camera.ui.UnauthorizedPromptDialog;
import com.xiaomi.dist.camera.utils.PromptUtils;
import com.xiaomi.dist.camera.utils.ToastUtils;
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.hardware.data.HardwareInfo;
import com.xiaomi.dist.utils.UIModeUtils;

import java.util.HashMap;

/**
 * Camera Proxy Service
 */
public class CameraControllerService extends Service {
    private static final String TAG = "CameraControllerService";

    /**
     * Binder stub returned from onBind. Each method forwards the caller's callbacks to a
     * controller built in onCreate and returns the controller interface it gives back.
     */
    public final ICameraController cameraController = new ICameraController.Stub() {
        @Override
        public IRemoteCameraController getRemoteCameraController(
            @NonNull IRemoteCameraManager cameraManager) throws RemoteException {
            return remoteCameraController.registerCameraManager(cameraManager);
        }

        @Override
        public IRemoteCameraViewController getRemoteCameraViewController(
            @NonNull IRemoteCameraInfoCallback callback,
            @NonNull IRemoteCameraViewStateCallback stateCallback,
            @NonNull ICameraUsageStateCallback cameraUsageStateCallback) throws RemoteException {
            return remoteCameraController.registerViewController(callback, stateCallback, cameraUsageStateCallback);
        }

        @Override
        public ILocalCameraController getLocalCameraController(
            @NonNull ILocalCameraManager cameraManager) throws RemoteException {
            return localCameraController.getLocalCameraController(cameraManager);
        }

        @Override
        public ILocalCameraViewController getLocalCameraViewController(
            @NonNull ILocalCameraViewStateCallback callback) throws RemoteException {
            return localCameraController.getLocalCameraViewController(callback);
        }

        @SuppressLint("InlinedApi")
        @Override
        public void showPrompt(@NonNull String message) throws RemoteException {
            // Shows the caller's message as a device toast in white for 3000 ms, using the
            // application context.
            final Context context = getApplicationContext();
            ToastUtils.showDeviceToast(context, 0, message, com.xiaomi.dist.camera.controller.R.color.white,
                3000L);
        }
    };

    public RemoteCameraController remoteCameraController;

    public LocalCameraController localCameraController;

    /**
     * Cached on first bind, so every later onBind returns the same binder object.
     */
    public IBinder binder;

    /**
     * see {@link #onStartCommand(Intent, int, int)}
     */
    public interface MethodHolder {

        /**
         * Receives the application context and the start intent, whose extras carry the command's
         * arguments.
         */
        void execute(Context context, Intent intent);
    }

    /**
     * handlers for the commands passed to onStartCommand
     */
    public final HashMap<Integer, MethodHolder> commandHandlers = new HashMap<>();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        if (binder == null) {
            final Context context = getApplicationContext();
            UIModeUtils.isPhone(context);
            binder = cameraController.asBinder();
        }
        return binder;
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    public void onCreate() {
        // True when the device counts as a phone or a tablet. Log.init runs before super.onCreate
        // so that the later steps in this method can log.
        final boolean isPad = UIModeUtils.isPhone(this) || UIModeUtils.isTablet(this);
        Log.init(getApplicationContext(), isPad);
        super.onCreate();
        // The temperature manager is initialized before the controllers are built, and it is
        // uninitialized last in onDestroy.
        TemperatureWarningStateManager.getInstance().initialize(this);
        localCameraController = new LocalCameraController(this);
        remoteCameraController = new RemoteCameraController(this);

        // Keys are the values of the "command" extra. Any other value, including the -1 default
        // for a missing extra, finds no handler in onStartCommand.
        commandHandlers.put(20, CameraControllerService::handleIdle);
        commandHandlers.put(21, CameraControllerService::handleStub);
        commandHandlers.put(22, CameraControllerService::handleReserved);
        commandHandlers.put(30, CameraControllerService::handleBeforeAssociate);
        commandHandlers.put(31, CameraControllerService::handleAfterAssociate);
        commandHandlers.put(32, CameraControllerService::showToast);
        commandHandlers.put(33, CameraControllerService::handleNoop);
        commandHandlers.put(34, CameraControllerService::requestPermission);
        commandHandlers.put(35, CameraControllerService::releasePermission);
    }

    @Override
    public void onDestroy() {
        // Teardown reads localCameraController and its members directly, so it depends on onCreate
        // having built them.
        super.onDestroy();
        LocalCameraController localController = this.localCameraController;
        DistributedCameraClient cameraClient = localController.distributedCameraClient;
        // Gives back the distributed hardware client acquired in the DistributedCameraClient
        // constructor, together with the listener it was acquired with.
        cameraClient.clientManager.releaseDistributedHardwareClient(cameraClient.distributedClient,
            cameraClient.hardwareStateListener);
        localController.scheduler.shutdown();
        localController.cameraSettingController.unInit();
        PromptUtils.PromptHolderHelper promptHolderHelper = localController.promptHolder;
        Log.d("PromptUtils", "unRegisterNotificationReceiver");
        // Unregisters the prompt helper's receiver and drops the helper from the static helper
        // list.
        promptHolderHelper.context.unregisterReceiver(promptHolderHelper.closeReceiver);
        PromptUtils.PromptHolderHelper.helpers.remove(promptHolderHelper);
        remoteCameraController.destroy();
        PromptDialogManager.getInstance().clearPending();
        TemperatureWarningStateManager.getInstance().uninitialize();
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one without extras, runs no command. The superclass result is returned
        // on every path.
        if (intent == null) {
            return super.onStartCommand(null, flags, startId);
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // A missing command extra gives -1, which has no handler.
        int commandId = bundle.getInt("command", -1);
        Log.d(TAG, "command " + commandId);
        MethodHolder holder = commandHandlers.get(commandId);
        if (holder == null) {
            Log.d(TAG, "invalid command");
        } else {
            // Handlers get the application context rather than the service itself.
            holder.execute(getApplicationContext(), intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void handleAfterAssociate(@NonNull Context context, @NonNull Intent intent) {
        // A missing code extra defaults to 101, so an intent without a code shows the error
        // prompt.
        final int code = intent.getIntExtra("code", 101);
        Log.d(TAG, "handleAfterAssociate: code=" + code);
        final int remoteDeviceType = intent.getIntExtra("remoteDeviceType", 0);
        Log.i(TAG, "handleAfterAssociate remoteDeviceType: " + remoteDeviceType);
        // Any open unauthorized dialog is dismissed, keyed by that dialog class's hash code,
        // whatever the code is.
        PromptDialogManager.getInstance().dismissById(UnauthorizedPromptDialog.class.hashCode());
        if (code == 101) {
            PromptUtils.showErrorPrompt(context, 1, code, remoteDeviceType);
        }
    }

    public static void handleNoop(@NonNull Context context, @NonNull Intent intent) {
        // do nothing
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void handleBeforeAssociate(@NonNull Context context, @NonNull Intent intent) {
        int code = intent.getIntExtra("code", 101);
        int remoteDeviceType = intent.getIntExtra("remoteDeviceType", 0);
        Log.i(TAG, "handleBeforeAssociate remoteDeviceType: " + remoteDeviceType);
        // The code selects the prompt: 101 shows the error prompt, 99 the connecting prompt and 15
        // the unauthorized dialog. Other codes show nothing.
        if (code == 101) {
            PromptUtils.showErrorPrompt(context, 1, code, remoteDeviceType);
        } else if (code == 99) {
            PromptUtils.showConnectingPrompt(context, 1, remoteDeviceType);
        } else if (code == 15) {
            HardwareInfo hardwareInfo = intent.getParcelableExtra("hardware_info");
            // Code 15 needs the hardware_info extra for the device name; without it nothing is
            // shown.
            if (hardwareInfo == null) {
                return;
            }
            // Remote device types 18 and 10 get no dialog. Type 0, the default when the extra is
            // missing, does get one.
            if (remoteDeviceType != 18 && remoteDeviceType != 10) {
                UnauthorizedPromptDialog promptDialog = new UnauthorizedPromptDialog();
                promptDialog.showDialog(context, hardwareInfo.getDeviceName(), false);
            }
        }
    }

    public static void showToast(@NonNull Context context, @NonNull Intent intent) {
        // Only hides the current device toast; the intent is not read.
        ToastUtils.hideDeviceToast(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void handleReserved(@NonNull Context context, @NonNull Intent intent) {
    }

    public static void handleIdle(@NonNull Context context, @NonNull Intent intent) {
        // do nothing
    }

    public static void handleStub(@NonNull Context context, @NonNull Intent intent) {
        // do nothing
    }

    /**
     * release the camera permission of the given device
     *
     * @param context context
     * @param intent intent carrying the command extras
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void releasePermission(@NonNull Context context, @NonNull Intent intent) {
        final String deviceId = intent.getStringExtra("device_id");
        final String dhId = intent.getStringExtra("dh_id");
        // Both the device id and the dh id are needed to pick the permission to cancel. If either
        // is missing, the command is dropped.
        if (deviceId == null || dhId == null) {
            Log.d(TAG, "release permission, deviceId or dhId is null");
            return;
        }
        // Only context, device id and dh id are set here; the other builder fields are left unset.
        PermissionController.Args.Builder builder = new PermissionController.Args.Builder();
        builder.context = context;
        builder.deviceId = deviceId;
        builder.dhId = dhId;
        final PermissionController permissionController =
            PermissionControllerFactory.create(new PermissionController.Args(builder));
        permissionController.cancelPermission();
    }

    /**
     * request the camera permission of the given device
     *
     * @param context context
     * @param intent intent carrying the command extras
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void requestPermission(@NonNull Context context, @NonNull Intent intent) {
        intent.getIntExtra("code", 101);
        // The package_name extra becomes the builder's packageName. The device_id extra becomes
        // deviceId and is also the key for the camera switch lookup.
        String targetDeviceId = intent.getStringExtra("package_name");
        String cameraId = intent.getStringExtra("device_id");
        int cameraType = intent.getIntExtra("device_type", 0);
        String dhId = intent.getStringExtra("dh_id");
        String remoteDeviceName = intent.getStringExtra("remote_device_name");
        ResultReceiver resultReceiver = intent.getParcelableExtra("result_receiver");
        int currentConnectType = intent.getIntExtra("mode", 0);
        int actionType = intent.getIntExtra("actionType", 0);
        // An empty or missing device id counts as switch value 1 and passes the check below.
        final int switchCamera = TextUtils.isEmpty(cameraId)
            ? 1
            : CameraSettingController.getInstance().getCameraSwitch(cameraId);
        // A switch value other than -1, 0 or 1 makes the request fail with result 11 when a result
        // receiver is present. Without a receiver, the request goes on to the permission
        // controller.
        if (switchCamera != -1
            && switchCamera != 0
            && switchCamera != 1) {
            if (resultReceiver != null) {
                Log.e(TAG, "handleRequestPermission: camera setting is not available");
                resultReceiver.send(11, null);
                return;
            }
        }
        // check permission
        PermissionController.Args.Builder builder = new PermissionController.Args.Builder();
        builder.context = context;
        builder.callback = resultReceiver;
        builder.packageName = targetDeviceId;
        builder.deviceId = cameraId;
        builder.deviceType = cameraType;
        builder.remoteDeviceName = remoteDeviceName;
        builder.dhId = dhId;
        // The permission request uses a 30000 ms (30 s) timeout and the caller's result receiver
        // as its callback.
        builder.timeout = 30000L;
        builder.mode = currentConnectType;
        builder.actionType = actionType;
        PermissionController permissionController =
            PermissionControllerFactory.create(new PermissionController.Args(builder));
        permissionController.requestPermission();
    }
}
