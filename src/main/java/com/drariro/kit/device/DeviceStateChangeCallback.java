package com.drariro.kit.device;

/**
 * Device state change listener handed to {@link DeviceManager#setDeviceStateChangeListener}; the
 * native device manager calls it, so it has no members of its own here.
 */
public interface DeviceStateChangeCallback {
}
