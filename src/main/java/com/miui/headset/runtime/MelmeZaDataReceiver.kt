package com.miui.headset.runtime

/**
 * 中枢设备耳机数据回调
 */
fun interface MelmeZaDataReceiver {
    /**
     * @param uuid 中枢设备标识 {@link #startDiscovery} 获取
     * @param headSetData 中枢设备发送过来的数据
     */
    fun onReceive(uuid: String, headSetData: ByteArray)
}
