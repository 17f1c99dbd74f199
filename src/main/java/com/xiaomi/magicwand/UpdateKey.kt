/*
 * Map key pairing a record class with an update tag, compared by value.
 */
package com.xiaomi.magicwand

internal data class UpdateKey(
    val recordClass: Class<*>,
    val updateTag: Any
)
