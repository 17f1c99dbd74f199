/*
 * Property delegate that builds, on first read, a map from method keys to MethodCall handlers for
 * a content provider; only the permission-check handler is registered.
 */
package com.miui.circulate.world.permission

import android.content.ContentProvider
import com.miui.circulate.world.permission.method.PermissionCheck
import kotlin.reflect.KProperty

/**
 * Sentinel meaning the map is not built yet, kept separate from null.
 */
private object UNINITIALIZED

class MethodInject(private val provider: ContentProvider) {
    private var _value: Any? = UNINITIALIZED

    operator fun getValue(thisRef: Any?, property: KProperty<*>): Map<String, MethodCall> {
        if (_value == UNINITIALIZED) {
            _value = mapOf(
                PermissionCheck.Key to PermissionCheck(provider.context)
            )
        }
        @Suppress("UNCHECKED_CAST")
        return _value as Map<String, MethodCall>
    }
}
