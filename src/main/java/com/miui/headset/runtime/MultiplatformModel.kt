/*
 * Immutable record of a host's id and platform, whether the host is bound, and its compatibility
 * extras.
 */
package com.miui.headset.runtime

class MultiplatformModel(
    val hostId: String,
    val platform: Platform,
    val isHostBound: Boolean = false,
    val compatibilityExtra: CompatibilityExtra = CompatibilityExtra()
) {

    /**
     * Builds a multi-line dump for logs, putting each field on its own line behind a separator.
     */
    override fun toString(): String {
        return "${MultiplatformModel::class.java.simpleName}(" +
                "\n==========hostId=$hostId, " +
                "\n==========platform= $platform, " +
                "\n==========isHostBound= $isHostBound, " +
                "\n==========compatibilityExtra= $compatibilityExtra)"
    }
}
