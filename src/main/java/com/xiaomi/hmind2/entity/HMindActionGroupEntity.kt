/*
 * Holds one group of scene actions with its icon path, id and name, encodable by
 * kotlinx.serialization and passable as an Android Parcel.
 */
package com.xiaomi.hmind2.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
class HMindActionGroupEntity(
    var icon_path: String = "",
    var group_id: Int = 0,
    var group_name: String = "",
    var actions: List<HMindSceneAction> = ArrayList()
) : Parcelable {

    /**
     * Zero tells Android the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
