package com.miui.headset.runtime

/**
 * 代表远程设备
 * @param hostId 远程设备唯一id
 * @param displayName 远程设备展示名
 * @param platform 远程设备对应的平台，如手机、pad等
 */
data class RemoteHostDevice(
    val hostId: String,
    val displayName: String,
    val platform: Platform
)
