/*
 * Codes for a device's selection status: none, multi-selected, multi-unselected or
 * single-selected.
 */
package com.miui.miplay.audio;

public interface DeviceSelectStatus {
    int DEVICE_SELECT_STATUS_NONE = 0;

    int DEVICE_SELECT_STATUS_MULTI_SELECTED = 1;
    int DEVICE_SELECT_STATUS_MULTI_UN_SELECT = 2;
    int DEVICE_SELECT_STATUS_SINGLE_SELECT = 3;
}
