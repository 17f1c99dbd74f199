/*
 * Receives audio group changes: a device added to or removed from a group, and a group created
 * from single devices or split back into them. Every method does nothing by default, so
 * implementers override only the ones they need.
 */
package com.miui.circulate.world.ui.devicelist;

import com.miui.circulate.world.controller.impl.DeviceController;

import java.util.List;

public interface ViewOperationCallback {
    default void onAudioAddToGroup(DeviceController group, DeviceController newAdded) {

    }

    default void onAudioRemoveFromGroup(DeviceController group, DeviceController remove) {

    }

    default void onAudioGroupDestroy(DeviceController group, DeviceController routeTarget, List<DeviceController> toSingle) {

    }

    default void onAudioGroupCreate(DeviceController group, DeviceController routeTarget, List<DeviceController> toGroup) {

    }
}
