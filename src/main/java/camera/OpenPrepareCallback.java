/*
 * Receives the prepare result for a local camera open and either continues to the permission step
 * or ends the pending future with an error. onPrepare only moves work onto the local camera
 * handler. There, result 1 builds an OpenPermissionCallback from the saved request fields and asks
 * for camera permission, and any other code is mapped to an OpenReturn.
 */
package camera;

import android.content.Context;
import android.os.Handler;

import com.xiaomi.dist.camera.kit.CameraUsageConfig;
import com.xiaomi.dist.camera.kit.ILocalCameraPreviewCallback;
import com.xiaomi.vtcamera.MiVirtualCameraServiceApp;
import com.xiaomi.vtcamera.activities.CameraPermissionActivity;
import com.xiaomi.vtcamera.rpc.jsonrpc.IRpcCamera;
import com.xiaomi.vtcamera.rpc.jsonrpc.LocalCameraHandler;
import com.xiaomi.vtcamera.rpc.jsonrpc.OpenExtra;
import com.xiaomi.vtcamera.rpc.jsonrpc.OpenReturn;
import com.xiaomi.vtcamera.rpc.rmicontract.response.RpcError;
import com.xiaomi.vtcamera.utils.HandlerUtil;
import com.xiaomi.vtcamera.utils.VcsLog;

import java.util.concurrent.CompletableFuture;

import camera2.LocalCameraPrepareCallback;

public final class OpenPrepareCallback extends LocalCameraPrepareCallback {
    public final int openMode;
    public final String deviceId;
    public final OpenExtra openExtra;
    public final int lensIndex;
    public final String requestId;
    public final CompletableFuture future;
    /**
     * Shared with OpenPermissionCallback, which uses it to close devices and connect the new
     * session.
     */
    public final LocalCameraManager manager;

    public OpenPrepareCallback(LocalCameraManager localCameraManager, String str, int i, OpenExtra openExtra, int i2, String str2, CompletableFuture completableFuture) {
        this.manager = localCameraManager;
        this.deviceId = str;
        this.openMode = i;
        this.openExtra = openExtra;
        this.lensIndex = i2;
        this.requestId = str2;
        this.future = completableFuture;
    }

    @Override
    public final void onPrepare(String str, String str2, int i, CameraUsageConfig cameraUsageConfig, ILocalCameraPreviewCallback iLocalCameraPreviewCallback) {
        // The usage config and preview callback given to onPrepare travel with the stored request
        // fields into the permission callback.
        Runnable runnable = () -> openCameraAfterPrepare(i, this.deviceId, this.openMode, this.openExtra, this.lensIndex, cameraUsageConfig, this.requestId, this.future, iLocalCameraPreviewCallback);
        HandlerUtil.runOrPost(runnable, LocalCameraHandler.HANDLER);
    }

    private void openCameraAfterPrepare(int i, String str, int i2, OpenExtra openExtra, int i3, CameraUsageConfig cameraUsageConfig, String str2, CompletableFuture completableFuture, ILocalCameraPreviewCallback iLocalCameraPreviewCallback) {
        // Result 1 is the only code that continues the open. Every other code completes the future
        // here.
        if (i == 1) {
            Handler handler = LocalCameraHandler.HANDLER;
            // Drops a pending message 1, which the log ties to finishing an activity, so it does
            // not fire during this open.
            if (handler.hasMessages(1)) {
                VcsLog.debug("LocalCameraManager", "openCamera:remove finish Activity");
                handler.removeMessages(1);
            }
            // The attribution context carries the device id, and the permission request is made
            // under it.
            Context attributionContext = MiVirtualCameraServiceApp.getAppContext().createAttributionContext("@miui:device:" + str);
            CameraPermissionActivity.requestCameraPermission(attributionContext, str, new OpenPermissionCallback(this, i2, openExtra, i3, str, cameraUsageConfig, str2, completableFuture, iLocalCameraPreviewCallback));
            return;
        }
        // Only the no-association case and the generic fallback also broadcast a local camera
        // error. The other codes just complete the future.
        RpcError rpcError = IRpcCamera.ERROR_NO_ASSOCIATION;
        if (i == rpcError.code) {
            VcsLog.debug("LocalCameraManager", "openCamera: no association");
            completableFuture.complete(new OpenReturn(rpcError.code, rpcError.message));
            BaseCameraManager.notifyLocalCameraError(str, str2, rpcError.code, rpcError.message);
        } else if (i == IRpcCamera.FLIP_TIMEOUT.code) {
            VcsLog.debug("LocalCameraManager", "openCamera: filp timeout");
            RpcError rpcError2 = IRpcCamera.FLIP_TIMEOUT;
            completableFuture.complete(new OpenReturn(rpcError2.code, rpcError2.message));
        } else if (LocalCameraManager.isStartError(i)) {
            VcsLog.debug("LocalCameraManager", "openCamera: start forbidden:" + i);
            RpcError findErrorByCode = LocalCameraManager.findErrorByCode(i);
            completableFuture.complete(new OpenReturn(findErrorByCode.code, findErrorByCode.message));
        } else if (i == IRpcCamera.ERROR_INTER_CONNECT_SETTING_UNAUTHORIZED.code) {
            VcsLog.debug("LocalCameraManager", "openCamera: inter connect setting unauthorized");
            RpcError rpcError3 = IRpcCamera.ERROR_INTER_CONNECT_SETTING_UNAUTHORIZED;
            completableFuture.complete(new OpenReturn(rpcError3.code, rpcError3.message));
        } else if (i == IRpcCamera.ERROR_PERMISSION_DENIED.code) {
            VcsLog.debug("LocalCameraManager", "openCamera: no permission");
            RpcError rpcError4 = IRpcCamera.ERROR_PERMISSION_DENIED;
            completableFuture.complete(new OpenReturn(rpcError4.code, rpcError4.message));
        } else {
            VcsLog.debug("LocalCameraManager", "openCamera: prepare fail");
            // Unknown codes keep their raw value and get the fixed message "prepare fail".
            completableFuture.complete(new OpenReturn(i, "prepare fail"));
            BaseCameraManager.notifyLocalCameraError(str, str2, i, "prepare fail");
        }
    }

}
