/*
 * Formats strings as a bracketed list of hex hash codes; a null element hashes to 0 and prints as
 * "0".
 */
package com.drariro.kit

fun Collection<String?>.collectionHashesToString() =
    this.map { Integer.toHexString(it.hashCode()) }.toTypedArray().contentToString()

fun Array<out String?>.arrayHashesToString() =
    this.map { Integer.toHexString(it.hashCode()) }.toTypedArray().contentToString()
