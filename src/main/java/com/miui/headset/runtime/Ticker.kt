/*
 * Source of a Long reading, read whenever a caller needs one.
 */
package com.miui.headset.runtime

interface Ticker {

    fun read(): Long
}
