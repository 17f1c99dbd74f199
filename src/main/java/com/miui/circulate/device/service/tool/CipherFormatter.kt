package com.miui.circulate.device.service.tool

import app.privacy.PrivacyMasker
import cipher.CipherString
import com.miui.circulate.log.SecurityUtils

/** Turns ids, macs and other personal values into the forms the device provider writes to its log. */
object CipherFormatter {

    /** The log cipher of the value (plain in debug mode); null gives "". */
    @JvmStatic
    fun format(value: CharSequence?): String =
        SecurityUtils.encryptStr(if (value is CipherString) value.value else value?.toString()) ?: ""

    /** Letters and digits become '*'. */
    @JvmStatic
    fun mask(value: CharSequence?): String =
        PrivacyMasker.mask(if (value is CipherString) value.value else value?.toString())

    /** All but the last four characters are masked, so log lines of one device can be matched. */
    @JvmStatic
    fun maskId(id: String?): String =
        if (id == null || id.length <= 4) mask(id) else mask(id.dropLast(4)) + id.takeLast(4)
}
