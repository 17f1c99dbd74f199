package com.xiaomi.continuity.netbus;

import androidx.annotation.NonNull;

/**
 * The DeviceInfoV2 callbacks unwrap to the DeviceInfo versions by default, so an implementer of
 * only the DeviceInfo methods receives both kinds.
 */
public interface DiscoveryListener extends IExecutor {

    /**
     * Invoked by Discovery when a device is discovered and its device info is ready.
     *
     * @param deviceId UUID of device to be searched
     * @param deviceInfo information about the remote device.
     */
    void onDeviceFound(@NonNull String deviceId, @NonNull DeviceInfo deviceInfo);

    /**
     * Invoked by Discovery when the device information is ready the first time or changed.
     *
     * <p>Note: This callback may be called before onDeviceFound().
     *
     * @param deviceId UUID of the device
     * @param changedFields bit flags of the changed fields
     * @param deviceInfo information about the remote device.
     */
    void onDeviceInfoChanged(@NonNull String deviceId, int changedFields,
                             @NonNull DeviceInfo deviceInfo);

    /**
     * When a device becomes offline, this method will be invoked.
     *
     * @param deviceId UUID of device removed
     * @param deviceInfo information about the remote device.
     */
    void onDeviceLost(@NonNull String deviceId, @NonNull DeviceInfo deviceInfo);

    /**
     * Invoked when a voting process receive data from the initiator.
     *
     * @param deviceId UUID of the voting participants
     * @param peerId   UUID of the voting initiator
     * @param data Data to be sent from the voting initiator to the voting receiver.
     */
    void onReceiveData(@NonNull String deviceId, @NonNull String peerId,
                       @NonNull DiscoveryData data);

    /**
     * Invoked when the position information of the pair device is updated.
     *
     * @param deviceId Own device uuid
     * @param peerId Pair device uuid
     * @param positionInfo devicePositionInfo
     */
    default void onDevicePositionChanged(@NonNull String deviceId, @NonNull String peerId,
                                         @NonNull DevicePositionInfo positionInfo) {}

    /**
     * Forwards to {@link #onDeviceFound(String, DeviceInfo)} by default.
     */
    default void onDeviceFound(@NonNull String deviceId, @NonNull DeviceInfoV2 deviceInfo) {
        // Overriding this V2 method stops the forwarding; the DeviceInfo version is then not
        // called for these events.
        onDeviceFound(deviceId, deviceInfo.getDeviceInfo());
    }

    /**
     * Forwards to {@link #onDeviceLost(String, DeviceInfo)} by default.
     */
    default void onDeviceLost(@NonNull String deviceId, @NonNull DeviceInfoV2 deviceInfo) {
        onDeviceLost(deviceId, deviceInfo.getDeviceInfo());
    }

    /**
     * Invoked by Discovery when the device information is ready the first time or changed.
     *
     * <p>Note: This callback may be called before onDeviceFound().
     *
     * @param deviceId UUID of the device
     * @param changedFields bit flags of the changed fields
     * @param deviceInfo information about the remote device.
     */
    default void onDeviceInfoChanged(@NonNull String deviceId, int changedFields,
                             @NonNull DeviceInfoV2 deviceInfo) {
        // 0x200 alone is not forwarded; otherwise that bit is cleared before forwarding
        if (changedFields == 0x200) {
            return;
        }
        // Worked example: 0x201 is forwarded as 0x001, and 0 is forwarded as 0.
        onDeviceInfoChanged(deviceId,
                changedFields & ~0x200,
                deviceInfo.getDeviceInfo());
    }

    /**
     * Check whether this Listener has the feature or not.
     *
     * @param feature feature string defined by ContinuityFeature.
     * @return {@code true} if this Listener has the feature, {@code false} if not.
     */
    default boolean hasFeature(String feature) {
        // A listener reports no features unless it overrides this method.
        return false;
    }
}
