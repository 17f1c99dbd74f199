/*
 * Marks a span of meaning within text by start and end positions; as a data class it compares by
 * value.
 */
package com.xiaomi.hmind2.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class HMindPerceptionEntity(
    val text: String = "", // 原始文本
    val pept_id:Int = 0,
    val start: Int = 0, //语义开始位置
    val end :Int = 0 //语义结束位置
) : Parcelable
