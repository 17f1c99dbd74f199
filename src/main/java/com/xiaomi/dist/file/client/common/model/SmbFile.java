/*
 * Holds one file's metadata in final fields: path, size, timestamps, MIME type, title, display
 * name, width, height, an integer attributes value and an optional FileExtraAttributes object.
 * Instances come either from the nested Builder, whose setters fill a mutable holder that build()
 * passes to the private constructor, or from a Parcel through CREATOR. The Parcel constructor and
 * writeToParcel share one fixed field order, so the two must be edited together or values land in
 * the wrong fields when read back.
 */
package com.xiaomi.dist.file.client.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

public final class SmbFile implements Parcelable {

    /**
     * The Android Parcelable contract looks up this static field by the name CREATOR to rebuild
     * instances, so it must keep that name; createFromParcel delegates to the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<SmbFile> CREATOR = new Parcelable.Creator<SmbFile>() {
        @Override
        public SmbFile createFromParcel(Parcel in) {
            return new SmbFile(in);
        }

        @Override
        public SmbFile[] newArray(int size) {
            return new SmbFile[size];
        }
    };

    /**
     * Unset fields keep Java defaults: null for the strings and FileExtraAttributes, 0 for the
     * numbers. build() does no checks, so callers should set path and display name; a copy with
     * either one null throws NullPointerException when read back from a Parcel.
     */
    public static class Builder {
        private String path;
        private long fileSize;
        private long createTime;
        private long lastWriteTime;
        private String mimeType;
        private String title;
        private String displayName;
        private int width;
        private int height;
        private int attributes;
        private long lastAccessTime;
        private FileExtraAttributes fileExtraAttributes;

        public Builder() {
        }

        /**
         * These package-level static accessors exist only so the SmbFile constructor can read the
         * builder's private fields, one per field.
         */
        static int getAttributes2(Builder builder) {
            return builder.attributes;
        }

        static long getCreateTime2(Builder builder) {
            return builder.createTime;
        }

        static String getDisplayName2(Builder builder) {
            return builder.displayName;
        }

        static FileExtraAttributes getFileExtraAttributes2(Builder builder) {
            return builder.fileExtraAttributes;
        }

        static long getFileSize2(Builder builder) {
            return builder.fileSize;
        }

        static int getHeight2(Builder builder) {
            return builder.height;
        }

        static long getLastAccessTime2(Builder builder) {
            return builder.lastAccessTime;
        }

        static long getLastWriteTime2(Builder builder) {
            return builder.lastWriteTime;
        }

        static String getMimeType2(Builder builder) {
            return builder.mimeType;
        }

        static String getPath2(Builder builder) {
            return builder.path;
        }

        static String getTitle2(Builder builder) {
            return builder.title;
        }

        static int getWidth2(Builder builder) {
            return builder.width;
        }

        /**
         * Each call makes a new instance from the current values, so the builder can be reused;
         * later setter calls do not change instances already built, though the FileExtraAttributes
         * reference is shared.
         */
        public SmbFile build() {
            return new SmbFile(this);
        }

        /**
         * Every setter stores its value and returns this, so calls can be chained before build().
         */
        public Builder setAttributes(int attributes) {
            this.attributes = attributes;
            return this;
        }

        public Builder setCreateTime(long createTime) {
            this.createTime = createTime;
            return this;
        }

        public Builder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public Builder setFileExtraAttributes(FileExtraAttributes fileExtraAttributes) {
            this.fileExtraAttributes = fileExtraAttributes;
            return this;
        }

        public Builder setFileSize(long fileSize) {
            this.fileSize = fileSize;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setLastAccessTime(long lastAccessTime) {
            this.lastAccessTime = lastAccessTime;
            return this;
        }

        public Builder setLastWriteTime(long lastWriteTime) {
            this.lastWriteTime = lastWriteTime;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }
    }

    /**
     * The NonNull and Nullable annotations are hints only; nothing here enforces them except the
     * requireNonNull calls in the Parcel constructor.
     */
    @NonNull
    private final String path;
    private final long fileSize;
    private final long createTime;
    private final long lastWriteTime;
    private final String mimeType;
    @Nullable
    private final String title;
    @NonNull
    private final String displayName;
    private final int width;
    private final int height;
    private final int attributes;
    private final long lastAccessTime;
    private final FileExtraAttributes fileExtraAttributes;

    /**
     * Copies each builder field once, so the new object no longer depends on the builder's later
     * state.
     */
    private SmbFile(Builder builder) {
        path = Builder.getPath2(builder);
        fileSize = Builder.getFileSize2(builder);
        createTime = Builder.getCreateTime2(builder);
        lastWriteTime = Builder.getLastWriteTime2(builder);
        mimeType = Builder.getMimeType2(builder);
        title = Builder.getTitle2(builder);
        displayName = Builder.getDisplayName2(builder);
        width = Builder.getWidth2(builder);
        height = Builder.getHeight2(builder);
        attributes = Builder.getAttributes2(builder);
        lastAccessTime = Builder.getLastAccessTime2(builder);
        fileExtraAttributes = Builder.getFileExtraAttributes2(builder);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: string, three longs, three
     * strings, three ints, a long, then the nested parcelable.
     */
    private SmbFile(Parcel in) {
        // A null path in the parcel makes requireNonNull throw NullPointerException and aborts
        // unmarshalling; display name below is handled the same way.
        path = Objects.requireNonNull(in.readString());
        fileSize = in.readLong();
        createTime = in.readLong();
        lastWriteTime = in.readLong();
        mimeType = in.readString();
        title = in.readString();
        displayName = Objects.requireNonNull(in.readString());
        width = in.readInt();
        height = in.readInt();
        attributes = in.readInt();
        lastAccessTime = in.readLong();
        // The class loader of FileExtraAttributes lets the nested object's class be resolved; a
        // null written on the other side reads back as null.
        fileExtraAttributes = in.readParcelable(FileExtraAttributes.class.getClassLoader());
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getAttributes() {
        return attributes;
    }

    public long getCreateTime() {
        return createTime;
    }

    @NonNull
    public String getDisplayName() {
        return displayName;
    }

    public FileExtraAttributes getFileExtraAttributes() {
        return fileExtraAttributes;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getHeight() {
        return height;
    }

    public long getLastAccessTime() {
        return lastAccessTime;
    }

    public long getLastWriteTime() {
        return lastWriteTime;
    }

    public String getMimeType() {
        return mimeType;
    }

    @NonNull
    public String getPath() {
        return path;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    @NonNull
    @Override
    public String toString() {
        return "SmbFile{"
            + "path='"
            + path
            + '\''
            + ", fileSize="
            + fileSize
            + ", createTime="
            + createTime
            + ", lastWriteTime="
            + lastWriteTime
            + ", mimeType='"
            + mimeType
            + '\''
            + ", title='"
            + title
            + '\''
            + ", displayName='"
            + displayName
            + '\''
            + ", width="
            + width
            + ", height="
            + height
            + ", attributes="
            + attributes
            + ", lastAccessTime="
            + lastAccessTime
            + ", fileExtraAttributes="
            + fileExtraAttributes
            + '}';
    }

    /**
     * The order here must match the Parcel constructor; a field added to one but not the other
     * shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(fileSize);
        dest.writeLong(createTime);
        dest.writeLong(lastWriteTime);
        dest.writeString(mimeType);
        dest.writeString(title);
        dest.writeString(displayName);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(attributes);
        dest.writeLong(lastAccessTime);
        // The incoming flags are passed on to the nested object's own writeToParcel.
        dest.writeParcelable(fileExtraAttributes, flags);
    }
}
