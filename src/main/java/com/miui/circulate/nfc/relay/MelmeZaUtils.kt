/*
 * Reads the melmeza_in_presentation flag from PreferenceStore, defaulting to false.
 */
package com.miui.circulate.nfc.relay

import android.content.Context
import app.preference.PreferenceStore

fun Context.isMelmezaInPresentation(): Boolean {
    return PreferenceStore
        .getBoolean(this, "melmeza_in_presentation", false)
}
