/*
 * Describes one camera stream as a type code plus its current and original width and height,
 * carried under the listed JSON keys and across processes as a Parcelable. The three-argument
 * constructor sets the original size equal to the current size, while the five-argument one keeps
 * them apart. writeToParcel and the Parcel constructor move the same five ints in the same order.
 * equals and hashCode use all five fields, so two params match only when type, size and original
 * size all agree.
 */
package com.xiaomi.vtcamera.rpc.rmicontract;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Size;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.vtcamera.MessageBuilder;

import java.util.Objects;

/**
 * stream param
 */
public class StreamParam implements Parcelable {

    /**
     * Stream type codes stored in mStreamType; nothing here checks that a value is one of them,
     * and the no-argument constructor leaves the type at 0, which is STREAM_TYPE_INVALID.
     */
    public static final int STREAM_TYPE_INVALID = 0;
    public static final int STREAM_TYPE_PREVIEW = 1;
    public static final int STREAM_TYPE_YUV = 2;
    public static final int STREAM_TYPE_JPEG = 3;
    public static final int STREAM_TYPE_HEIF = 4;
    public static final int STREAM_TYPE_CAST = 5;

    /**
     * The JSON keys, not the field names, set what is read and written, so renaming a field is
     * harmless but changing a key is not.
     */
    @SerializedName("type")
    public int mStreamType;
    @SerializedName("width")
    public int mWidth;
    @SerializedName("height")
    public int mHeight;
    @SerializedName("origin_width")
    public int mOriginWidth;
    @SerializedName("origin_height")
    public int mOriginHeight;

    public StreamParam() {

    }

    public StreamParam(int streamType, int width, int height) {
        mStreamType = streamType;
        mWidth = width;
        mHeight = height;

        // With no separate original size given, the original matches the requested one; for
        // example (STREAM_TYPE_PREVIEW, 1280, 720) gives an original size of 1280x720.
        mOriginWidth = width;
        mOriginHeight = height;
    }

    public StreamParam(int streamType, int width, int height, int originWidth, int originHeight) {
        mStreamType = streamType;
        mWidth = width;
        mHeight = height;

        mOriginWidth = originWidth;
        mOriginHeight = originHeight;
    }

    /**
     * Restores the param from a parcel.
     *
     * @param in the parcel to be read
     */
    public StreamParam(Parcel in) {
        // Reads must follow the write order in writeToParcel exactly; swapping two reads would
        // silently exchange their values.
        mStreamType = in.readInt();
        mWidth = in.readInt();
        mHeight = in.readInt();

        mOriginWidth = in.readInt();
        mOriginHeight = in.readInt();
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StreamParam that = (StreamParam) o;
        return mStreamType == that.mStreamType && mWidth == that.mWidth
                && mHeight == that.mHeight
                && mOriginWidth == that.mOriginWidth && mOriginHeight == that.mOriginHeight;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mStreamType, mWidth, mHeight, mOriginWidth, mOriginHeight);
    }

    @NonNull
    @Override
    public String toString() {
        return MessageBuilder.newBuilder("StreamParam{streamType = ").append(mStreamType)
                .append(", width = ")
                .append(mWidth).append(", height = ").append(mHeight).append(", originalWidth = ")
                .append(mOriginWidth).append(", originalHeight = ").append(mOriginHeight)
                .append('}').toString();
    }


    public Size getStreamSize() {
        return new Size(mWidth, mHeight);
    }

    public Size getOriginalStreamSize() {
        return new Size(mOriginWidth, mOriginHeight);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mStreamType);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeInt(mOriginWidth);
        dest.writeInt(mOriginHeight);
    }

    public static final Creator<StreamParam> CREATOR = new Creator<StreamParam>() {
        @Override
        public StreamParam createFromParcel(Parcel source) {
            return new StreamParam(source);
        }

        @Override
        public StreamParam[] newArray(int size) {
            return new StreamParam[size];
        }
    };
}
