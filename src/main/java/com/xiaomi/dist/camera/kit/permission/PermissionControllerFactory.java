/*
 * Builds a CameraPermissionController and wraps it in CarPermissionController only when
 * UIModeUtils reports a car that is not a phone.
 */
package com.xiaomi.dist.camera.kit.permission;

import com.xiaomi.dist.utils.UIModeUtils;

public class PermissionControllerFactory {

    public static PermissionController create(PermissionController.Args args) {
        PermissionController controller = new CameraPermissionController(args);
        if (!UIModeUtils.isPhone(args.context) && UIModeUtils.isCar(args.context)) {
            controller = new CarPermissionController(controller);
        }
        return controller;
    }
}
