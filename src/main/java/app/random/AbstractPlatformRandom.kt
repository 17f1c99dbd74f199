/*
 * Adapts a java.util.Random to kotlin.random.Random, calling implRandom() again on every method,
 * so the subclass decides which instance serves each call.
 */
package app.random

import java.util.Random

internal abstract class AbstractPlatformRandom : kotlin.random.Random() {

    internal abstract fun implRandom(): Random

    /**
     * For example, with bits 8 the top 8 bits of one nextInt are kept as a value from 0 to 255.
     */
    public override fun nextBits(bits: Int): Int = takeUpperBits(
        value = implRandom().nextInt(),
        bitCount = bits
    )

    public override fun nextInt(): Int = implRandom().nextInt()
    public override fun nextInt(until: Int): Int = implRandom().nextInt(until)
    public override fun nextBoolean(): Boolean = implRandom().nextBoolean()
    /**
     * Fills the caller's array in place and returns that same array.
     */
    public override fun nextBytes(array: ByteArray): ByteArray =
        array.apply { implRandom().nextBytes(array) }
    public override fun nextDouble(): Double = implRandom().nextDouble()
    public override fun nextFloat(): Float = implRandom().nextFloat()
    public override fun nextLong(): Long = implRandom().nextLong()
}
