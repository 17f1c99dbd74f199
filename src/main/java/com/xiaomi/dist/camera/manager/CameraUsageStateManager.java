/*
 * Reports whether the local camera is in use and gates camera starts on the replies of
 * permission-guarded content providers. Providers reach back through the `usageController` binder
 * stub, which can push a new config to every camera manager, register usage-state callbacks, or
 * close the camera. `checkStartPermission` finds the providers and calls each with
 * `"prepare_start_camera"`, handing over that binder. It then folds the replies into one
 * `PrepareConfig`, taking the smallest non-zero value per setting and any non-positive result. The
 * synchronized `stateCallbacks` set is shared by the stub, which adds to it, and
 * `notifyUsageStateChanged`, which walks it.
 */
package com.xiaomi.dist.camera.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.camera.kit.CameraConnectionState;
import com.xiaomi.dist.camera.kit.CameraUsageConfig;
import com.xiaomi.dist.camera.kit.ICameraUsageStateCallback;
import com.xiaomi.dist.camera.kit.ILocalCameraManager;
import com.xiaomi.dist.camera.kit.IVirtualCameraUsageController;
import com.xiaomi.dist.camera.kit.LocalCameraController;
import com.xiaomi.dist.camera.kit.StringBuilderUtils;
import com.xiaomi.dist.filelog.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 本地相机使用状态管理类
 */
public final class CameraUsageStateManager {
    private static final String TAG = "CameraUsageStateManager";

    public final Context context;

    /**
     * Shared connection record; its `connected` flag gives the 1/0 usage state, and its device
     * name and id pick the camera to close.
     */
    public final CameraConnectionState connectionState;
    /**
     * Binder threads add callbacks while `notifyUsageStateChanged` iterates, so the set is
     * wrapped; its `forEach` holds the set's lock for the whole pass.
     */
    public final Set<ICameraUsageStateCallback> stateCallbacks
            = Collections.synchronizedSet(new HashSet<>());

    public final LocalCameraController cameraController;

    /**
     * Binder object that `prepareFromProvider` passes to each provider under `"usage_controller"`,
     * so the provider can later call these three methods.
     */
    public final IVirtualCameraUsageController usageController
            = new IVirtualCameraUsageController.Stub() {

        @Override
        public void adjustCameraConfig(CameraUsageConfig config) throws RemoteException {
            Log.d(TAG, StringBuilderUtils.createStringBuilder("calling Uid: ").append(Binder.getCallingUid())
                    .append(", calling Pid: ").append(Binder.getCallingPid()).toString());
            Log.d(TAG, "adjustCameraConfig CameraUsageConfig:" + config);
            LocalCameraController controller = cameraController;
            Log.d("LocalCameraController", "adjustCameraConfig");
            // copy the managers first so that the calls run on a snapshot
            Set<ILocalCameraManager> managers;
            // Only the copy is made under the controller's monitor, so the remote
            // `adjustCameraConfig` calls below run without holding it.
            synchronized (controller) {
                managers = new HashSet<>(controller.managerMap.values());
            }
            if (!managers.isEmpty()) {
                for (ILocalCameraManager manager : managers) {
                    // A RemoteException from one manager leaves this method at once, and the
                    // managers after it in the snapshot are not called.
                    manager.adjustCameraConfig(config);
                }
            }
        }

        @Override
        public void registerUsageStateChange(ICameraUsageStateCallback stateCallback)
                throws RemoteException {
            // The callback is stored before the current state is sent, so a state change raised
            // after this line also reaches it.
            stateCallbacks.add(stateCallback);
            int curState = connectionState.connected ? 1 : 0;
            Log.d(TAG, "registerUsageStateChange() state:" + curState);
            // Old and new are both the current state here, which tells a new listener the starting
            // value: 1 if connected, 0 if not.
            stateCallback.onUsageStateChanged(curState, curState);
        }

        @Override
        public void closeCamera(int code) throws RemoteException {
            Log.d(TAG, StringBuilderUtils.createStringBuilder("calling Uid: ").append(Binder.getCallingUid())
                    .append(", calling Pid: ").append(Binder.getCallingPid()).toString());
            Log.d(TAG, "closeCamera() code:" + code);
            // The `code` argument is only logged; the camera to close is taken from the shared
            // connection state.
            CameraUsageStateManager.this.cameraController
                    .closeCamera(connectionState.deviceName, connectionState.deviceId);

        }
    };

    public CameraUsageStateManager(Context context, LocalCameraController cameraController,
                                   CameraConnectionState connectionState) {
        this.context = context;
        this.cameraController = cameraController;
        this.connectionState = connectionState;
    }

    /**
     * Returns `PrepareConfig(null, 1)` when no provider matches; otherwise it returns the merge of
     * every matching provider's reply.
     */
    @SuppressLint("NewApi")
    @NonNull
    public PrepareConfig checkStartPermission() {
        Log.d(TAG, "checkCameraStartPermission()");
        Intent intent = new Intent("com.xiaomi.dist.camera.action.VIRTUAL_CAMERA_SERVER_CONTROLLER");
        List<ResolveInfo> infos = context.getPackageManager()
                .queryIntentContentProviders(intent, PackageManager.MATCH_ALL);
        Log.d(TAG, StringBuilderUtils.createStringBuilder("checkCameraStartPermission: found ")
                .append(infos.size()).append(" providers").toString());

        // Entries without provider info are dropped first, so the permission filter can read
        // `providerInfo` directly.
        return infos.stream()
                .filter(resolveInfo -> resolveInfo != null && resolveInfo.providerInfo != null)
                .filter(resolveInfo -> "com.xiaomi.dist.permission.VIRTUAL_CAMERA_CONTROLLER".equals(
                        resolveInfo.providerInfo.readPermission)
                        || "com.xiaomi.dist.permission.VIRTUAL_CAMERA_CONTROLLER".equals(
                        resolveInfo.providerInfo.writePermission))
                .map(this::prepareFromProvider)
                .reduce((pre, next) -> mergeConfigs(pre, next))
                .orElse(new PrepareConfig(null, 1));
    }

