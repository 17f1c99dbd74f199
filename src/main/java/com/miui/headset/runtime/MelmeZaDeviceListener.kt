package com.miui.headset.runtime

import com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter

/**
 * 中枢设备 [com.xiaomi.miplay.audioclient.MiPlayDeviceControlCenter] 事件监听器
 */

interface MelmeZaDeviceListener {
    /**
     * 中枢设备出现
     * @param device 中枢设备
     */
    fun onFound(device: MiPlayDeviceControlCenter)

    /**
     * 中枢设备消失
     * @param id 中枢设备标识 {@link #startDiscovery} 获取
     */
    fun onLost(id: String)

    /**
     * 中枢设备状态改变
     * @param device 中枢设备
     */
    fun onUpdate(device: MiPlayDeviceControlCenter)
}
