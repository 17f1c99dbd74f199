/*
 * Forwards both calls unchanged to the wrapped controller and adds no behaviour of its own, so the
 * wrapped controller's flow applies as is.
 */
package com.xiaomi.dist.camera.kit.permission;

public class CarPermissionController implements PermissionController {

    public final PermissionController controller;

    public CarPermissionController(PermissionController controller) {
        this.controller = controller;
    }

    @Override
    public final void requestPermission() {
        controller.requestPermission();
    }

    @Override
    public final void cancelPermission() {
        controller.cancelPermission();
    }
}
