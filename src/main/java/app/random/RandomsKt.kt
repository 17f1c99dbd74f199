/*
 * Range checks need a non-empty half-open range, so from 5 until 5 throws IllegalArgumentException
 * with "Random range is empty: [5, 5).". takeUpperBits masks with all ones for a positive
 * bitCount; for 0 the JVM shift of 32 acts as 0 and the mask is 0.
 */
package app.random

@PublishedApi
internal fun checkRangeInt(from: Int, until: Int) {
    require(until > from) { rangeEmptyMessage(from, until) }
}

@PublishedApi
internal fun checkRangeDouble(from: Double, until: Double) {
    require(until > from) { rangeEmptyMessage(from, until) }
}

@PublishedApi
internal fun checkRangeLong(from: Long, until: Long) {
    require(until > from) { rangeEmptyMessage(from, until) }
}

internal fun rangeEmptyMessage(from: Any, until: Any): String {
    return "Random range is empty: [$from, $until)."
}

// Keeps the upper bitCount bits of value; yields 0 when bitCount is 0.
internal fun takeUpperBits(value: Int, bitCount: Int): Int =
    value.ushr(32 - bitCount) and (-bitCount).shr(31)

/**
 * For example, 10 gives 31 - 28 = 3, and 0 gives -1.
 */
@PublishedApi
internal fun floorLog2(value: Int): Int = 31 - Integer.numberOfLeadingZeros(value)
