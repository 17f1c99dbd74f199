/*
 * Boolean constraint with two indexed values, false at 0 and true at 1, bounded from FALSE to
 * TRUE. One shared instance stands for it: parceling writes nothing, and reading back returns that
 * instance.
 */
package com.xiaomi.smarthome.device.api.spec.definitions.data;

import android.os.Parcel;
import android.os.Parcelable;
import we.ValueReader;

public class ValueBool
implements ConstraintValue,
Parcelable {
    public static final Parcelable.Creator<ValueBool> CREATOR;
    /**
     * Every ValueBool read back through CREATOR is this same object, and the private constructor
     * blocks other instances.
     */
    public static ValueBool INSTANCE = new ValueBool();

    static {
        CREATOR = new Parcelable.Creator<ValueBool>(){

            @Override
            public ValueBool createFromParcel(Parcel parcel) {
                // Nothing is read from the parcel because writeToParcel writes nothing.
                return INSTANCE;
            }

            @Override
            public ValueBool[] newArray(int n) {
                return new ValueBool[n];
            }
        };
    }

    private ValueBool() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Object getIndexValue(int n) {
        // Any positive index gives true and zero or a negative index gives false, so
        // getIndexValue(1) is true and getIndexValue(0) is false.
        return n > 0;
    }

    @Override
    public Object getMax() {
        return Boolean.TRUE;
    }

    @Override
    public Object getMin() {
        return Boolean.FALSE;
    }

    @Override
    public Object getStep() {
        return 1;
    }

    // null, "false", a zero number and the empty string map to index 0; anything else to 1
    @Override
    public int getValueIndex(Object object) {
        if (object == null || "false".equals(String.valueOf(object)) || ValueReader.readDouble(object, -1.0) == 0.0 || "".equals(object)) {
            return 0;
        }
        return 1;
    }

    @Override
    public int size() {
        // Two entries, matching the indices 0 and 1 that getValueIndex returns.
        return 2;
    }

    @Override
    @Deprecated
    public boolean validate(DataValue dataValue) {
        // Accepts every value, including null, without looking at it.
        return true;
    }

    @Override
    public void writeToParcel(Parcel parcel, int n) {
    }

}
