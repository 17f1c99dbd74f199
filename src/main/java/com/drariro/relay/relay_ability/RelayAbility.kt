/*
 * Declares the contract for a relay component: setup with a Context, BLE discovery at low or high
 * frequency, UWB positioning with results in a String-keyed map, relay start and end calls
 * returning SyncState, and listeners for device and playback-state events.
 */
package com.drariro.relay.relay_ability

import android.content.Context
import com.drariro.relay.datawrapper.UwbDeviceWrapper
import com.drariro.relay.kit.SyncState

interface RelayAbility {

    fun initialize(context: Context)

    fun isDiscovery(): Boolean
    fun startLowFrequencyBleDiscovery()
    fun startHighFrequencyBleDiscovery()
    fun stopDiscovery()

    /**
     * 开始定位设备
     */
    fun startUwbDiscovery()

    /**
     * 停止定位
     */
    fun stopUwbDiscovery()

    /**
     * 获取定位的设备信息
     */
    val devices: MutableMap<String, UwbDeviceWrapper>

    fun setBtFrequency(ids: Array<String>, type: Int): Int
    fun relayStart(id: String): SyncState
    fun relayEnd(id: String): SyncState
    fun doRelaySuccess()
    fun removeDeviceCallback(deviceCallback: DeviceCallback)
    fun addDeviceCallback(deviceCallback: DeviceCallback)
    fun getLocalMediaSessionPlaybackState()
    fun addPlaybackStateCallback(callback: PlaybackStateCallback)
    fun removePlaybackStateCallback(callback: PlaybackStateCallback)

    /**
     * 设置定位报警状态
     * @param start 是否开启报警
     */
    fun positioningAlert(start: Boolean)

    /**
     * onDeviceLost takes no argument, so a listener cannot tell from the call which device was
     * lost.
     */
    interface DeviceCallback {
        fun onDeviceFound(device: UwbDeviceWrapper)
        fun onDeviceUpdate(device: UwbDeviceWrapper)
        fun onDeviceLost()
    }

    interface PlaybackStateCallback {
        fun onPlaybackStateChanged(playbackState: Int)
    }
}
