/*
 * Holds an integer lower and upper bound, filled from the JSON keys lower and upper, with value
 * equality on both bounds.
 */
package com.xiaomi.vtcamera.rpc.rmicontract.meta;

import android.util.Range;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class MetaRange {

    @SerializedName("lower")
    public int lower;

    @SerializedName("upper")
    public int upper;

    public MetaRange() {

    }

    public MetaRange(int lower, int upper) {
        this.lower = lower;
        this.upper = upper;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MetaRange metaRange = (MetaRange) o;
        return lower == metaRange.lower && upper == metaRange.upper;
    }

    @Override
    public int hashCode() {
        return Objects.hash(lower, upper);
    }

    /**
     * Builds a new android.util.Range on each call; its constructor rejects a lower bound greater
     * than the upper, so a range such as (30, 15) throws IllegalArgumentException here.
     */
    public Range getRange() {
        return new Range(lower, upper);
    }
}
