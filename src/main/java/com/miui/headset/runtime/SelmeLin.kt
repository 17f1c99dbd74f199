/*
 * Platform subtype that stores a remote host's selmeLin and drariRo version numbers and an isLyra
 * flag, and prints them with the concrete subclass name.
 */
package com.miui.headset.runtime

/**
 * Both version numbers are fixed at construction, but isLyra is a var and can change afterwards.
 */
abstract class SelmeLin(name: String, val selmeLinVersion: Int, val drariRoVersion: Int, var isLyra : Boolean = false) : Platform(name) {

    /**
     * Uses the runtime subclass name, e.g. "AndroidPhone(name, selmeLinVersion=…, drariRoVersion=
     * …, isLyra= …)".
     */
    override fun toString(): String {
        return StringBuilder().apply {
            append(this@SelmeLin::class.java.simpleName)
            append("($name")
            append(", selmeLinVersion=$selmeLinVersion")
            append(", drariRoVersion= $drariRoVersion")
            append(", isLyra= $isLyra")
            append(")")
        }.toString()
    }
}
