package flags

object FlagUtils {
    /** The bits set in flags, lowest first, each as a value of its own: 0x5 gives [0x1, 0x4]. */
    fun split(flags: Int): List<Int> = (0 until 32).map { 1 shl it }.filter { flags and it != 0 }
}
