/*
 * A mutable, Parcelable and kotlinx-serializable pair of feedback id and reason, defaulting to
 * zero and an empty string.
 */
package com.xiaomi.hmind2.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
class HMindFeedbackEntity(
    var fb_id: Int = 0,
    var fb_reason: String = "",
) : Parcelable
