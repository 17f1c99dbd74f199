/*
 * Helpers for device ids that may carry a "p2p$" or "wlan$" prefix, with prefix and bare id split
 * at "$".
 */
package com.miui.circulate.device.service.tool

object DeviceIdUtils {

    /**
     * Checks only the leading "p2p", so an id starting with "p2p" but without "$" also counts.
     */
    fun isP2pId(id: String) =
        id.startsWith("p2p")

    fun isWlanId(id: String) =
        id.startsWith("wlan")

    fun isPlainId(id: String): Boolean =
        !id.contains("\$")

    fun stripPrefix(id: String): String {
        if (!id.contains("\$")) {
            return id
        }
        val split = id.split("\$")
        // Ids with more than one "$", such as "a$b$c", are returned unchanged.
        return if (split.size == 2) {
            split[1] // prefix$deviceId: return deviceId
        } else {
            id
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun toP2pId(id: String) = "p2p\$$id"

    @Suppress("MemberVisibilityCanBePrivate")
    fun toWlanId(id: String) = "wlan\$$id"

    /**
     * True when [id] is a prefixed form ("p2p$x", "wlan$x") of [other]; callers check both orders.
     */
    @JvmStatic
    fun isRelated(id: String?, other: String?): Boolean =
        id != null && other != null && !isPlainId(id) && stripPrefix(id) == other
}
