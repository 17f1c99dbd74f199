/*
 * Drives a remote-camera picker by talking to a remote camera view controller obtained from
 * CameraController and to nearby-device discovery through MiuiSynergySdk, keeping two device lists
 * and relaying remote events to one CameraCallback. init registers the controller callbacks and a
 * death recipient, marks the picker as present on the controller, adds the discovery listener and
 * starts a list refresh; release reverses these steps and releases the controller. Controller
 * events become onConnectChange codes, while camera-info and discovery events trigger a fresh list
 * query. Both lists are rebuilt only inside updateHardwareList on the SchedulersThread master
 * executor and are handed out as copies. The controller proxy is fetched lazily and dropped when
 * its binder dies.
 */
package com.xiaomi.dist.camera.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.xiaomi.dist.camera.kit.CameraController;
import com.xiaomi.dist.camera.kit.CameraViewState;
import com.xiaomi.dist.camera.kit.ICameraUsageStateCallback;
import com.xiaomi.dist.camera.kit.IRemoteCameraInfoCallback;
import com.xiaomi.dist.camera.kit.IRemoteCameraViewController;
import com.xiaomi.dist.camera.kit.IRemoteCameraViewStateCallback;
import com.xiaomi.dist.camera.view.utils.DebugUtils;
import com.xiaomi.dist.camera.view.utils.SchedulersThread;
import com.xiaomi.dist.camera.view.utils.ToastUtils;
import com.xiaomi.dist.common.DeviceType;
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.hardware.data.HardwareInfo;
import com.xiaomi.mirror.RemoteDeviceInfo;
import com.xiaomi.mirror.synergy.MiuiSynergySdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class CameraPickerModel implements CameraPickerContract.ICameraPickerModel {

    private static final String TAG = "CameraPickerModel";
    /**
     * Values wrapped in CameraViewState: init reports EXISTS to the controller and release reports
     * NOT_EXISTS.
     */
    private static final int CAMERA_PICKER_EXISTS = 1;
    private static final int CAMERA_PICKER_NOT_EXISTS = 0;

    private final Context mContext;
    private final CameraCallback mCameraCallBack;
    private final CameraController mCameraController;

    /**
     * Filtered camera list from the controller; cleared and refilled by updateHardwareList, and
     * read by openCamera and getHardwareList.
     */
    private final List<HardwareInfo> mNearbyHardwareList = new ArrayList<>();

    /**
     * Filled lazily by getRemoteCameraViewController and reset to null by mDeathRecipient, so the
     * next access fetches a new proxy.
     */
    private IRemoteCameraViewController mRemoteCameraViewController;

    /**
     * Devices from MiuiSynergySdk.queryRemoteDevices; left unchanged when that query returns null.
     */
    private final List<RemoteDeviceInfo> mSelmeLinDeviceList = new ArrayList<>();
    /**
     * Lets onError show its toast on the main thread, whatever thread the callback runs on.
     */
    private final Handler mHandler =  new Handler(Looper.getMainLooper());

    /**
     * Turns controller events into onConnectChange codes: loading 1, connected 2, composed connect
     * 4, disconnected 0, error -1; closeCamera adds 3.
     */
    private final IRemoteCameraViewStateCallback mRemoteCameraViewStateCallback = new IRemoteCameraViewStateCallback.Stub() {

        @Override
        public void onConnected(String deviceId, String dhId, boolean isComposedConnect) {
            Log.i(TAG, "onConnected remoteDeviceId=" + deviceId + ", dhId=" + dhId);
            if (isComposedConnect) {
                mCameraCallBack.onConnectChange(4, deviceId);
            } else {
                mCameraCallBack.onConnectChange(2, deviceId);
            }
        }

        @Override
        public void onDisconnected(String deviceId, String dhId, boolean isComposedDisconnect) {
            Log.i(TAG, "onDisconnected remoteDeviceId=" + deviceId + ", dhId=" + dhId);
            mCameraCallBack.onConnectChange(0, deviceId);
        }

        @Override
        public void onError(String deviceId, String dhId, int error, String msg, boolean isComposedError) {
            Log.i(TAG, "onError remoteDeviceId=" + deviceId + ", dhId=" + dhId +
                    ", code=" + error + ", reason=" + msg);
            mHandler.post(()->ToastUtils.showToast(mContext, ToastUtils.getMessage(mContext, error)));
            // Only the toast is posted; the -1 event goes to the callback directly on this
            // callback's own thread.
            mCameraCallBack.onConnectChange(-1, deviceId);
        }

        @Override
        public void onLoading(int current, String deviceId, String dhId, boolean isComposedLoad) {
            Log.i(TAG, "onLoading remoteDeviceId=" + deviceId + ", dhId=" + dhId);
            mCameraCallBack.onConnectChange(1, deviceId);
        }
    };
    private final IRemoteCameraInfoCallback mRemoteCameraInfoCallback = new IRemoteCameraInfoCallback.Stub() {
        @Override
        public void onCameraInfoChanged() {
            Log.i(TAG, "onCameraInfoChanged");
            updateHardwareList();
        }
    };
    private final ICameraUsageStateCallback mCameraUsageStateCallback = new ICameraUsageStateCallback.Stub() {
        @Override
        public void onUsageStateChanged(int oldState, int newState) {
            Log.i(TAG, "onUsageStateChanged oldState=" + oldState + ", newState=" + newState);
            // Only newState is passed on; oldState is just logged.
            mCameraCallBack.onUsageStateChanged(newState);
        }
    };

    /**
     * A found device triggers a full refresh, a lost device is first reported as disconnected (0)
     * and then refreshed, and onUpdate only logs.
     */
    private final MiuiSynergySdk.IRemoteDeviceListener mSelmeLinListener =
            new MiuiSynergySdk.IRemoteDeviceListener() {
                @Override
                public void onFound(String deviceId) {
                    Log.i(TAG, "mSelmeLinListener onFound: deviceId = " + deviceId);
                    updateHardwareList();
                }

                @Override
                public void onLost(String deviceId) {
                    Log.i(TAG, "mSelmeLinListener onLost: deviceId = " + deviceId);
                    mCameraCallBack.onConnectChange(0,
                            deviceId);
                    updateHardwareList();
                }

                @Override
                public void onUpdate(String deviceId) {
                    Log.i(TAG, "mSelmeLinListener onUpdate: deviceId = " + deviceId);
                }
            };

    /**
     * Drops the dead proxy so getRemoteCameraViewController asks again, then reruns init to
     * re-register callbacks and rebuild the lists.
     */
    private final IBinder.DeathRecipient mDeathRecipient = () -> {
        Log.i(TAG, "binderDied");
        mRemoteCameraViewController = null;
        init();
    };

    public CameraPickerModel(@NonNull Context context, @NonNull CameraCallback cameraCallBack) {
        mContext = Objects.requireNonNull(context);
        mCameraCallBack = Objects.requireNonNull(cameraCallBack);
        mCameraController = CameraController.getInstance(context);
    }

    /**
     * May return null when CameraController has no controller; every caller in this class checks
     * for null before use.
     */
    private IRemoteCameraViewController getRemoteCameraViewController() {
        if (mRemoteCameraViewController == null) {
            mRemoteCameraViewController = mCameraController.getRemoteCameraViewController();
        }
        return mRemoteCameraViewController;
    }

    @Override
    public void closeCamera(String remoteDeviceId, String dhId) {
        Log.i(TAG, "closeCamera, remoteDeviceId=" + remoteDeviceId);
        try {
            // The closing event (3) is reported before the remote call, so it is sent even when no
            // controller exists or the call throws.
            mCameraCallBack.onConnectChange(3, remoteDeviceId);
            IRemoteCameraViewController remoteCameraViewController = getRemoteCameraViewController();
            if (remoteCameraViewController != null) {
                remoteCameraViewController.closeCamera(remoteDeviceId, dhId);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "closeCamera error", e);
        }
    }

    @Override
    public List<HardwareInfo> getHardwareList() {
        // Returns a copy, so callers hold a snapshot that later clear-and-refill passes in
        // updateHardwareList do not change.
        return new CopyOnWriteArrayList<>(mNearbyHardwareList);
    }

    @Override
    public List<RemoteDeviceInfo> getSelmeLinDeviceList() {
        return new CopyOnWriteArrayList<>(mSelmeLinDeviceList);
    }

    @Override
    public void init() {
        Log.i(TAG, "init");
        // Added on the calling thread; the rest of the setup runs asynchronously, so the lists may
        // not be populated yet when init returns.
        mCameraController.addBinderDied(mDeathRecipient);

        SchedulersThread.getInstance().getmMasterThread().asExecutor().execute(() -> {
            mCameraController.addRemoteCameraViewCallback(mRemoteCameraInfoCallback,
                    mRemoteCameraViewStateCallback, mCameraUsageStateCallback);
            IRemoteCameraViewController remoteCameraViewController = getRemoteCameraViewController();
            if (remoteCameraViewController != null) {
                try {
                    remoteCameraViewController.setCameraViewState(new CameraViewState(CAMERA_PICKER_EXISTS));
                } catch (RemoteException e) {
                    Log.e("CameraPickerModel", "set camera view state error", e);
                }
            }

            // Registered before the first refresh, so any device found from here on triggers
            // another updateHardwareList.
            MiuiSynergySdk.getInstance().addRemoteDeviceListener(mContext, mSelmeLinListener);
            updateHardwareList();
        });
    }

    @Override
    public boolean isSupportCompose() {
        // Stays false when no controller is available or the remote call throws.
        boolean isSupport = false;
        try {
            IRemoteCameraViewController remoteCameraViewController = getRemoteCameraViewController();
            if (remoteCameraViewController != null) {
                isSupport = remoteCameraViewController.isSupportCompose();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "get support compose error", e);
        }
        Log.i(TAG, "isSupportCompose: " + isSupport);
        return isSupport;
    }

    @Override
    public void openCamera(String remoteDeviceId, String dhId, Bundle extra) {
        Log.i(TAG, "connectCamera, remoteDeviceId=" + remoteDeviceId);
        // Both failure paths report -1 for the requested device and make no remote call.
        if (mNearbyHardwareList.size() == 0) {
            Log.i(TAG, "connectCamera:error!!! hasn't can use device 1");
            mCameraCallBack.onConnectChange(-1, remoteDeviceId);
            return;
        }
        CopyOnWriteArrayList<HardwareInfo> hardwareList = new CopyOnWriteArrayList<>(mNearbyHardwareList);
        HardwareInfo mWillConnectHardware = null;
        // There is no break, so if several entries share the dhId the last match is used.
        for (HardwareInfo hardware : hardwareList) {
            if (hardware.getDhId().equals(dhId)) {
                mWillConnectHardware = hardware;
            }
        }
        if (mWillConnectHardware == null) {
            Log.i(TAG, "connectCamera:error!!! hasn't can use device 2");
            mCameraCallBack.onConnectChange(-1, remoteDeviceId);
            return;
        }

        // Loading (1) is reported before the remote open, and the open uses the matched entry's
        // deviceId rather than the remoteDeviceId argument.
        mCameraCallBack.onConnectChange(1, remoteDeviceId);
        Log.i(TAG, "connectCamera:start connect！");
        try {
            IRemoteCameraViewController remoteCameraViewController = getRemoteCameraViewController();
            if (remoteCameraViewController != null) {
                remoteCameraViewController.openCamera(mWillConnectHardware.getDeviceId(),
                        mWillConnectHardware.getDhId(), extra);
            }
        } catch (RemoteException e) {
            Log.e("CameraPickerModel", "openCamera error", e);
        }
    }

    @Override
    public void release() {
        Log.i(TAG, "release");
        IRemoteCameraViewController remoteCameraViewController = getRemoteCameraViewController();
        if (remoteCameraViewController != null) {
            try {
                // Sent before the callbacks are removed and before CameraController.release runs.
                remoteCameraViewController.setCameraViewState(new CameraViewState(CAMERA_PICKER_NOT_EXISTS));
            } catch (RemoteException e) {
                Log.e("CameraPickerModel", "set camera view state error", e);
            }
        }
        if (mCameraController != null) {
            mCameraController.removeRemoteCameraViewCallback(mRemoteCameraInfoCallback,
                    mRemoteCameraViewStateCallback, mCameraUsageStateCallback);
            mCameraController.removeBinderDied(mDeathRecipient);
            mCameraController.release();
        }

        MiuiSynergySdk.getInstance().removeRemoteDeviceListener(mContext, mSelmeLinListener);
    }

    public void updateHardwareList() {
        // Queries, filters and stores the camera list, refreshes the discovery list, then fires
        // onHardwareListChanged, all as one task on the master executor.
        SchedulersThread.getInstance().getmMasterThread().asExecutor().execute(() -> {
            List<HardwareInfo> hardwareInfoList = null;
            try {
                IRemoteCameraViewController remoteCameraViewController = getRemoteCameraViewController();
                // Without a controller it returns before touching either list and without
                // notifying the callback.
                if (remoteCameraViewController == null) {
                    return;
                }
                List<HardwareInfo> originalHardwareInfoList = remoteCameraViewController.getCameraList();
                Log.i(TAG, "getRemoteHardware originalHardwareInfoList=" + originalHardwareInfoList);
                // A null or empty result leaves hardwareInfoList null, so the list is simply
                // emptied below; for example, with debugging off, one phone entry and one PAD
                // entry leave only the phone entry.
                if (originalHardwareInfoList != null && originalHardwareInfoList.size() > 0) {
                    hardwareInfoList = new ArrayList<>();
                    // 数据处理
                    for (HardwareInfo hardwareInfo : originalHardwareInfoList) {
                        // 对于pad设备，如果不是调试版本，直接跳过
                        if (hardwareInfo.getDeviceType() == DeviceType.PAD.asIntType() && !DebugUtils.isDebugEnabled()) {
                            continue;
                        }
                        hardwareInfoList.add(hardwareInfo);
                    }
                }

                // Reached only when getCameraList returned; if it throws, the catch branch empties
                // the list instead.
                mNearbyHardwareList.clear();
                if (hardwareInfoList != null) {
                    mNearbyHardwareList.addAll(hardwareInfoList);
                }
            } catch (RemoteException e) {
                Log.e(TAG, "query camera error " + e.getMessage(), e);
                mNearbyHardwareList.clear();
            }

            // Also runs after a RemoteException, so the discovery list and the change notification
            // still go out.
            List<RemoteDeviceInfo> selmeLinDeviceList =
                    MiuiSynergySdk.getInstance().queryRemoteDevices(mContext, false);
            if (selmeLinDeviceList != null) {
                mSelmeLinDeviceList.clear();
                mSelmeLinDeviceList.addAll(selmeLinDeviceList);
            }

            // Fired once per refresh, including when the camera list ended up empty.
            mCameraCallBack.onHardwareListChanged();
        });
    }
}
