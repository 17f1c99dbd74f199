/*
 * Writes a parcelable with an int prefix holding its byte length, so a reader can skip the body.
 */
package com.xiaomi.continuity.util;

import android.os.Parcel;

import androidx.annotation.NonNull;

public class ParcelableUtil {
    private static final String TAG = "ParcelableUtil";

    public static void writeToParcel(@NonNull Parcel dest, int flags, CommonParcelable parcelable) {
        int position = dest.dataPosition();
        // Reserves a placeholder that is backfilled afterwards. For example, a body of two ints
        // gives a prefix of 8 and 12 bytes in total, and the position is left after the body.
        dest.writeInt(0);
        int startDataPos = dest.dataPosition();
        parcelable.writeToParcelInner(dest, flags);
        int endDataPos = dest.dataPosition();
        dest.setDataPosition(position);
        dest.writeInt(endDataPos - startDataPos);
        dest.setDataPosition(endDataPos);
    }
}
