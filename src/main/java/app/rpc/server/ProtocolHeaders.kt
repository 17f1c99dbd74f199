/*
 * Helpers that read protocol headers either as strings or as integers with a fallback.
 */
package app.rpc.server

object ProtocolHeaders {
    @JvmStatic
    fun readIntHeader(protocol: Protocol, key: String, integer: Int?): Int? {
        val header = protocol.getHeader(key)
        // Starting from the fallback means a header that does not parse returns it: "abc" gives
        // back integer, while "12" gives 12.
        var result = integer
        try {
            result = Integer.valueOf(header)
        } catch (e: Exception) {
        }
        return result
    }

    @JvmStatic
    fun getStringHeader(protocol: Protocol, key: String): String {
        return readStringHeader(protocol, key)
    }

    @JvmStatic
    fun readStringHeader(protocol: Protocol, key: String, s: String? = null): String {
        return protocol.getHeader(key)
    }

}
