package com.miui.circulate.log

/**
 * Encodes a value for logging the way tags are encoded; null and empty values pass through.
 */
fun String?.tagEncode(): String? = TagEncoder.encodeTag(this)
