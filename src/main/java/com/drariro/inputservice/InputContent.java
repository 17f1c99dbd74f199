package com.drariro.inputservice;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * The text being typed and its version. Every local change (setContent, clear) makes a new
 * version, so two copies with equal versions hold the same text; updateContent takes over another
 * copy's text and version.
 */
public final class InputContent implements Parcelable {

    public static final Creator<InputContent> CREATOR = new Creator<InputContent>() {
        @Override
        public InputContent createFromParcel(Parcel in) {
            return new InputContent(in.readString(), in.readLong());
        }

        @Override
        public InputContent[] newArray(int size) {
            return new InputContent[size];
        }
    };

    private String mContent;
    private long mVersion;

    private InputContent(String content, long version) {
        mContent = content == null ? "" : content;
        mVersion = version;
    }

    public static InputContent create(String content) {
        return new InputContent(content, 0);
    }

    public static InputContent create(String content, long version) {
        return new InputContent(content, version);
    }

    @NonNull
    public synchronized String getContent() {
        return mContent;
    }

    public synchronized long getVersion() {
        return mVersion;
    }

    public synchronized void setContent(String content) {
        mContent = content == null ? "" : content;
        mVersion++;
    }

    public void clear() {
        setContent("");
    }

    public void updateContent(@NonNull InputContent other) {
        String content;
        long version;
        synchronized (other) {
            content = other.mContent;
            version = other.mVersion;
        }
        synchronized (this) {
            mContent = content;
            mVersion = version;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public synchronized void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mContent);
        dest.writeLong(mVersion);
    }

    @NonNull
    @Override
    public synchronized String toString() {
        return "InputContent{length=" + mContent.length() + ", version=" + mVersion + "}";
    }
}
