/*
 * Immutable media description that can be sent between processes. Values are gathered in the
 * Builder and copied once into final fields by build. writeToParcel and the Parcel constructor use
 * the same field order, and CREATOR rebuilds instances from a Parcel. Equality and hashing use
 * only title, artist, duration, audio id and album.
 */
package com.miui.circulate.api.protocol.audio.support;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.Objects;

public class MediaMetaData implements Parcelable {

    /**
     * All fields are final; the Bitmap and Bundle references are taken from the builder as given.
     */
    private final String mArtist;
    private final String mAlbum;
    private final String mTitle;
    private final long mDuration;
    private final Bitmap mArt;
    private final String mLrc;
    private final Bundle mExtraBundle;
    private final String mAudioId;

    public static final String LRC_ID = "id";
    public static final String PACKAGE_NAME = "packageName";
    public static final String IS_LOCAL = "isLocal";
    public static final String COVER_URL = "coverUrl";

    public static final Parcelable.Creator<MediaMetaData> CREATOR =
            new Parcelable.Creator<MediaMetaData>() {
                @Override
                public MediaMetaData createFromParcel(Parcel in) {
                    return new MediaMetaData(in);
                }

                @Override
                public MediaMetaData[] newArray(int size) {
                    return new MediaMetaData[size];
                }
            };

    /**
     * Fields the builder never set stay null, and duration stays 0.
     */
    private MediaMetaData(Builder builder) {
        this.mArtist = builder.artist;
        this.mAlbum = builder.album;
        this.mTitle = builder.title;
        this.mDuration = builder.duration;
        this.mArt = builder.art;
        this.mLrc = builder.lrc;
        this.mExtraBundle = builder.extraBundle;
        this.mAudioId = builder.audioId;
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private MediaMetaData(Parcel in) {
        mArtist = in.readString();
        mAlbum = in.readString();
        mTitle = in.readString();
        mDuration = in.readLong();
        // The Bitmap class loader is passed so the art can be unparcelled.
        mArt = in.readParcelable(Bitmap.class.getClassLoader());
        mLrc = in.readString();
        mAudioId = in.readString();
        mExtraBundle = in.readBundle();
    }

    /**
     * Zero means no special contents such as file descriptors are reported.
     */
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof MediaMetaData)) {
            return false;
        }

        MediaMetaData mediaMetaData = (MediaMetaData) obj;
        if (!String.valueOf(mTitle).equals(String.valueOf(mediaMetaData.mTitle))) {
            return false;
        }

        if (!String.valueOf(mArtist).equals(String.valueOf(mediaMetaData.mArtist))) {
            return false;
        }

        // Duration is compared through its string form; for example, 180000 and 180000 both become
        // "180000" and match.
        if (!String.valueOf(mDuration).equals(String.valueOf(mediaMetaData.mDuration))) {
            return false;
        }

        if (!String.valueOf(mAudioId).equals(String.valueOf(mediaMetaData.mAudioId))) {
            return false;
        }

        if (!String.valueOf(mAlbum).equals(String.valueOf(mediaMetaData.mAlbum))) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, so equal objects get equal hashes; both sides are
        // null-tolerant through String.valueOf.
        return Objects.hash(String.valueOf(mTitle), String.valueOf(mArtist), mDuration,
                String.valueOf(mAudioId), String.valueOf(mAlbum));
    }

    public String getArtist() {
        return mArtist;
    }

    public String getAlbum() {
        return mAlbum;
    }

    public String getTitle() {
        return mTitle;
    }

    public long getDuration() {
        return mDuration;
    }

    public Bitmap getArt() {
        return mArt;
    }

    public String getLrc() {
        return mLrc;
    }

    public String getAudioId() {
        return mAudioId;
    }

    public Bundle getExtraBundle() {
        return mExtraBundle;
    }

    @Override
    public String toString() {
        // Art is shown only as "valid" or "null" instead of its contents, and the extra bundle is
        // left out.
        return "MediaMetaData{"
                + "mArtist='" + mArtist + '\''
                + ", mAlbum='" + mAlbum + '\''
                + ", mTitle='" + mTitle + '\''
                + ", mDuration=" + mDuration
                + ", mArt=" + (mArt == null ? "null" : "valid")
                + ", mLrc='" + mLrc + '\''
                + ", mAudioId='" + mAudioId + '\''
                + '}';
    }

    @Override
    @RequiresApi(Build.VERSION_CODES.Q)
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mArtist);
        dest.writeString(mAlbum);
        dest.writeString(mTitle);
        dest.writeLong(mDuration);
        // The art is written with the caller's flags; a null art is accepted.
        dest.writeParcelable(mArt, flags);
        dest.writeString(mLrc);
        dest.writeString(mAudioId);
        dest.writeBundle(mExtraBundle);
    }

    /**
     * Mutable holder of values; each build makes a new MediaMetaData from the current values, so
     * one builder can produce several objects. Setters return this for chaining, and audioId can
     * also be set directly as a public field.
     */
    public static class Builder {

        public String audioId;
        private String artist;
        private String album;
        private Bitmap art;
        private long duration;
        private String lrc;
        private Bundle extraBundle;
        private String title;

        public MediaMetaData build() {
            return new MediaMetaData(this);
        }

        public Builder setAlbum(String album) {
            this.album = album;
            return this;
        }

        public Builder setArt(Bitmap art) {
            this.art = art;
            return this;
        }

        public Builder setArtist(String artist) {
            this.artist = artist;
            return this;
        }

        public Builder setAudioId(String audioId) {
            this.audioId = audioId;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setExtraBundle(Bundle bundle) {
            this.extraBundle = bundle;
            return this;
        }

        public Builder setLrc(String lrc) {
            this.lrc = lrc;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
