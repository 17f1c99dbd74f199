/*
 * Presents the values of a MapBuilder as a live mutable collection. Size, lookups, iteration and
 * single removals all go straight to the backing map, so changes on either side show in the other.
 */
package app.mapview

internal class MapValues<V>(private val backingMap: MapBuilder<*, V>) : AbstractMutableCollection<V>() {
    override val size: Int
        get() = backingMap.size
    /**
     * Throws unconditionally, because a value alone carries no key to store it under.
     */
    override fun add(element: V): Boolean = throw UnsupportedOperationException()
    override fun addAll(elements: Collection<V>): Boolean = throw UnsupportedOperationException()
    override fun clear() = backingMap.clear()
    override operator fun contains(element: V): Boolean = backingMap.containsValue(element)
    override fun isEmpty(): Boolean = backingMap.isEmpty()
    override operator fun iterator(): MutableIterator<V> = backingMap.valuesIterator()
    override fun remove(element: V): Boolean = backingMap.removeValue(element)
    /**
     * Bulk removals call checkIsMutable first, then use the inherited algorithm, which removes
     * matches through valuesIterator.
     */
    override fun removeAll(elements: Collection<V>): Boolean {
        backingMap.checkIsMutable()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<V>): Boolean {
        backingMap.checkIsMutable()
        return super.retainAll(elements)
    }
}
