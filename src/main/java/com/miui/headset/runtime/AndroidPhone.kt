package com.miui.headset.runtime

/**
 * A SelmeLin device; isLyra is false unless passed.
 */
class AndroidPhone(
    name: String,
    selmeLinVersion: Int,
    drariRoVersion: Int,
    isLyra: Boolean = false
) : SelmeLin(
    name,
    selmeLinVersion,
    drariRoVersion,
    isLyra
)
