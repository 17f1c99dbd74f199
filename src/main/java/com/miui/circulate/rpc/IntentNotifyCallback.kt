/*
 * Callback that receives an intent payload from the device named by deviceId.
 */
package com.miui.circulate.rpc

import android.content.Intent

interface IntentNotifyCallback {
    fun onNotify(deviceId: String, data: Intent)
}
