/*
 * Lets an Action or Supplier2 back a read-only property, invoking it again on each read.
 */
package lock

import kotlin.reflect.KProperty

inline operator fun <T> Action<T>.getValue(thisRef: Any?, p: KProperty<*>): T {
    return this()
}

inline operator fun <T> Supplier2<T>.getValue(thisRef: Any?, p: KProperty<*>): T {
    return this()
}
