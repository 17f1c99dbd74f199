/*
 * Holds a habit record's fields for kotlinx serialization and implements Parcelable. Parceling
 * writes and reads a single int and no fields, so an instance recreated from a Parcel has every
 * field at its default.
 */
package com.xiaomi.hmind2.entity

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
class HMFailV1HabitEntity : Parcelable {
    val id: String = ""
    val template_id: String = ""
    var home_id: Long = 0
    val home_name: String = ""
    val scene_status: Int = 0
    val lastmod_time: Long = 0
    val scene_description: String = ""
    val extra_data: String = ""

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HMFailV1HabitEntity> {
            override fun createFromParcel(source: Parcel): HMFailV1HabitEntity {
                // The int is read here to keep the read in step with the single writeInt.
                source.readInt()
                return HMFailV1HabitEntity()
            }
            override fun newArray(size: Int) = arrayOfNulls<HMFailV1HabitEntity>(size)
        }
    }
}
