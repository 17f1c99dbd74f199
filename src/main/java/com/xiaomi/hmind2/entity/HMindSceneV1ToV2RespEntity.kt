/*
 * Reports a batch result: total and success counts, the successful scene strings and one detail
 * entry per failure.
 */
package com.xiaomi.hmind2.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

// Only serialized fields; nothing is written to the parcel
@Serializable
@Parcelize
class HMindSceneV1ToV2RespEntity : Parcelable {
    /**
     * Private setters give outside code read-only access to both counts.
     */
    var total_num: Int = 0
        private set
    var succ_num: Int = 0
        private set
    val succ_scene_list: MutableList<String> = ArrayList()
    val fail_scene_detail_list: MutableList<HMFailV1HabitEntity> = ArrayList()
}
