package com.miui.miplay.audio.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * What an output device is playing, as the switcher passes it over binder. The no-argument form
 * is the empty placeholder (empty strings, no art, zero duration).
 */
public class MediaMetaData implements Parcelable {

    private final String mArtist;
    private final String mAlbum;
    private final String mTitle;
    private final Bitmap mArt;
    private final long mDuration;
    private final int mMediaType;
    private final int mIsSequel;
    private final String mAudioId;
    private final String mPackageId;
    private final String mVideoUrl;
    private final String mMux;
    private final String mCodec;
    private final String mReverso;
    private final String mPropertiesInfo;
    private final String mVideoUrn;
    private final String mTvId;

    public MediaMetaData() {
        this("", "", "", null, 0L);
    }

    public MediaMetaData(String artist, String album, String title, Bitmap art, long duration) {
        this(artist, album, title, art, duration, 0, 0, "", "", "", "", "", "", "", "", "");
    }

    public MediaMetaData(String artist, String album, String title, Bitmap art, long duration,
            int mediaType, int isSequel, String audioId, String packageId, String videoUrl,
            String mux, String codec, String reverso, String propertiesInfo, String videoUrn,
            String tvId) {
        mArtist = artist;
        mAlbum = album;
        mTitle = title;
        mArt = art;
        mDuration = duration;
        mMediaType = mediaType;
        mIsSequel = isSequel;
        mAudioId = audioId;
        mPackageId = packageId;
        mVideoUrl = videoUrl;
        mMux = mux;
        mCodec = codec;
        mReverso = reverso;
        mPropertiesInfo = propertiesInfo;
        mVideoUrn = videoUrn;
        mTvId = tvId;
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected MediaMetaData(Parcel in) {
        mArtist = in.readString();
        mAlbum = in.readString();
        mTitle = in.readString();
        mArt = in.readParcelable(Bitmap.class.getClassLoader());
        mDuration = in.readLong();
        mMediaType = in.readInt();
        mIsSequel = in.readInt();
        mAudioId = in.readString();
        mPackageId = in.readString();
        mVideoUrl = in.readString();
        mMux = in.readString();
        mCodec = in.readString();
        mReverso = in.readString();
        mPropertiesInfo = in.readString();
        mVideoUrn = in.readString();
        mTvId = in.readString();
    }

    public static final Creator<MediaMetaData> CREATOR = new Creator<MediaMetaData>() {
        @Override
        public MediaMetaData createFromParcel(Parcel in) {
            return new MediaMetaData(in);
        }

        @Override
        public MediaMetaData[] newArray(int size) {
            return new MediaMetaData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(mArtist);
        dest.writeString(mAlbum);
        dest.writeString(mTitle);
        dest.writeParcelable(mArt, flags);
        dest.writeLong(mDuration);
        dest.writeInt(mMediaType);
        dest.writeInt(mIsSequel);
        dest.writeString(mAudioId);
        dest.writeString(mPackageId);
        dest.writeString(mVideoUrl);
        dest.writeString(mMux);
        dest.writeString(mCodec);
        dest.writeString(mReverso);
        dest.writeString(mPropertiesInfo);
        dest.writeString(mVideoUrn);
        dest.writeString(mTvId);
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

    public Bitmap getArt() {
        return mArt;
    }

    public long getDuration() {
        return mDuration;
    }

    public int getMediaType() {
        return mMediaType;
    }

    public boolean isSequel() {
        return mIsSequel == 1;
    }

    public String getAudioId() {
        return mAudioId;
    }

    public String getPackageId() {
        return mPackageId;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public String getMux() {
        return mMux;
    }

    public String getCodec() {
        return mCodec;
    }

    public String getReverso() {
        return mReverso;
    }

    public String getPropertiesInfo() {
        return mPropertiesInfo;
    }

    public String getVideoUrn() {
        return mVideoUrn;
    }

    public String getTvId() {
        return mTvId;
    }

    @NonNull
    @Override
    public String toString() {
        return "MediaMetaData{title=" + mTitle + ", artist=" + mArtist + ", album=" + mAlbum
                + ", duration=" + mDuration + ", mediaType=" + mMediaType + ", audioId=" + mAudioId
                + ", packageId=" + mPackageId + "}";
    }
}
