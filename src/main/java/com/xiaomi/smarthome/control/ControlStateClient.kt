/*
 * Passes each control call straight to one content provider through the context's content resolver
 * and returns the provider's reply bundle.
 */
package com.xiaomi.smarthome.control

import android.content.Context
import android.net.Uri
import android.os.Bundle

/**
 * 控制状态 ContentProvider 客户端
 */
class ControlStateClient(private val context: Context) : ControlCallHandler {

    private val stateUri = Uri.parse("content://com.xiaomi.smarthome.control_state")


    override fun call(method: String, bundle: Bundle?): Bundle? {
        return context.contentResolver.call(stateUri, method, "", bundle)
    }
}
