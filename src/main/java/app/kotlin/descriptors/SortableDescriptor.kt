/*
 * Orders descriptors by sort key; on a tie, a default descriptor sorts before a non-default one.
 */
package app.kotlin.descriptors

abstract class SortableDescriptor : Comparable<SortableDescriptor> {
    abstract fun getSortKey(): SortKey
    abstract fun isDefault(): Boolean

    open fun compareWith(other: SortableDescriptor): Int {
        val result = getSortKey().compareTo(other.getSortKey())
        // Ties between two defaults or two non-defaults stay 0.
        if (result == 0 && !isDefault() && other.isDefault()) return 1
        if (result == 0 && isDefault() && !other.isDefault()) return -1
        return result
    }

    override fun compareTo(other: SortableDescriptor): Int {
        return compareWith(other)
    }
}
