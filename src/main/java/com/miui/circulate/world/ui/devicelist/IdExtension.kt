/*
 * Extension properties for encrypting strings through Logger and looking up device ids
 * null-safely.
 */
package com.miui.circulate.world.ui.devicelist

import com.miui.circulate.api.log.Logger
import com.miui.circulate.api.service.CirculateDeviceInfo

val String.encrypt: String
    get() = Logger.encryptStr(this)

/**
 * A null receiver yields an empty string instead of null.
 */
val CirculateDeviceInfo?.deviceId: String
    get() = this?.let { DeviceIdHelper.getDeviceId(it) } ?: ""
