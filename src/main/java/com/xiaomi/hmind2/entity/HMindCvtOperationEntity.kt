/*
 * Carries an HMindOperation list and a text string, both empty by default, through Parcelable
 * passing and kotlinx serialization.
 */
package com.xiaomi.hmind2.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
class HMindCvtOperationEntity(
    val cvt_op_list: List<HMindOperation> = arrayListOf(),
    val text: String = ""
) : Parcelable
