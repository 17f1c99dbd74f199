/*
 * Holds one device's part of a scene: did, device name, availability status and a list of payload
 * entries.
 */
package com.xiaomi.hmind2.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
class HMindSceneAction(
    var did: String = "",
    var device_name: String = "",
    var status: Int = 0,// status为0为正常，1为设备不可用
    var payload: MutableList<HMindPayloadEntity> = ArrayList()
) : Parcelable
