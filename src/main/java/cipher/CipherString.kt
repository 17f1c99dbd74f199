package cipher

import com.miui.circulate.device.service.tool.CipherFormatter

class CipherString(val value: String) : CharSequence {

    override val length: Int
        get() = value.length

    override fun get(index: Int): Char = value[index]

    override fun subSequence(startIndex: Int, endIndex: Int): CharSequence =
        value.subSequence(startIndex, endIndex)

    /**
     * equals and hashCode both use only value.
     */
    override fun hashCode(): Int = value.hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != CipherString::class.java) return false
        return value == (other as CipherString).value
    }

    /**
     * This returns CipherFormatter output, not the raw value; read value when the exact value
     * is needed.
     */
    override fun toString(): String = CipherFormatter.format(value)
}
