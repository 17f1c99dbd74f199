/*
 * Holds an operation result's finish text, integer code and failed_dids, each defaulting to empty
 * or zero.
 */
package com.xiaomi.hmind2.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
class HMindOpResResult constructor(
     var finish_text: String ="",
     var code: Int = 0,
     var failed_dids: MutableList<String> = mutableListOf()
): Parcelable {
}
