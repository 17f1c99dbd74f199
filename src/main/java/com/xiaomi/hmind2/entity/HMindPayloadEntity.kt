/*
 * Carries one protocol payload entry for serialization and parceling. Every field defaults to zero
 * or empty, and as a plain class its instances compare by identity.
 */
package com.xiaomi.hmind2.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
class HMindPayloadEntity(
    val group_id :Int =0,
    //协议ID
    val id: Int =0,
    //排序位置
    val order :Int =0,
    val protocol_type:Int = 0,
    val payload_json : String="",
    val name : String="",
) : Parcelable
