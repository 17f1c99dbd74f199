/*
 * Callback for remote host devices that are found, lost by hostId, or have changed fields.
 */
package com.miui.headset.runtime

interface RemoteHostDeviceListener {

    /**
     * 增加此远程设备
     */
    fun onFound(remoteHostDevice: RemoteHostDevice)

    /**
     * 移除此远程设备
     */
    fun onLost(hostId: String)

    /**
     * 远程设备某些字段发生改变
     */
    fun onUpdate(remoteHostDevice: RemoteHostDevice)
}
