package com.xiaomi.smarthome.control

import android.os.Bundle

/**
 * Answers a control-state call by method name.
 */
interface ControlCallHandler {
    fun call(method: String, bundle: Bundle?): Bundle?
}
