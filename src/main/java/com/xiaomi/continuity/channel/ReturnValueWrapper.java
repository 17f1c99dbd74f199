package com.xiaomi.continuity.channel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.util.ParcelableUtil;

import java.io.Serializable;

/**
 * Parcelable holder for return values kept in a Bundle: an error code under KEY_ERROR, int values
 * under caller-chosen keys and one Serializable under KEY_OBJ_VALUE. writeToParcel hands
 * ParcelableUtil a lambda that writes a version int and then the bundle. CREATOR expects a byte
 * count before that version, reads the version and bundle, then moves to start plus count so data
 * it does not read is skipped.
 */
public class ReturnValueWrapper implements Parcelable {

    /** Client <-> Server "传输媒介类型" */
    public static final String KEY_MEDIUM_TYPE = "key_medium_type";

    /** Client <-> Server "错误码" */
    public static final String KEY_ERROR = "key_err_code";

    /** Client <-> Server "Int 返回值" */
    public static final String KEY_INT_VALUE = "key_int_value";

    /** Client <-> Server "Object 返回值" */
    public static final String KEY_OBJ_VALUE = "key_obj_value";

    /**
     * Written before the bundle on each write; on read the version is passed to the constructor,
     * which parses only the bundle.
     */
    private static final int localVer = 0;

    private final Bundle mValues;

    /**
     * Keeps the given Bundle reference; with null, every getter and setter throws
     * NullPointerException.
     */
    public ReturnValueWrapper(Bundle values) {
        mValues = values;
    }

    public ReturnValueWrapper(Parcel in, int ver) {
        mValues = in.readBundle();
    }

    public static final Creator<ReturnValueWrapper> CREATOR =
            new Creator<ReturnValueWrapper>() {
                @Override
                public ReturnValueWrapper createFromParcel(Parcel in) {
                    int appBytes = in.readInt();
                    int startHere = in.dataPosition();
                    int verInside = in.readInt();
                    ReturnValueWrapper out = new ReturnValueWrapper(in, verInside);
                    // Jumps past the whole counted block whatever readBundle consumed, e.g. a
                    // count of 120 starting at position 4 leaves the parcel at 124.
                    in.setDataPosition(startHere + appBytes);
                    return out;
                }

                @Override
                public ReturnValueWrapper[] newArray(int size) {
                    return new ReturnValueWrapper[size];
                }
            };

    public void setError(int errCode) {
        mValues.putInt(KEY_ERROR, errCode);
    }

    public int getValue(String valKey) {
        // Returns 0 when the key is absent, which cannot be told apart from a stored 0.
        return mValues.getInt(valKey);
    }

    public int getError() {
        // An absent error code reads as 0.
        return mValues.getInt(KEY_ERROR, 0);
    }

    public void setReturnObject(Serializable valObj) {
        mValues.putSerializable(KEY_OBJ_VALUE, valObj);
    }

    public void setValue(String valKey, int valInt) {
        mValues.putInt(valKey, valInt);
    }

    public Serializable getReturnObject() {
        return mValues.getSerializable(KEY_OBJ_VALUE);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        ParcelableUtil.writeToParcel(dest, flags, (out, outFlags) -> {

            dest.writeInt(localVer);

            dest.writeBundle(mValues);
        });
    }
}
