/*
 * Carries one batch of SmbFile entries together with progress and total counters, and can be sent
 * through a Parcel. isFinished() reports completion only when progress exactly equals total.
 */
package com.xiaomi.dist.file.client.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class SmbFileBatchResult implements Parcelable {

    public static final Parcelable.Creator<SmbFileBatchResult> CREATOR = new Parcelable.Creator<SmbFileBatchResult>() {
        @Override
        public SmbFileBatchResult createFromParcel(Parcel in) {
            return new SmbFileBatchResult(in);
        }

        @Override
        public SmbFileBatchResult[] newArray(int size) {
            return new SmbFileBatchResult[size];
        }
    };

    @NonNull
    private final List<SmbFile> fileList;
    private final int progress;
    private final int total;

    /**
     * A null list throws NullPointerException here; the list reference is stored as given, not
     * copied.
     */
    public SmbFileBatchResult(int progress, int total, List<SmbFile> fileList) {
        this.progress = progress;
        this.total = total;
        this.fileList = Objects.requireNonNull(fileList);
    }

    private SmbFileBatchResult(Parcel in) {
        progress = in.readInt();
        total = in.readInt();
        List<SmbFile> tmp = in.createTypedArrayList(SmbFile.CREATOR);
        // A parcel holding a null-list marker yields null, which is replaced by an empty list so
        // fileList stays non-null.
        fileList = tmp == null ? new ArrayList<>() : tmp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    public List<SmbFile> getFileList() {
        return fileList;
    }

    public int getProgress() {
        return progress;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Exact equality: progress 3 of total 3 gives true, 4 of 3 gives false, and 0 of 0 gives true.
     */
    public boolean isFinished() {
        return progress == total;
    }

    @NonNull
    @Override
    public String toString() {
        return "SmbFileBatchResult{"
            + "progress="
            + progress
            + ", total="
            + total
            + ", fileList size="
            + fileList.size()
            + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(progress);
        dest.writeInt(total);
        // Writes the two ints before the list, matching the read order in the Parcel constructor.
        dest.writeTypedList(fileList);
    }
}
