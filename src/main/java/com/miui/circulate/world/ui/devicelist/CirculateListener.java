/*
 * Callbacks for a circulation between a source and a target controller: start, success, fail and
 * result, plus changes to a group's members. Only the selection, media-change and device-added
 * callbacks have empty defaults, so implementers must supply the other five.
 */
package com.miui.circulate.world.ui.devicelist;

import ball.DeviceController;
import app.circulate.model.DeviceServicePair;

import java.util.List;

public interface CirculateListener {

    void onCirculateStart(DeviceController source, DeviceController target, List<DeviceController> targetDevices);

    void onCirculateSuccess(DeviceController source, DeviceController target, List<DeviceController> targetDevices);

    void onCirculateFail(DeviceController source, DeviceController target);

    default void onDeviceSelected(DeviceController item) {
    }

    default void onMediaChanged(DeviceServicePair pair) {
    }

    void onGroupChanged(DeviceController controller, List<DeviceController> removed);

    default void onDeviceAdded(DeviceController controller) {
    }

    void onCirculateResult(DeviceController source, DeviceController target);
}
