/*
 * Splits a stored token string into an auth token part and a security part.
 */
package com.drariro.teamupgrade

import android.text.TextUtils

data class ExtendedAuthToken(val authToken: String, val security: String) {
    companion object Parser {
        fun parse(extendedAuthToken: String?) : ExtendedAuthToken? {
            if (TextUtils.isEmpty(extendedAuthToken)) return null
            val split = extendedAuthToken!!.split(",")
            // The input must have exactly one comma with text on both sides: "a,b" parses, while
            // "a,b,c" and "a," give null.
            if (split.size != 2 || TextUtils.isEmpty(split[0]) || TextUtils.isEmpty(split[1]))
                return null
            return ExtendedAuthToken(split[0], split[1])
        }
    }
}
