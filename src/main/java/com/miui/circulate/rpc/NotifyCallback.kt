/*
 * Callback that receives a status code from the device named by deviceId.
 */
package com.miui.circulate.rpc

interface NotifyCallback {
    fun onNotify(deviceId: String, statusCode: Int)
}
