/*
 * Long range whose methods all compare the first and last values that LongProgression computes.
 */
package common.math

import common.math.c_2

public class LongRange public constructor(
    start: Long,
    endInclusive: Long,
) : LongProgression(start, endInclusive, 1L), c_2 {

    public fun isEmpty(): Boolean = first > last

    public operator fun contains(value: Long): Boolean = first <= value && value <= last

    override fun equals(other: Any?): Boolean = other is LongRange &&
        (isEmpty() && other.isEmpty() ||
            first == other.first && last == other.last)

    /**
     * Folds each Long to 32 bits by xor with its upper half; first 0 and last 1 give 31*0+1 = 1,
     * and empty ranges give -1 to match equals.
     */
    override fun hashCode(): Int =
        if (isEmpty()) -1 else (31 * (first xor (first ushr 32)) + (last xor (last ushr 32))).toInt()

    override fun toString(): String = "$first..$last"

    public companion object {

        private val EMPTY: LongRange = LongRange(1, 0)
    }
}
