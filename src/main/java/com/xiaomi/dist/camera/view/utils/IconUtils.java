/*
 * Maps an integer device type code to the drawable id shown for that device.
 */
package com.xiaomi.dist.camera.view.utils;

import com.xiaomi.dist.camera.view.R;

/**
 * 图标工具类
 */
public class IconUtils {

    /**
     * 获取图标
     *
     * @param deviceType 设备类型
     * @return 图标
     */
    public static int getImageIcon(int deviceType) {
        switch (deviceType) {
            case 18:
                return R.drawable.camera_device_glasses;
            case 8:
                return R.drawable.camera_device_car;
            case 1:
                return  R.drawable.camera_device_phone;
            case 2:
                return  R.drawable.camera_device_pad;
            case 10:
                return  R.drawable.camera_device_iot_camera;
            // Unmatched codes return -1, which is not a resource id, so callers must check for it
            // before loading a drawable.
            default:
                return -1;
        }
    }
}
