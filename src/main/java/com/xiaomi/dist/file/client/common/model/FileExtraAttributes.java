/*
 * Holds optional extra attributes of a file as a plain bean that can travel both through a Parcel
 * and through Java serialization: a float score, two int index arrays, a text chunk, a thumbnail
 * path and a type string. The parcel constructor must read the six fields in the same order
 * writeToParcel writes them. Any field may be null or zero, since the no-argument constructor sets
 * nothing.
 */
package com.xiaomi.dist.file.client.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Arrays;

/*
 * 文件附加属性
 */
public class FileExtraAttributes implements Parcelable, Serializable {
    /**
     * Fixed explicitly so Java serialization does not derive an id from the class structure;
     * changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 660475233889911099L;

    /**
     * Read order: score, title indexes, chunk text, chunk indexes, thumbnail path, file type. A
     * null array or string written by writeToParcel comes back as null.
     */
    protected FileExtraAttributes(Parcel in) {
        this.relevantScore = in.readFloat();
        this.highlightTitleIndex = in.createIntArray();
        this.chunkText = in.readString();
        this.highlightChunkIndex = in.createIntArray();
        this.thumbnailPath = in.readString();
        this.fileType = in.readString();
    }

    public static final Creator<FileExtraAttributes> CREATOR = new Creator<FileExtraAttributes>() {
        @Override
        public FileExtraAttributes createFromParcel(Parcel in) {
            return new FileExtraAttributes(in);
        }

        @Override
        public FileExtraAttributes[] newArray(int size) {
            return new FileExtraAttributes[size];
        }
    };

    public FileExtraAttributes() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private float relevantScore;

    /**
     * Arrays are stored and returned by reference, because the setters and getters don't copy
     * them, so a caller's later changes to an array show through.
     */
    private int[] highlightTitleIndex;

    private String chunkText;

    private int[] highlightChunkIndex;

    private String thumbnailPath;

    private String fileType;

    public String getChunkText() {
        return chunkText;
    }

    public String getFileType() {
        return fileType;
    }

    public int[] getHighlightChunkIndex() {
        return highlightChunkIndex;
    }

    public int[] getHighlightTitleIndex() {
        return highlightTitleIndex;
    }

    public float getRelevantScore() {
        return relevantScore;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setChunkText(String chunkText) {
        this.chunkText = chunkText;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setHighlightChunkIndex(int[] highlightChunkIndex) {
        this.highlightChunkIndex = highlightChunkIndex;
    }

    public void setHighlightTitleIndex(int[] highlightTitleIndex) {
        this.highlightTitleIndex = highlightTitleIndex;
    }

    public void setRelevantScore(float relevantScore) {
        this.relevantScore = relevantScore;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    @NonNull
    @Override
    public String toString() {
        // Arrays.toString prints the array contents, and prints null for a missing array.
        return " FileExtraAttributes{" +
                "relevantScore=" + relevantScore +
                ", highlightTitleIndex=" + Arrays.toString(highlightTitleIndex) +
                ", chunkText='" + chunkText + '\'' +
                ", highlightChunkIndex=" + Arrays.toString(highlightChunkIndex) +
                ", thumbnailPath='" + thumbnailPath + '\'' +
                ", fileType='" + fileType + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.relevantScore);
        dest.writeIntArray(this.highlightTitleIndex);
        dest.writeString(this.chunkText);
        dest.writeIntArray(this.highlightChunkIndex);
        dest.writeString(this.thumbnailPath);
        dest.writeString(this.fileType);


    }
}
