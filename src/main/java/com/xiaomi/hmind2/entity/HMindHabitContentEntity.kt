/*
 * A mutable, Parcelable and kotlinx-serializable record of an entry's ids, home, scene status,
 * modification time and description. Every field has a default, so kotlinx decoding fills any key
 * the input lacks.
 */
package com.xiaomi.hmind2.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
class HMindHabitContentEntity(
    var id: String = "",
    var template_id: String = "",
    var home_id: Long = 0,
    var home_name: String = "",
    var scene_status: Int = 0,
    var lastmod_time: Long = 0,
    var scene_description: String = ""
) : Parcelable {
}
