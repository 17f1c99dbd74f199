/*
 * Property delegate holding one untyped value per instance, with overridable hooks that run around
 * each write.
 */
package observable

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class ObservableProperty(initialValue: Any?) :
    ReadWriteProperty<Any?, Any?> {

    private var value: Any? = initialValue

    override fun toString(): String = "ObservableProperty(value=$value)"

    override fun getValue(thisRef: Any?, property: KProperty<*>): Any? {
        return this.value
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Any?) {
        val oldValue = this.value
        // If beforeChange returns false, the write is dropped: the value stays and afterChange is
        // not called. Assigning an equal value still runs both hooks.
        if (!beforeChange(property, oldValue, value)) {
            return
        }
        this.value = value
        afterChange(property, oldValue, value)
    }

    protected open fun beforeChange(property: KProperty<*>, oldValue: Any?, newValue: Any?): Boolean = true

    protected open fun afterChange(property: KProperty<*>, oldValue: Any?, newValue: Any?) {}
}
