/*
 * Handler for one provider call, mapping an argument and extras to a result Bundle.
 */
package com.miui.circulate.world.permission

import android.os.Bundle

interface MethodCall {
    fun call(arg: String?, extras: Bundle?): Bundle?
}
