/*
 * Holds a result code with optional string data, and compares and hashes results by both values.
 */
package device.keys

class Result2(val code: Int, val data: String?) {
    companion object FACTORY {
        fun create(code: Int): Result2 = Result2(code, null)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Result2) return false
        if (this.code != other.code) return false
        if (this.data != other.data) return false
        return true
    }

    /**
     * Null data hashes as 0, so equal results always give equal hash codes.
     */
    override fun hashCode(): Int = 31 * this.code.hashCode() + (this.data?.hashCode() ?: 0)
    override fun toString(): String = "Result(code=${this.code}, data=${this.data})"
}
