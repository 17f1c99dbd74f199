/*
 * A Parcelable result that pairs an integer code with a reason text, defaulting to 0 and "ok".
 * Writing and reading both go through the ParcelBlocks helpers. writeToParcel and readFromParcel
 * must therefore keep the same field order: code, then reason.
 */
package com.xiaomi.mis.base

import android.os.Parcel
import android.os.Parcelable
import app.utils.ParcelBlocks

class MisUnifiedResult(var code: Int = 0, var reason: String = "ok") : Parcelable {

    /**
     * Used only by CREATOR. It starts from the default values and then overwrites them from the
     * parcel.
     */
    private constructor(parcelIn: Parcel) : this() {
        readFromParcel(parcelIn)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelBlocks.writeBlock(dest) {
            dest.writeInt(code)
            dest.writeString(reason)
        }
    }

    override fun describeContents(): Int = 0

    private fun readFromParcel(parcel: Parcel) {
        ParcelBlocks.readBlock(parcel) {
            code = parcel.readInt()
            // A null string read from the parcel becomes empty, not the "ok" default.
            reason = parcel.readString() ?: ""
        }
    }

    override fun toString(): String {
        return "MisUnifiedResult(code=$code, reason=$reason)"
    }

    companion object CREATOR : Parcelable.Creator<MisUnifiedResult> {
        override fun createFromParcel(parcel: Parcel): MisUnifiedResult {
            return MisUnifiedResult(parcel)
        }

        override fun newArray(size: Int): Array<MisUnifiedResult?> {
            return arrayOfNulls(size)
        }
    }
}