    /**
     * Each setting keeps the smallest value that is not zero. The result keeps `a`'s value unless
     * `a` is positive and `b` is not. For example, results 1 and 0 give 0, results 0 and 1 give 0,
     * and results -1 and 0 give -1, so the first non-positive result wins.
     */
    private PrepareConfig mergeConfigs(PrepareConfig a, PrepareConfig b) {
        CameraUsageConfig cameraUsageConfig;
        int curFrame = a.mCameraConfig.getFrameRate();
        int nextFrame = b.mCameraConfig.getFrameRate();
        curFrame = minNonZero(curFrame, nextFrame);
        int curPreviewQuality = a.mCameraConfig.getPreviewQualityLevel();
        int nextPreviewQuality = b.mCameraConfig.getPreviewQualityLevel();
        curPreviewQuality = minNonZero(curPreviewQuality, nextPreviewQuality);
        int curPictureQuality = a.mCameraConfig.getPictureQualityLevel();
        int nextPictureQuality = b.mCameraConfig.getPictureQualityLevel();
        curPictureQuality = minNonZero(curPictureQuality, nextPictureQuality);
        int curBitrate = a.mCameraConfig.getBitrate();
        int nextBitrate = b.mCameraConfig.getBitrate();
        curBitrate = minNonZero(curBitrate, nextBitrate);
        cameraUsageConfig = new CameraUsageConfig(curFrame, curPreviewQuality, curPictureQuality, curBitrate);

        int result = a.mResult;
        if (result > 0 && b.mResult <= 0) {
            result = b.mResult;
        }

        Log.d(TAG, "prepareResult = " + result);

        return new PrepareConfig(cameraUsageConfig, result);
    }

    /**
     * Zero counts as "no value". For example, (0, 24) gives 24, (30, 0) gives 30, (30, 24) gives
     * 24, and (0, 0) gives 0.
     */
    public final int minNonZero(int a, int b) {
        int ret;
        if (a == 0) {
            ret = b;
        } else if (b == 0) {
            ret = a;
        } else {
            ret = Math.min(a, b);
        }
        return ret;
    }

    /**
     * If the call throws or returns null, the result stays 1 and every setting stays 0. The merge
     * then ignores those zeros, so a silent provider does not block the start. `Bundle.getInt`
     * also yields 0 for a key the reply lacks.
     */
    private PrepareConfig prepareFromProvider(ResolveInfo providerInfo) {
        int res = 1;
        String authority = providerInfo.providerInfo.authority;

        Bundle extra = new Bundle();
        IVirtualCameraUsageController binder = usageController;
        extra.putBinder("usage_controller", binder.asBinder());

        Bundle result = null;
        try {
            result = context.getContentResolver().
                    call(authority, "prepare_start_camera", null, extra);
        } catch (Exception e) {
            Log.w(TAG, "check camera start permission", e);
        }
        int framerate = 0;
        int previewQualityLevel = 0;
        int pictureQualityLevel = 0;
        int bitrate = 0;

        res = result != null ? result.getInt("result") : res;
        framerate = result != null ? result.getInt("preview_framerate") : framerate;
        previewQualityLevel = result != null ? result.getInt("perview_quality_level") : previewQualityLevel;
        pictureQualityLevel = result != null ? result.getInt("picture_quality_level") : pictureQualityLevel;
        bitrate = result != null ? result.getInt("bitrate") : bitrate;
        Log.d(TAG, "authority=" + authority + ",res=" + res + ",framerate=" + framerate + ", previewQualityLevel="
                + previewQualityLevel + ", pictureQualityLevel=" + pictureQualityLevel + ", bitrate=" + bitrate);

        CameraUsageConfig cameraConfig = new CameraUsageConfig(framerate, previewQualityLevel, pictureQualityLevel, bitrate);

        return new PrepareConfig(cameraConfig, res);
    }

    /**
     * `oldState` is read from `connectionState` when this is called, and this method does not
     * change that state. A callback that throws RemoteException is logged, and the remaining
     * callbacks are still notified.
     */
    public final void notifyUsageStateChanged(int newState) {
        int oldState = connectionState.connected ? 1 : 0;
        stateCallbacks.forEach(stateCallback -> {
            try {
                stateCallback.onUsageStateChanged(oldState, newState);
                Log.d(TAG, "onUsageStateChanged() oldState:" + oldState + " newState:" + newState);
            } catch (RemoteException e) {
                Log.e(TAG, "onUsageStateChanged", e);
            }
        });
    }

    /**
     * Pairs the merged camera settings with the start result. `mCameraConfig` is null only in the
     * no-provider fallback from `checkStartPermission`.
     */
    public static class PrepareConfig {
        @Nullable
        public CameraUsageConfig mCameraConfig;
        public int mResult;

        public PrepareConfig(@Nullable CameraUsageConfig cameraConfig, int res) {
            this.mCameraConfig = cameraConfig;
            this.mResult = res;
        }
    }
}
