/*
 * Bundles three groups of permission and setting flags into one object that can be passed between
 * Android components as a Parcelable and encoded with kotlinx.serialization. Each int flag holds
 * OPEN or CLOSE and starts at CLOSE.
 */
package com.xiaomi.hmind2.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
class HmAuthEntity(
    var data_auth: DataAuthEntity,
    var hm_auth: com.xiaomi.hmind2.entity.HmAuthEntity.HmAuthEntity,
    var hm_setting: SettingAuthEntity
) : Parcelable {
    /**
     * OPEN and CLOSE are the only values the int flags below start at or compare against in this
     * file.
     */
    companion object {
        const val OPEN = 1
        const val CLOSE = 0
    }

    // Properties live in the body, so only the empty constructor is parcelled
    @Parcelize
    @Serializable
    class DataAuthEntity : Parcelable {
        var phone_auth: Int = CLOSE
        var miwear_auth: Int = CLOSE
        var if_data_auth_set: Boolean = false
    }

    /**
     * This nested class has the same simple name as the outer class, so the outer constructor must
     * name it by its fully qualified name.
     */
    @Parcelize
    @Serializable
    class HmAuthEntity : Parcelable {
        var is_white:Int= CLOSE
        var is_accepted:Int= CLOSE
        var is_open:Int= CLOSE
        var count:Int=0
        var text: String = ""
        var hp_show: Boolean = false
        var entry_type: Int=0
    }

    @Parcelize
    @Serializable
    class SettingAuthEntity : Parcelable {
        var hm_advice: Int = CLOSE
        var hm_habit: Int = CLOSE
        var hm_star: Int = CLOSE
        var hm_perception: Int=CLOSE
        var hm_notice: Int = CLOSE
    }
}
