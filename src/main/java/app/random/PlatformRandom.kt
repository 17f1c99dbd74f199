/*
 * Each call uses whatever implStorage.get() returns at that moment.
 */
package app.random

import java.util.Random

class PlatformRandom : AbstractPlatformRandom() {

    private val implStorage = ImplStorage()

    internal override fun implRandom(): Random = implStorage.get()
}
