/*
 * Immutable string pair k and v. equals and hashCode use both, so two entries with the same k but
 * a different v are distinct, for example as set members.
 */
package device.meta

class KeyValue(
    val k: String,
    val v: String
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KeyValue) return false

        if (k != other.k) return false
        if (v != other.v) return false
        return true
    }

    override fun hashCode(): Int {
        var result = k.hashCode()
        result = 31 * result + v.hashCode()
        return result
    }

    override fun toString(): String {
        return "KeyValue(k=$k, v=$v)"
    }

}
