/*
 * Acts as a serialization proxy for a map. writeExternal emits a zero flags byte, the entry count,
 * then each key and value as objects. readExternal checks that header and rebuilds a map of that
 * size, and readResolve hands back that map in place of the proxy. Externalizable needs the
 * no-argument constructor to create the instance before readExternal fills it.
 */
package app.mapview

import java.io.Externalizable
import java.io.InvalidObjectException
import java.io.ObjectInput
import java.io.ObjectOutput

private class SerializedMap : Externalizable {
    private var map: Map<*, *>
    constructor(map: Map<*, *>) {
        this.map = map
    }

    constructor() : this(emptyMap<Any?, Any?>())
    
    private fun readResolve(): Any = map

    override fun readExternal(input: ObjectInput) {
        val flags = input.readByte().toInt()
        // Only flags 0 is accepted, which is the value writeExternal writes.
        if (flags != 0) throw InvalidObjectException("Unsupported flags value: $flags")
        var size = input.readInt()
        if (size < 0) throw InvalidObjectException("Illegal size value: $size.")
        // size presizes the builder and then counts down each pair. A repeated key overwrites the
        // earlier value, leaving fewer entries than size.
        map = buildMap<Any?, Any?>(size) {
            while (size > 0) {
                this[input.readObject()] = input.readObject()
                size--
            }
        }
    }

    override fun writeExternal(output: ObjectOutput) {
        val flags = 0
        output.writeByte(flags)
        output.writeInt(map.size)
        for ((key, value) in map) {
            output.writeObject(key)
            output.writeObject(value)
        }
    }

    companion object {
        private val serialVersionUID: Long = 0L
    }
}
