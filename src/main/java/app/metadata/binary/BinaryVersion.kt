/*
 * Version type that reads its numbers from a length-prefixed header of ints and checks them
 * against a fixed runtime version.
 */
package app.metadata.binary

import kotlin.reflect.jvm.internal.impl.metadata.deserialization.BinaryVersion as VersionBase
import java.io.DataInputStream
import java.io.InputStream

class BinaryVersion(vararg numbers: Int) : VersionBase(*numbers) {

    fun isCompatibleWithRuntime(): Boolean {
        return isCompatibleTo(RUNTIME_VERSION)
    }

    companion object {
        @JvmField
        val RUNTIME_VERSION = BinaryVersion(1, 0, 7)

        @JvmField
        val EMPTY_VERSION = BinaryVersion()

        // Leaves the stream open: the caller keeps reading from it after the version header.
        fun readFrom(stream: InputStream): BinaryVersion {
            val dataInput = DataInputStream(stream)
            val size = dataInput.readInt()
            // Reads size big-endian ints. A header of 3,1,0,7 gives BinaryVersion(1,0,7). A size
            // of zero or below makes an empty range, so the version has no numbers.
            val numbers = (1..size).map { dataInput.readInt() }.toIntArray()
            return BinaryVersion(*numbers)
        }
    }

}
