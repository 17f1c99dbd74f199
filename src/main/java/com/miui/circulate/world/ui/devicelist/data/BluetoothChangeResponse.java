/*
 * Holds three lists: device controllers to remove, device controllers to add, and media content
 * controllers to move to the local phone.
 */
package com.miui.circulate.world.ui.devicelist.data;

import com.miui.circulate.world.controller.impl.DeviceController;
import com.miui.circulate.world.controller.impl.MediaContentController;

import java.util.List;

public class BluetoothChangeResponse {
    public final List<DeviceController> toRemove;
    public final List<DeviceController> newAdd;
    public final List<MediaContentController> toLocalPhone;

    public BluetoothChangeResponse(

            List<DeviceController> toRemove,
            List<DeviceController> newAdd,
            List<MediaContentController> toLocalPhone) {
        // All three lists are stored by reference, without copying or null checks.
        this.toRemove = toRemove;
        this.newAdd = newAdd;
        this.toLocalPhone = toLocalPhone;
    }
}
