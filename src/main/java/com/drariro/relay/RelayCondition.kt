/*
 * Gives each ranging state its rule for moving up to the next, finer stage or falling back to the
 * previous one. Each rule hands its yes/no answer to the caller's callback instead of returning
 * it.
 */
package com.drariro.relay

import com.drariro.relay.RelayConstant.FREQUENCY_CHANGE_RSSI_THRESHOLD
import com.drariro.relay.RelayConstant.UWB_DISCOVERY_DISTANCE_THRESHOLD
import com.drariro.relay.RelayConstant.UWB_DISCOVERY_RSSI_THRESHOLD
import com.drariro.relay.state.BleRangingStateImpl
import com.drariro.relay.state.HighFrequencyBleRangingStateImpl
import com.drariro.relay.state.PositioningStateImpl

/**
 * Promotes once RSSI is -75 or stronger, e.g. -70 promotes while -80 does not.
 */
internal fun BleRangingStateImpl.bleRangePromoteNextIfNeed(
    rssi: Int,
    blockIfNeed: (promoteNext: Boolean) -> Unit
) = blockIfNeed(rssi >= FREQUENCY_CHANGE_RSSI_THRESHOLD)

/**
 * Revokes whenever relayActivation reports no support for the next stage.
 */
internal fun BleRangingStateImpl.bleRangeRevokePreviousIfNeed(
    blockIfNeed: (revokePrevious: Boolean) -> Unit
) = blockIfNeed(!relayActivation.supportRelayNext())


/**
 * Uses -50, stricter than the -75 that promoted into this stage.
 */
internal fun HighFrequencyBleRangingStateImpl.highFrequencyBleRangePromoteNextIfNeed(
    rssi: Int,
    blockIfNeed: (promoteNext: Boolean) -> Unit
) = blockIfNeed(rssi >= UWB_DISCOVERY_RSSI_THRESHOLD)

internal fun HighFrequencyBleRangingStateImpl.highFrequencyBleRangeRevokePreviousIfNeed(
    blockIfNeed: (revokePrevious: Boolean) -> Unit
) {
    // Stays (false) as soon as any tracked BLE device is at or above -75; it revokes only when
    // every device is weaker or the map is empty.
    for ((_, device) in rangeDataSource.bleRangeDataSource.bleDevices) {
        if (device.rssi >= FREQUENCY_CHANGE_RSSI_THRESHOLD) {
            return blockIfNeed(false)
        }
    }
    return blockIfNeed(true)
}

internal fun PositioningStateImpl.positioningRevokePreviousIfNeed(
    blockIfNeed: (revokePrevious: Boolean) -> Unit
) {
    // Only adapted distances count, so a raw reading not yet reduced by the offset cannot hold
    // this state; e.g. adapted 480 is under 500 and stays, while an empty map revokes.
    if (rangeDataSource.uwbRangeDataSource.uwbDevices.values.any { device ->
            device.distanceAdapted &&
                    device.distance < UWB_DISCOVERY_DISTANCE_THRESHOLD
        }) {
        return blockIfNeed(false)
    }
    return blockIfNeed(true)
}
