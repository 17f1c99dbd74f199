/*
 * Holds a runtime version that defaults to -1 and prints compactly.
 */
package com.miui.headset.runtime

data class CompatibilityExtra(
    val runtimeVersion: Int = -1,
) {
    override fun toString(): String = "(runtimeVersion=$runtimeVersion)"
}
