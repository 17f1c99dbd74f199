package com.xiaomi.vtcamera.rpc.rmicontract.meta;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * The part of a peer camera's frame to show, as edges read from the JSON keys left, top, right
 * and bottom. The all-zero area means no cropping.
 */
public class CropArea implements Parcelable {
    public static final CropArea ZERO_CROP_AREA = new CropArea();

    public int left;
    public int top;
    public int right;
    public int bottom;

    public CropArea() {
    }

    protected CropArea(Parcel in) {
        left = in.readInt();
        top = in.readInt();
        right = in.readInt();
        bottom = in.readInt();
    }

    public Rect toCropRect() {
        return new Rect(left, top, right, bottom);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CropArea other = (CropArea) o;
        return left == other.left && top == other.top && right == other.right && bottom == other.bottom;
    }

    @Override
    public int hashCode() {
        return Objects.hash(left, top, right, bottom);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(left);
        dest.writeInt(top);
        dest.writeInt(right);
        dest.writeInt(bottom);
    }

    public static final Creator<CropArea> CREATOR = new Creator<CropArea>() {
        @Override
        public CropArea createFromParcel(Parcel in) {
            return new CropArea(in);
        }

        @Override
        public CropArea[] newArray(int size) {
            return new CropArea[size];
        }
    };
}
