/*
 * Holds one content record, with its scene, home, action groups, operations and feedback, and can
 * be encoded with kotlinx.serialization or passed between Android components as a Parcelable.
 */
package com.xiaomi.hmind2.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization treats each key as optional when
 * decoding, and the class can be built with no arguments.
 */
@Serializable
@Parcelize
class HMindContentEntity(
    var id: String = "",
    var hmind_type: Int = 0,
    var template_id: String = "",
    var home_id: Long = 0L,
    var scene_name: String = "",
    var tc_title: HMindPerceptionEntity? = null,
    var action_group_list: List<HMindActionGroupEntity> = ArrayList(),
    var operation_list: List<HMindOperation> = ArrayList(),
    var feedback: List<HMindFeedbackEntity> = ArrayList(),
    var scene_status: Int = 0,
    var lastmod_time: Long = 0L,
    var cvt_op: HMindCvtOperationEntity? = null,
    var scene_description: String? = "",
    var home_name: String = "",
    var expire_time: Long = 0L,
    var source: Int = 0,
    var confidence: Double = 0.0,
    var extra_data: String = "",
    var is_show_detail: Boolean = false,
) : Parcelable {

    companion object {
        private val TYPE_HABIT = "habit"
        private val TYPE_ADVICE = "advice"
    }
}
