/*
 * Parcelable host record with a required id and extra Bundle, and optional headset info and name;
 * @Parcelize generates its parcel code.
 */
package com.miui.headset.api

import android.os.Bundle
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class HeadsetHost(
    val hostId: String,
    val headsetInfo: HeadsetInfo? = null,
    val name: String? = null,
    val extra: Bundle,
) : Parcelable
