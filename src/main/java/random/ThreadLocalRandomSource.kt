/*
 * Random source with no state of its own: each call fetches the calling thread's
 * ThreadLocalRandom, and the Random from implRandom is tied to the thread that requested it.
 */
package random

import app.random.AbstractPlatformRandom
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

internal class ThreadLocalRandomSource : AbstractPlatformRandom() {

    override fun implRandom(): Random = ThreadLocalRandom.current() as Random

    override fun nextDouble(until: Double): Double =
        ThreadLocalRandom.current().nextDouble(until)

    override fun nextLong(from: Long, until: Long): Long =
        ThreadLocalRandom.current().nextLong(from, until)

    override fun nextInt(from: Int, until: Int): Int =
        ThreadLocalRandom.current().nextInt(from, until)

    override fun nextLong(bound: Long): Long =
        ThreadLocalRandom.current().nextLong(bound)
}
