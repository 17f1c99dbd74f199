/*
 * Operation result with code, message and string result; Parcelable but not marked serializable.
 */
package com.xiaomi.hmind2.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class HMindOperationResultEntity(
  var code: Int = 0,
  var message: String = "",
  var result: String = "",
) : Parcelable
