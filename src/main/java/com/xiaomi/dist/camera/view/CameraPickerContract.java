/*
 * Groups the camera picker's contracts: the adapter holding DeviceHardwareInfo rows, a model that
 * works with HardwareInfo and RemoteDeviceInfo lists and opens or closes cameras by ip and id, a
 * presenter exposing DeviceHardwareInfo operations, and the view. Each layer has a nested callback
 * interface for the events it passes outward, and CameraPickerAdapter implements the adapter
 * contract.
 */
package com.xiaomi.dist.camera.view;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.xiaomi.dist.hardware.data.HardwareInfo;
import com.xiaomi.mirror.RemoteDeviceInfo;

import java.util.List;

public class CameraPickerContract {

    public interface ICameraPickerAdapter {
        void addItem(@NonNull DeviceHardwareInfo hardwareInfo);

        int findDeviceIndexById(String deviceId);

        DeviceHardwareInfo getHardwareInfo(int position);

        List<DeviceHardwareInfo> getHardwareList();

        void removeItem(@NonNull DeviceHardwareInfo hardwareInfo);

        void setItemClickListener(@NonNull ItemClickListener listener);

        /**
         * CameraPickerAdapter reports row taps as absolute adapter positions and button taps with
         * its COMPOSE_BUTTON and EXIT_COMPOSE_BUTTON codes.
         */
        interface ItemClickListener {
            // 1 means compose, 2 means exitCompose
            void onButtonClick(int type);

            void onItemClick(int position);
        }
    }

    public interface ICameraPickerModel {
        /**
         * Cameras are addressed by a device ip plus an id; openCamera also carries a Bundle of app
         * info.
         */
        void closeCamera(String ip, String id);

        List<HardwareInfo> getHardwareList();

        List<RemoteDeviceInfo> getSelmeLinDeviceList();

        void init();

        boolean isSupportCompose();

        void openCamera(String ip, String id, Bundle appInfo);

        void release();

        /**
         * Model events: connection changes per device id, changes to the hardware list, and the
         * opened camera id.
         */
        interface CameraCallback {
            void onConnectChange(int camera, String deviceId);

            void onHardwareListChanged();

            void onUsageStateChanged(int openCameraId);
        }
    }

    public interface ICameraPickerPresenter {

        void closeRemoteCamera(DeviceHardwareInfo deviceHardwareInfo);

        void composeRemoteCamera(DeviceHardwareInfo remoteCamera);

        int getCameraStatus(String ip);

        List<DeviceHardwareInfo> getDeviceHardwareList();

        void init();

        boolean isSupportCompose();

        void openRemoteCamera(DeviceHardwareInfo cameraDevice);

        void release();

        void setPresenterCallback(@NonNull PresenterCallback presenterCallback);

        /**
         * Presenter-side counterpart of the model callback, reporting a connect state and a usage
         * state.
         */
        interface PresenterCallback {
            void onConnectChange(int connectState, String deviceId);

            void onHardwareListChanged();

            void onUsageStateChanged(int usageState);
        }
    }

    public interface ICameraPickerView {
        /**
         * Takes the concrete CameraPickerPresenter class, not the ICameraPickerPresenter
         * interface.
         */
        void setPickerPresenter(@NonNull CameraPickerPresenter cameraPickerPresenter);

        void updateViewHeight(int itemHeight);

        /**
         * Events the view passes outward: usage state changes and a requested item height for the
         * height animation.
         */
        interface ViewCallback {
            void onUsageStateChanged(int usageState);

            void updateHeightAnim(int itemHeight);
        }
    }
}
