/*
 * Defines the closed set of earphone kinds, including an UNKNOWN fallback.
 */
package com.miui.headset.runtime

sealed class EarPhoneType {
    object DOTS : EarPhoneType()

    object BUDS : EarPhoneType()

    object UNKNOWN : EarPhoneType()
}
