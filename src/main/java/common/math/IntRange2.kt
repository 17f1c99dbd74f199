/*
 * Int range whose bounds come from e() and f(); every method compares those two values.
 */
package common.math

import common.math.c_2
import common.math.d_2

public class IntRange2 public constructor(
    start: Int,
    endInclusive: Int,
) : d_2(start, endInclusive, 1), c_2 {
    public val start: Int get() = e()

    public val endInclusive: Int get() = f()

    public operator fun contains(value: Int): Boolean = e() <= value && value <= f()

    override fun isEmpty(): Boolean = e() > f()

    /**
     * Every empty range equals every other whatever its bounds, so hashCode gives all of them -1;
     * for example, e() 5 and f() 3 is empty.
     */
    override fun equals(other: Any?): Boolean = other is IntRange2 &&
        (isEmpty() && other.isEmpty() ||
            e() == other.e() && f() == other.f())

    override fun hashCode(): Int =
        if (isEmpty()) -1 else 31 * e() + f()

    override fun toString(): String = "${e()}..${f()}"

    companion object {

        /** An empty range of values of type Int. */
        public val EMPTY: IntRange2 = IntRange2(1, 0)
    }
}
