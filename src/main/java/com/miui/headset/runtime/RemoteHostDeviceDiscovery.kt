/*
 * Describes a source of remote host devices of a concrete type Device. Discovery is started and
 * stopped, listeners are registered for device changes, and the factory turns each Device into a
 * RemoteHostDevice.
 */
package com.miui.headset.runtime

interface RemoteHostDeviceDiscovery<Device> {

    /**
     * 将具体设备[Device]转换成[RemoteHostDevice]的工厂
     */
    val provideRemoteHostDeviceFactory: RemoteHostDeviceFactory<Device>

    /**
     * 开启设备发现
     */
    fun startDiscovery()

    /**
     * 结束设备发现
     */
    fun stopDiscovery()

    fun addRemoteHostDeviceListener(remoteHostDeviceListener: RemoteHostDeviceListener)

    fun removeRemoteHostDeviceListener(remoteHostDeviceListener: RemoteHostDeviceListener)

    /**
     * 查询所有远程设备
     */
    fun queryAllRemoteHostDevices(): List<RemoteHostDevice>

}
