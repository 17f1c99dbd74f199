/*
 * Holds one mounted disk's type, name, absolute path, and total and available sizes, as returned
 * by getPathInfo and passed to onDiskConnect and onDiskDisconnect. Instances come from the full
 * constructor or the chained Builder and expose only getters afterwards, and toString renders the
 * fields as JSON through Gson.
 */
package com.xiaomi.dist.file.service.rpc;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

public class PathInfo {
    private int mType;
    @Nullable
    private String mDiskName;
    @Nullable
    private String mAbsolutePath;
    private long mTotalSize;
    private long mAvailableSize;

    /**
     * Leaves both strings null and the type and sizes zero, which is why the string fields are
     * marked nullable.
     */
    public PathInfo() {
    }

    public PathInfo(int type, @NonNull String diskName, @NonNull String absolutePath,
                     long totalSize, long availableSize) {
        mType = type;
        mDiskName = diskName;
        mAbsolutePath = absolutePath;
        mTotalSize = totalSize;
        mAvailableSize = availableSize;
    }

    @Nullable
    public String getAbsolutePath() {
        return mAbsolutePath;
    }

    public long getAvailableSize() {
        return mAvailableSize;
    }

    public String getDiskName() {
        return mDiskName;
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    public int getType() {
        return mType;
    }

    @Override
    public String toString() {
        final Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Fields not set before build keep their defaults, null strings and zero numbers, and are
     * passed unchanged into the constructor.
     */
    public static class Builder {
        private int type;
        private String diskName;
        private String absolutePath;
        private long totalSize;
        private long availableSize;

        public PathInfo build() {
            return new PathInfo(type, diskName, absolutePath, totalSize, availableSize);
        }

        public Builder setAbsolutePath(@NonNull String val) {
            absolutePath = val;
            return this;
        }

        public Builder setAvailableSize(@NonNull long val) {
            availableSize = val;
            return this;
        }

        public Builder setDiskName(@NonNull String val) {
            diskName = val;
            return this;
        }

        public Builder setTotalSize(@NonNull long val) {
            totalSize = val;
            return this;
        }

        public Builder setType(int val) {
            type = val;
            return this;
        }
    }
}
