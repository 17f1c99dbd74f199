/*
 * Besides the paired queries, it adds initialization, a relay-support flag and callback
 * registration. ActivationListener lets a receiver take the six ActivateCallback events under
 * other names, and setListener and removeListener simply add or remove it as an ActivateCallback.
 */
package com.drariro.relay.relay_activation

import android.content.Context

/**
 * Combines the connectivity, interactive, movement, session, Bluetooth, location and incognito
 * interfaces. Changes are reported through ActivateCallback.
 *
 * The same queries also stand under the connection, frequency, location, activation, readiness,
 * BLE and ranging names; each of those hands on to its twin above.
 */
interface RelayActivation
    : IConnectivity,
    IInteractive,
    IMovement,
    ISessionState,
    IBluetooth,
    ILocation,
    IIncognito,
    Connectable,
    HighFrequencyCapable,
    LocationCapable,
    ActivationCheck,
    ConnectionCheck,
    BleRangingCapable,
    RangingControl {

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

    // init only forwards to initialize, so implementers supply initialize and callers may use
    // either name.
    fun init(context: Context) = initialize(context)

    // The forwarding is not by matching names: interactive goes to onPowerChanged, network to
    // onUwbChanged, music to onWifiChanged, Bluetooth to onBleChanged, location to onBtChanged and
    // movement to onLocationChanged.
    interface ActivationListener : ActivateCallback {
        fun onPowerChanged(isPowerOn: Boolean)

        fun onBleChanged(isBleOn: Boolean)

        fun onWifiChanged(isWifiOn: Boolean)

        fun onBtChanged(isBtOn: Boolean)

        fun onUwbChanged(isUwbOn: Boolean)

        fun onLocationChanged(isLocationOn: Boolean)

        override fun onInteractiveChanged(isInteractive: Boolean) = onPowerChanged(isInteractive)

        override fun onNetworkChanged(isAvailable: Boolean) = onUwbChanged(isAvailable)

        override fun onMusicActiveChanged(isMusicActive: Boolean) = onWifiChanged(isMusicActive)

        override fun onBluetoothStateChanged(isBluetoothStateOn: Boolean) = onBleChanged(isBluetoothStateOn)

        override fun onLocationStateChanged(isLocationStateOn: Boolean) = onBtChanged(isLocationStateOn)

        override fun onMovementChanged(isMotion: Boolean) = onLocationChanged(isMotion)
    }

    fun setListener(listener: ActivationListener) = addActivateCallback(listener)

    fun removeListener(listener: ActivationListener) = removeActivateCallback(listener)

    // isEnabled gives the same answer as supportRelayNext.
    fun isEnabled(): Boolean = supportRelayNext()

    override fun isHighFrequency(): Boolean = isInteractive()

    override fun isLocating(): Boolean = isMoving()

    override fun isActivated(): Boolean = isMusicActive()

    override fun isReady(): Boolean = isBluetoothStateOn()

    // deviceId is passed on unchanged as the Bluetooth address for isConnectedByBtAddress.
    override fun isDeviceSupported(deviceId: String): Boolean = isConnectedByBtAddress(deviceId)

    override fun isBleRanging(): Boolean = isLocationStateOn()

    // startRanging and stopRanging show or reset the incognito alert, and isPositioning returns
    // hasShowIncognitoAlert.
    override fun startRanging() = showIncognitoAlert()

    override fun isRanging(): Boolean = isIncognitoOn()

    override fun stopRanging() = resetIncognitoAlert()

    override fun isPositioning(): Boolean = hasShowIncognitoAlert

}
