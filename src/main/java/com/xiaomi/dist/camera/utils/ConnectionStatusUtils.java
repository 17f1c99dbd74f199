/*
 * Pushes camera connection states to the system status bar as device icons. Both public entry
 * points translate the caller's device type into the status bar's numbering with mapDeviceType.
 * They then build a ConnectionStatus tagged "virtual_camera" and hand it to a new
 * StatusBarController. On releases before Android 11 (R) both do nothing.
 */
package com.xiaomi.dist.camera.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.xiaomi.dist.hardware.data.HardwareInfo;
import com.xiaomi.dist.statusbar.ConnectionStatus;
import com.xiaomi.dist.statusbar.StatusBarController;

/**
 * 摄像头连接状态显示工具类。
 */
public final class ConnectionStatusUtils {
    /**
     * Status bar device codes that mapDeviceType returns for the three inputs it renumbers.
     */
    private static final int STATUS_BAR_DEVICE_TYPE_AUTOMOTIVE = 5;
    private static final int STATUS_BAR_DEVICE_TYPE_GLASSES = 11;
    private static final int STATUS_BAR_DEVICE_TYPE_IOT_CAMERA = 12;

    private ConnectionStatusUtils() {
    }

    /**
     * Maps a device type to the status bar's code: 8 becomes 5, 18 becomes 11 and 10 becomes 12.
     * Every other value outside 1 to 4, including 0 and negatives, becomes 0; for example an input
     * of 10 returns 12 and an input of 6 returns 0.
     */
    public static int mapDeviceType(int type) {
        // device types 1 to 4 are passed through unchanged
        if (type >= 1 && type <= 4) {
            return type;
        }
        if (type == 8) {
            return STATUS_BAR_DEVICE_TYPE_AUTOMOTIVE;
        }
        if (type == 18) {
            return STATUS_BAR_DEVICE_TYPE_GLASSES;
        }
        if (type == 10) {
            return STATUS_BAR_DEVICE_TYPE_IOT_CAMERA;
        }
        return 0;
    }

    /**
     * 显示设备连接状态图标(附带设备名)。
     *
     * @param context          Context
     * @param hardwareInfo     HardwareInfo
     * @param connectionStatus 连接状态
     */
    public static void showHardwareIcon(@NonNull Context context, @NonNull HardwareInfo hardwareInfo,
                                        int connectionStatus) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
            return;
        }
        // The type name passed below is derived from the mapped code, not the raw type, so an
        // unmapped type gets whatever name getDeviceTypeName gives for 0.
        int statusBarDeviceType = mapDeviceType(hardwareInfo.getDeviceType());
        ConnectionStatus status = new ConnectionStatus(hardwareInfo.getDeviceId(),
            hardwareInfo.getDeviceName(), statusBarDeviceType,
            ConnectionStatus.getDeviceTypeName(statusBarDeviceType),
            connectionStatus, "virtual_camera");
        new StatusBarController(context).updateDeviceIcon(status);
    }

    /**
     * 显示设备连接状态图标, 不附带设备名创建。
     *
     * @param context          Context
     * @param secondDeviceId   设备id
     * @param secondDeviceType 设备类型
     * @param connectionStatus 连接状态
     */
    public static void showDeviceIcon(@NonNull Context context, @NonNull String secondDeviceId, int secondDeviceType,
                                      int connectionStatus) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
            return;
        }
        int statusBarDeviceType = mapDeviceType(secondDeviceType);
        // The device name is left empty here, unlike showHardwareIcon, which takes it from the
        // HardwareInfo.
        ConnectionStatus status = new ConnectionStatus(secondDeviceId, "", statusBarDeviceType,
            ConnectionStatus.getDeviceTypeName(statusBarDeviceType), connectionStatus, "virtual_camera");
        new StatusBarController(context).updateDeviceIcon(status);
    }
}
