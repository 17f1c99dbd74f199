/*
 * Mediates between a CameraPickerView and a CameraPickerModel: it builds the model with its own
 * CameraCallback and registers itself on the view. Model events update a per-device status map and
 * are relayed to the PresenterCallback, connection and list changes through the view's post and
 * usage changes directly. getDeviceHardwareList filters the model's raw camera list into
 * DeviceHardwareInfo entries by device type, the SelmeLin device list and the debug flag. Open,
 * compose and close requests reset or consult the status map before delegating to the model.
 * setPresenterCallback has to be called before init, because the posted relays use the callback
 * without a null check.
 */
package com.xiaomi.dist.camera.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.xiaomi.dist.camera.view.utils.DebugUtils;
import com.xiaomi.dist.camera.view.utils.MisMethodUtils;
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.hardware.data.HardwareInfo;
import com.xiaomi.dist.utils.UIModeUtils;
import com.xiaomi.mirror.RemoteDeviceInfo;

import com.xiaomi.dist.camera.utils.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class CameraPickerPresenter implements CameraPickerContract.ICameraPickerPresenter {

    private static final String TAG = "CameraPickerPresenter";
    private final Context mContext;
    private final CameraPickerModel mPickerModel;
    private final CameraPickerView mPickerView;

    /**
     * Status per device id as set in onConnectChange; an absent id reads as 0.
     */
    private final Map<String, Integer> mCameraStatusMap = new HashMap<>();
    private PresenterCallback mPresenterCallback;

    /**
     * Cached by onHardwareListChanged, so isSupportCompose makes no remote call.
     */
    private boolean mIsSupportCompose = false;

    public CameraPickerPresenter(@NonNull Context context, @NonNull CameraPickerView pickerView) {
        mContext = context.getApplicationContext();
        mPickerView = pickerView;
        mPickerModel = new CameraPickerModel(context, mCameraCallback);
        mPickerView.setPickerPresenter(this);
    }

    /**
     * Each non-null entry starts ignored: type 8 is decided by setCarHardwareInfoState, types 10
     * and 18 are shown, and any other type is shown only when isIgnoreDeviceMatch is false and its
     * deviceId matches a SelmeLin device id; debug mode shows all. Example: a type 2 entry stays
     * hidden, while a type 5 entry whose id is in the SelmeLin list is shown.
     */
    private List<DeviceHardwareInfo> createHardwareInfoList(List<HardwareInfo> hardwareInfoList) {
        Log.i(TAG, "createHardwareInfoList");
        List<DeviceHardwareInfo> allDevices = new ArrayList<>();
        List<RemoteDeviceInfo> selmeLinDevices = mPickerModel.getSelmeLinDeviceList();
        if (selmeLinDevices != null) {
            Log.i(TAG, "createHardwareInfoList, RemoteDeviceInfo " +
                    (selmeLinDevices.stream().map(RemoteDeviceInfo::getId).collect(Collectors.toList())));
        }
        for (int i = 0, size = hardwareInfoList.size(); i < size; i++) {
            HardwareInfo hardwareInfo = hardwareInfoList.get(i);
            if (hardwareInfo == null) {
                continue;
            }

            boolean ignored = true;
            // Also true when the SelmeLin list is null, which hides every entry that depends on
            // it.
            boolean notSelmeLinDevice = selmeLinDevices == null || selmeLinDevices.stream()
                    .noneMatch(device -> TextUtils.equals(device.getId(), hardwareInfo.getDeviceId()));

            if (hardwareInfo.getDeviceType() == 8) {
                ignored = setCarHardwareInfoState(hardwareInfo);
            } else if (hardwareInfo.getDeviceType() == 10 ||
                    hardwareInfo.getDeviceType() == 18) {
                ignored = false;
            } else {
                if (!isIgnoreDeviceMatch(hardwareInfo)) {
                    Log.d(TAG, "ignore");
                    ignored = notSelmeLinDevice;
                }
            }

            /*----------begin debug--------------*/
            if (DebugUtils.isDebugEnabled()) {
                ignored = false;
            }
            /*----------end debug--------------*/

            if (!ignored) {
                DeviceHardwareInfo newHardwareInfo = new DeviceHardwareInfo(hardwareInfo.getDeviceName(),
                            hardwareInfo.getDeviceId(), hardwareInfo.getDhId(), hardwareInfo.getDhProperty(),
                            hardwareInfo.getDeviceType(), false, 0, 0);

                // Type 8 names are wrapped in the car_device_camera_name string.
                if (newHardwareInfo.getDeviceType() == 8) {
                    newHardwareInfo.setDeviceName(mPickerView.getResources().getString(
                        R.string.car_device_camera_name, newHardwareInfo.getDeviceName()));
                }
                allDevices.add(newHardwareInfo);
            }
        }
        return allDevices;
    }

    private final CameraPickerContract.ICameraPickerModel.CameraCallback mCameraCallback =
            new CameraPickerContract.ICameraPickerModel.CameraCallback() {
        @Override
        public void onConnectChange(int type, String remoteDeviceId) {
            Log.i(TAG, "receive event, connectType:" + type + ", remoteDeviceId:" + remoteDeviceId);
            // Maps model codes to statuses: 1 becomes 3, 2 becomes 1, 4 stays 4, and anything
            // else, including -1 and the close event 3, becomes 0.
            switch (type) {
                case 1:
                    mCameraStatusMap.put(remoteDeviceId, 3);
                    break;
                case 2:
                    mCameraStatusMap.put(remoteDeviceId, 1);
                    break;
                case 4:
                    mCameraStatusMap.put(remoteDeviceId, 4);
                    break;
                default:
                    mCameraStatusMap.put(remoteDeviceId, 0);
                    break;
            }
            // The map is updated on the calling thread; only the PresenterCallback call is posted
            // to the view.
            mPickerView.post(() -> {
                mPresenterCallback.onConnectChange(type, remoteDeviceId);
            });
        }

        @Override
        public void onHardwareListChanged() {
            Log.i(TAG, "onHardwareListChanged");
            // 获取是否支持合成
            mIsSupportCompose = mPickerModel.isSupportCompose();
            mPickerView.post(() -> {
                mPresenterCallback.onHardwareListChanged();
            });
        }

        @Override
        public void onUsageStateChanged(int state) {
            Log.i(TAG, "onUsageStateChanged state:" + state);
            // Usage state 0 drops every recorded status.
            if (state == 0) {
                mCameraStatusMap.clear();
            }
            if (mPresenterCallback != null) {
                mPresenterCallback.onUsageStateChanged(state);
            }
        }
    };

    private boolean isIgnoreDeviceMatch(HardwareInfo hardwareInfo) {
        boolean ignored = false;
        // Type 1 matches only on a phone, type 2 on any device; a match keeps the entry hidden in
        // createHardwareInfoList.
        if (UIModeUtils.isPhone(mContext) && hardwareInfo.getDeviceType() == 1) {
            ignored = true;
        }
        if (hardwareInfo.getDeviceType() == 2) {
            ignored = true;
        }
        return ignored;
    }

    private boolean setCarHardwareInfoState(HardwareInfo hardwareInfo) {
        // A true result means the entry is ignored. A tablet hides all cars; otherwise a car is
        // hidden unless checkMisLyraConn passes.
        if (Build.isTablet) {
            return true;
        } else {
            return !MisMethodUtils.checkMisLyraConn(mPickerView.getContext(), "adv", hardwareInfo.getDeviceId());
        }
    }

    /**
     * True means the car lacks that connection. Unlike setCarHardwareInfoState, the tablet flag
     * is not consulted here.
     */
    public boolean checkCarHardwareInfo(DeviceHardwareInfo deviceInfo) {
        if (deviceInfo.getDeviceType() == 8) {
            return !MisMethodUtils.checkMisLyraConn(mPickerView.getContext(), "adv", deviceInfo.getDeviceId());
        } else {
            return false;
        }
    }

    @Override
    public void closeRemoteCamera(DeviceHardwareInfo deviceInfo) {
        if (deviceInfo == null) {
            return;
        }

        // Only statuses 1, 3 and 4 lead to a close; an unknown device counts as 0 and nothing is
        // sent.
        Integer cameraStatus = mCameraStatusMap.get(deviceInfo.getDeviceId());
        if (cameraStatus == null) {
            cameraStatus = 0;
        }
        Log.i(TAG, "closeRemoteCamera, cameraStatus=" + cameraStatus);
        if (cameraStatus == 1 || cameraStatus == 3
                || cameraStatus == 4) {
            // Clears every status before closing; the model then reports 3, which onConnectChange
            // stores as 0.
            mCameraStatusMap.clear();
            mPickerModel.closeCamera(deviceInfo.getDeviceId(), deviceInfo.getDhId());
        }
    }

    @Override
    public void composeRemoteCamera(DeviceHardwareInfo deviceInfo) {
        if (deviceInfo == null) {
            return;
        }
        // Clears all statuses first; the model's next event for the device sets the new one.
        mCameraStatusMap.clear();
        Bundle extra = new Bundle();
        // Same path as openRemoteCamera, with this flag added to the extras passed to the
        // controller.
        extra.putBoolean("key_open_camera_compose", true);
        mPickerModel.openCamera(deviceInfo.getDeviceId(), deviceInfo.getDhId(), extra);
    }

    @Override
    public int getCameraStatus(String deviceId) {
        Integer status = mCameraStatusMap.get(deviceId);
        if (status == null) {
            return 0;
        } else {
            return status;
        }
    }

    @Override
    public List<DeviceHardwareInfo> getDeviceHardwareList() {
        List<DeviceHardwareInfo> deviceHardwareInfoList = createHardwareInfoList(mPickerModel.getHardwareList());
        Log.i(TAG, "deviceHardwareList: " + deviceHardwareInfoList);
        return deviceHardwareInfoList;
    }

    @Override
    public void init() {
        mPickerModel.init();
    }

    // 是否支持合成
    @Override
    public boolean isSupportCompose() {
        return mIsSupportCompose;
    }

    @Override
    public void openRemoteCamera(DeviceHardwareInfo deviceInfo) {
        if (deviceInfo == null) {
            return;
        }
        mCameraStatusMap.clear();
        mPickerModel.openCamera(deviceInfo.getDeviceId(), deviceInfo.getDhId(), null);
    }

    @Override
    public void release() {
        mPickerModel.release();
    }

    @Override
    public void setPresenterCallback(@NonNull PresenterCallback callback) {
        mPresenterCallback = callback;
    }
}
