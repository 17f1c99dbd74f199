/*
 * Pairs a button name with an operation string, both kotlinx-serializable and Parcelable.
 */
package com.xiaomi.hmind2.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
class HMindOperation(
  var btn_name: String = "",
  var btn_operation: String = "",
) : Parcelable
