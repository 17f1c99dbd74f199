/*
 * Describes a parcelable constraint on a value: its bounds and step, plus a two-way mapping
 * between allowed values and integer indices up to size().
 */
package com.xiaomi.smarthome.device.api.spec.definitions.data;

import android.os.Parcelable;

public interface ConstraintValue
extends Parcelable {
    public Object getIndexValue(int index);

    public Object getMax();

    public Object getMin();

    public Object getStep();

    public int getValueIndex(Object value);

    public int size();

    @Deprecated
    public boolean validate(DataValue value);
}
