/*
 * Describes one camera stream (its size, format, target Surface and usage flags) and carries it
 * across a Parcel. Values are gathered in the mutable Builder, whose build() rejects non-positive
 * dimensions before the constructor copies them into final fields. writeToParcel and CREATOR share
 * a size-prefixed layout: a leading int holding the total byte count, then width, height, format,
 * the surface and usage. That lets a reader stop early on shorter data and still skip to the end
 * of the record.
 */
package com.xiaomi.vtcamera;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Surface;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class StreamConfiguration implements Parcelable {
    public static final Parcelable.Creator<StreamConfiguration> CREATOR = new Parcelable.Creator<StreamConfiguration>() {
        @Override // android.os.Parcelable.Creator
        public final StreamConfiguration createFromParcel(Parcel parcel) {
            Builder builder = new Builder();
            int dataPosition = parcel.dataPosition();
            int readInt = parcel.readInt();
            // The parcel is size-prefixed; fields beyond the written size keep their defaults.
            try {
                // The size counts its own 4-byte prefix, so anything under 4 cannot be a valid
                // record.
                if (readInt < 4) {
                    throw new BadParcelableException("Parcelable too small");
                }
                // Each field is read only while the bytes consumed so far stay below the size. A
                // record of size 8, for example, yields width only and leaves height 0, so build()
                // then throws IllegalArgumentException.
                if (parcel.dataPosition() - dataPosition < readInt) {
                    builder.width = parcel.readInt();
                }
                if (parcel.dataPosition() - dataPosition < readInt) {
                    builder.height = parcel.readInt();
                }
                if (parcel.dataPosition() - dataPosition < readInt) {
                    builder.format = parcel.readInt();
                }
                if (parcel.dataPosition() - dataPosition < readInt) {
                    builder.surface = parcel.readTypedObject(Surface.CREATOR);
                }
                if (parcel.dataPosition() - dataPosition < readInt) {
                    builder.usage = parcel.readInt();
                }
                return builder.build();
            } finally {
                // This runs even when reading or build() throws, so the parcel position always
                // ends just past the record and skips any trailing fields it does not know. The
                // check stops the end position from wrapping past Integer.MAX_VALUE.
                if (dataPosition > Integer.MAX_VALUE - readInt) {
                    throw new BadParcelableException("Overflow in the size of parcelable");
                }
                parcel.setDataPosition(dataPosition + readInt);
            }
        }

        @Override // android.os.Parcelable.Creator
        public final StreamConfiguration[] newArray(int i) {
            return new StreamConfiguration[i];
        }
    };
    public final int width;
    public final int height;
    public final int format;
    public final Surface surface;
    public final int usage;
    /**
     * Not written to the parcel, so an unparcelled copy always starts with id 0.
     */
    public long reserved = 0;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Usage {
    }

    public StreamConfiguration(Builder builder) {
        this.width = Builder.getWidth(builder);
        this.height = Builder.getHeight(builder);
        this.format = Builder.getFormat(builder);
        this.surface = Builder.getSurface(builder);
        this.usage = Builder.getUsage(builder);
    }

    public int width() { return width; }
    public int height() { return height; }
    public int format() { return format; }
    public Surface surface() { return surface; }
    public int usage() { return usage; }
    public long getId() { return reserved; }
    public void setId(long id) { reserved = id; }

    @Override // android.os.Parcelable
    public final int describeContents() {
        // Reports the surface's content flags because it is the only field that can carry special
        // content; with no surface the result is 0.
        Surface surface = this.surface;
        if (surface == null) {
            return 0;
        }
        return surface.describeContents();
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        int dataPosition = parcel.dataPosition();
        // Placeholder for the size, patched once the payload length is known.
        parcel.writeInt(0);
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
        parcel.writeInt(this.format);
        parcel.writeTypedObject(this.surface, i);
        parcel.writeInt(this.usage);
        int dataPosition2 = parcel.dataPosition();
        parcel.setDataPosition(dataPosition);
        // Back-fills the size at the start position, then restores the end position. With a null
        // surface the record is 24 bytes: the prefix, three ints, the 4-byte null marker from
        // writeTypedObject, and usage.
        parcel.writeInt(dataPosition2 - dataPosition);
        parcel.setDataPosition(dataPosition2);
    }

    public static final class Builder {
        public int width = 0;
        public int height = 0;
        public int format = 0;
        public Surface surface = null;
        public int usage = 0;

        public final StreamConfiguration build() {
            if (this.width < 1 || this.height < 1) {
                throw new IllegalArgumentException("The stream dimensions must be positive");
            }
            return new StreamConfiguration(this);
        }

        public static int getWidth(Builder builder) {
            return builder.width;
        }

        public static int getHeight(Builder builder) {
            return builder.height;
        }

        public static int getFormat(Builder builder) {
            return builder.format;
        }

        public static Surface getSurface(Builder builder) {
            return builder.surface;
        }

        public static int getUsage(Builder builder) {
            return builder.usage;
        }
    }
}
