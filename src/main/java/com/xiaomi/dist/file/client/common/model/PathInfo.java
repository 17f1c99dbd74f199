/*
 * Describes a storage location, either a folder or a disk, as an immutable tree. Each node carries
 * a type code, names, total and available sizes, a display flag, child nodes and an optional
 * Bundle of extras. The only constructor is private and reads from a Parcel, so instances come
 * from CREATOR, and child nodes are decoded recursively with the same CREATOR.
 */
package com.xiaomi.dist.file.client.common.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 存储目录（可以是文件夹也可以是存储盘）信息
 *
 */
public final class PathInfo implements Parcelable {
    public static final Creator<PathInfo> CREATOR = new Creator<PathInfo>() {
        @Override
        public PathInfo createFromParcel(Parcel in) {
            return new PathInfo(in);
        }

        @Override
        public PathInfo[] newArray(int size) {
            return new PathInfo[size];
        }
    };

    private final int mType;
    @Nullable
    private final String mDiskName;
    @Nullable
    private final String mAbsolutePath;
    private final long mTotalSize;
    private final long mAvailableSize;
    private final boolean mShowPathInfo;
    @NonNull
    private final List<PathInfo> mSubPaths;

    @Nullable
    private final Bundle mExtras;

    private PathInfo(Parcel in) {
        mType = in.readInt();
        mDiskName = in.readString();
        mAbsolutePath = in.readString();
        mTotalSize = in.readLong();
        mAvailableSize = in.readLong();
        mShowPathInfo = in.readByte() != 0;
        // createTypedArrayList returns null when a null list was written. Substituting an empty
        // list keeps mSubPaths non-null, so getSubPaths and writeToParcel never see null.
        final ArrayList<PathInfo> list = in.createTypedArrayList(PathInfo.CREATOR);
        mSubPaths = (list == null ? new ArrayList<PathInfo>() : list);
        // PathInfo's class loader is passed so that Parcelable values inside the extras can be
        // resolved when the Bundle is unparcelled.
        mExtras = in.readBundle(PathInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Nullable
    public String getAbsolutePath() {
        return mAbsolutePath;
    }

    public long getAvailableSize() {
        return mAvailableSize;
    }

    @Nullable
    public String getDiskName() {
        return mDiskName;
    }

    @Nullable
    public Bundle getExtras() {
        if (mExtras == null) {
            return null;
        }
        // Returns a new Bundle so callers can't add or remove keys in this object's extras; the
        // values inside are shared, not deep-copied.
        return new Bundle(mExtras);
    }

    @NonNull
    public List<PathInfo> getSubPaths() {
        // Read-only view: any attempt by a caller to modify it throws
        // UnsupportedOperationException.
        return Collections.unmodifiableList(mSubPaths);
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    public int getType() {
        return mType;
    }

    public boolean isShowPathInfo() {
        return mShowPathInfo;
    }

    @Override
    @NonNull
    public String toString() {
        return "PathInfo{" +
                "mType=" + mType +
                ", mDiskName='" + mDiskName + '\'' +
                ", mAbsolutePath='" + mAbsolutePath + '\'' +
                ", mTotalSize=" + mTotalSize +
                ", mAvailableSize=" + mAvailableSize +
                ", mShowPathInfo=" + mShowPathInfo +
                ", mSubPaths=" + mSubPaths +
                ", mExtras=" + mExtras +
                '}';
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeString(mDiskName);
        dest.writeString(mAbsolutePath);
        dest.writeLong(mTotalSize);
        dest.writeLong(mAvailableSize);
        // The boolean travels as one byte, 1 or 0, and the constructor reads any non-zero byte
        // back as true.
        dest.writeByte((byte) (mShowPathInfo ? 1 : 0));
        dest.writeTypedList(mSubPaths);
        dest.writeBundle(mExtras);
    }
}
