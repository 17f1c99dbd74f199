/*
 * Carries a list of habit content entries plus separate enabled and disabled counts, serializable
 * and Parcelable.
 */
package com.xiaomi.hmind2.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
class HMindHabitsListRespEntity constructor(
     var content_list: List<HMindHabitContentEntity> = java.util.ArrayList(),
     var enabled_count: Int = 0,
     var disabled_count: Int = 0
) : Parcelable
