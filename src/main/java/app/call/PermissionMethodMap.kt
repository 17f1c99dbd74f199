/*
 * Serves as a Kotlin property delegate that builds, on first read, a map from method name to its
 * MethodCall handler.
 */
package app.call

import android.content.ContentProvider
import com.miui.circulate.world.permission.MethodCall
import kotlin.reflect.KProperty
import permission.PermissionProvider

internal class PermissionMethodMap(private val provider: ContentProvider) {

    // Holds DefaultHolder until the map is built on first access.
    private var methods: Any? = DefaultHolder.INSTANCE

    operator fun getValue(thisRef: Any?, property: KProperty<*>): Map<String, MethodCall> {
        // The field is compared against the sentinel, so the map and its PermissionProvider are
        // created once and then reused.
        if (methods == DefaultHolder.INSTANCE) {
            methods = mapOf(
                "check_permission" to PermissionProvider(provider.context)
            )
        }
        @Suppress("UNCHECKED_CAST")
        return methods as Map<String, MethodCall>
    }
}
