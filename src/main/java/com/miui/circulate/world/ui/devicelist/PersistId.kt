/*
 * Device id with optional MAC; data class gives value-based equality.
 */
package com.miui.circulate.world.ui.devicelist

data class PersistId(val deviceId: String, val mac: String?)
