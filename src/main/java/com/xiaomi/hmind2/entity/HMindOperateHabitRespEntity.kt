/*
 * Response with a code, a message and an optional habit status, both kotlinx-serializable and
 * Parcelable.
 */
package com.xiaomi.hmind2.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class HMindOperateHabitRespEntity(
  var code: Int = 0,
  var message: String = "",
  var result: HMindHabitStatusEntity? = null,
) : Parcelable {
  /**
   * Nested status; result stays null unless one is set.
   */
  @Serializable
  @Parcelize
  data class HMindHabitStatusEntity(
    var scene_status: Int = 0,
  ) : Parcelable
}
