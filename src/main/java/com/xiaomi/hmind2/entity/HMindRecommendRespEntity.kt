/*
 * Mutable recommendation response holding bubble display fields, a request interval and a content
 * list; each starts empty, zero or false until assigned.
 */
package com.xiaomi.hmind2.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
class HMindRecommendRespEntity : Parcelable {
    /// 气泡图标前缀
    var icon_prefix = ""

    // 请求间隔
    var req_interval: Long = 0

    /// 气泡显示的文案
    var text = ""

    /// 内容列表
    var content_list: MutableList<HMindContentEntity> = mutableListOf()

    var hp_show = false
}
