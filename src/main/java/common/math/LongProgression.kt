package common.math

import common.math.h_2
import kotlin.collections.h0_2
import ug.c_2

public abstract class LongProgression
internal constructor(
  start: Long,
  endExclusive: Long,
  step: Long,
) : Iterable<Long> {

  // This block runs before first, last and step are assigned, so a bad step throws before any
  // field is set.
  init {
    if (step == 0L) {
      throw IllegalArgumentException("Step must be non-zero.")
    }
    require(step != Long.MIN_VALUE) {
      "Step must be greater than Long.MIN_VALUE to avoid overflow on negation."
    }
  }

  /** The first element in the progression. */
  public val first: Long = start

  /** The last element in the progression. */
  public val last: Long = c_2.d(start, endExclusive, step)

  /** The step of the progression. */
  private val step: Long = step

  // Each call builds a new iterator, so the progression can be iterated any number of times.
  override fun iterator(): h0_2 = h_2(first, last, step)

  public companion object
}
