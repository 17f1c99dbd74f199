/*
 * Holds one network result (a status code, a from-cache flag and an optional response text) and
 * moves it between processes as a Parcelable. writeToParcel and the Parcel constructor must keep
 * the same field order, and CREATOR is what Android uses to rebuild the object.
 */
package com.xiaomi.smarthome.core.entity.net

import android.os.Parcel
import android.os.Parcelable

class NetResult(code: Int, cache: Boolean, response: String?) : Parcelable {
    // .......... 属性 ..........

    val code: Int = code
    val cache: Boolean = cache  // 是否来自缓存
    val response: String? = response
    // .......... 构造 ..........

    constructor() : this(CODE_SUCCESS, false, null)

    constructor(code: Int, response: String?): this(code, false, response)

    constructor(response: String?): this(CODE_SUCCESS, response)

    /**
     * Reads in the order writeToParcel writes: the int code, then one byte where any non-zero
     * value means cached, then the nullable response.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt() ,
            parcel.readByte() != 0.toByte(),
            parcel.readString())

    // .......... 方法 ..........

    override fun toString(): String {
        return "NetResult(code=$code, response='$response'"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(code)
        // The Boolean is stored as a byte, so cache=true is written as 1 and read back as 1 != 0,
        // which is true.
        parcel.writeByte(if (cache) 1 else 0)
        parcel.writeString(response)
    }


    // .......... 内部类 ..........

    class ParcelCreator : Parcelable.Creator<NetResult> {
        override fun createFromParcel(parcel: Parcel): NetResult {
            return NetResult(parcel)
        }

        override fun newArray(size: Int): Array<NetResult?> {
            return arrayOfNulls(size)
        }

    }


    // .......... 伴生类 ..........

    companion object {
        /**
         * Zero means success, and every failure code is negative.
         */
        const val CODE_NOT_LOGIN = -1
        const val CODE_SUCCESS = 0
        const val CODE_ERROR_REQUEST_ENCRYPT = -2
        const val CODE_ERROR_RESPONSE_CODE = -3
        const val CODE_ERROR_RESPONSE_DATA = -4
        const val CODE_ERROR_RESPONSE_DECRYPT = -5
        const val CODE_ERROR_CATCH = -5
        const val CODE_ERROR_REQUEST_NULL = -6
        const val CODE_ERROR_REQUEST_FORMAT = -7
        @JvmField val CREATOR = ParcelCreator()

    }


}
