package com.xiaomi.hmind2.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * Defaults make every field optional when decoding.
 */
@Serializable
@Parcelize
class HMindActionGroupEntity : Parcelable {
    var icon_path = ""
    var group_id = 0
    var group_name = ""
    var actions: List<HMindSceneAction> = ArrayList()

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
