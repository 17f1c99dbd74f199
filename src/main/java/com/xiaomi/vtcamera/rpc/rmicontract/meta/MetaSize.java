/*
 * Holds a width and height read from the JSON keys width and height, with equality and hashing on
 * both values so sizes can be compared or used as set and map keys.
 */
package com.xiaomi.vtcamera.rpc.rmicontract.meta;

import android.util.Size;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class MetaSize {

    @SerializedName("width")
    public int width;

    @SerializedName("height")
    public int height;

    public MetaSize() {

    }

    public MetaSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MetaSize size = (MetaSize) obj;
        return width == size.width && height == size.height;
    }

    @Override
    public int hashCode() {
        return Objects.hash(width, height);
    }

    /**
     * Returns a fresh android.util.Size on each call, built from the current field values.
     */
    public Size getSize() {
        return new Size(width, height);
    }
}
