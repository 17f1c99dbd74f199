package com.xiaomi.dist.file.service.mount;

import com.xiaomi.continuity.netbus.DeviceType;
import com.xiaomi.dist.file.service.utils.Logger;

/**
 * The factory class of {@link IMountController}.
 */
public class MountControllerFactory {
    private static final String TAG = "MountControllerFactory";

    /**
     * Create {@link IMountController}.
     *
     * @param deviceType device type of remote device
     * @return {@link IMountController}
     */
    public static IMountController createMountController(int deviceType) {
        // Phones and pads get a single-root mount. Every other value, including unknown types,
        // uses the per-directory route controller.
        if (deviceType == DeviceType.PHONE.getType() || deviceType == DeviceType.PAD.getType()) {
            Logger.d(TAG, "start phone mount workflow");
            return new BasicMountController();
        } else {
            Logger.d(TAG, "start route mount workflow");
            return new RouteMountController();
        }
    }
}
