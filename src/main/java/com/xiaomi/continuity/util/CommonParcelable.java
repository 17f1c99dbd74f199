/*
 * Writes an object's body, which ParcelableUtil.writeToParcel surrounds with a byte-length prefix.
 */
package com.xiaomi.continuity.util;

import android.os.Parcel;

import androidx.annotation.NonNull;

public interface CommonParcelable {
    void writeToParcelInner(@NonNull Parcel dest, int flags);
}
