/*
 * Carries a status code, an optional Parcelable payload and an optional extra string, so a result
 * can be parcelled or serialized; the companion holds the code values.
 */
package com.xiaomi.hmind2.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class HMindResultEntity<T : Parcelable>(
    var code: Int,
    var t: T?,
    var extra: String? = null
) : Parcelable {
    companion object {
        /**
         * Lowest Int value, distinct from every other code here.
         */
        const val CODE_INIT = Int.MIN_VALUE
        const val CODE_SUCCESS = 0
        const val CODE_NOT_LOGIN = -1
        const val CODE_ERROR_REQUEST_ENCRYPT = -2
        const val CODE_ERROR_RESPONSE_CODE = -3
        const val CODE_ERROR_RESPONSE_DATA = -4
        const val CODE_ERROR_RESPONSE_DECRYPT = -5
        const val CODE_ERROR_CATCH = -5
        const val CODE_ERROR_REQUEST_NULL = -6
        const val CODE_ERROR_REQUEST_FORMAT = -7
        const val CODE_ERROR_RESPONSE_CACHE = 2
    }
}
