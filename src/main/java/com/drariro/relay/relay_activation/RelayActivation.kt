package com.drariro.relay.relay_activation

import android.content.Context

/**
 * Combines the connectivity, interactive, movement, session, Bluetooth, location and incognito
 * interfaces. Changes are reported through ActivateCallback.
 */
interface RelayActivation
    : IConnectivity,
    IInteractive,
    IMovement,
    ISessionState,
    IBluetooth,
    ILocation,
    IIncognito {

    interface ActivateCallback {

        /**
         * network 状态
         */
        fun onNetworkChanged(isAvailable: Boolean)

        /**
         * 设备 Interactive 状态
         */
        fun onInteractiveChanged(isInteractive: Boolean)

        /**
         * 设备是否移动状态
         */
        fun onMovementChanged(isMotion: Boolean)

        /**
         * 是否活跃状态
         */
        fun onMusicActiveChanged(isMusicActive: Boolean)

        /**
         * 是否蓝牙开启
         */
        fun onBluetoothStateChanged(isBluetoothStateOn: Boolean)

        /**
         * 是否定位状态开启
         */
        fun onLocationStateChanged(isLocationStateOn: Boolean)

    }

    /**
     * 是否支持自动接力
     */
    fun supportRelayNext(): Boolean

    fun initialize(context: Context)

    fun addActivateCallback(activateCallback:ActivateCallback)

    fun removeActivateCallback(activateCallback:ActivateCallback)

}
