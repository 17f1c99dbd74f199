// Stand-in for the vendor audio-cast client SDK's MediaMetaData: the Parcelable media record that
// the audio-cast service and its clients exchange. Only the Parcelable form its AIDL callers need;
// callers that read fields add them here.
package com.xiaomi.melmeza.audioclient;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class MediaMetaData implements Parcelable {
    private String title;
    private String artist;
    private String album;
    private Bitmap art;
    private long duration;
    private String mLrc;
    private String audioId;
    private String coverUrl;
    private String packgeName;

    public MediaMetaData() {
    }

    protected MediaMetaData(Parcel in) {
        title = in.readString();
        artist = in.readString();
        album = in.readString();
        art = in.readParcelable(Bitmap.class.getClassLoader());
        duration = in.readLong();
        mLrc = in.readString();
        audioId = in.readString();
        coverUrl = in.readString();
        packgeName = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public Bitmap getArt() {
        return art;
    }

    public void setArt(Bitmap art) {
        this.art = art;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getmLrc() {
        return mLrc;
    }

    public String getAudioId() {
        return audioId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getPackgeName() {
        return packgeName;
    }

    public void setPackgeName(String packgeName) {
        this.packgeName = packgeName;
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
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeParcelable(art, flags);
        dest.writeLong(duration);
        dest.writeString(mLrc);
        dest.writeString(audioId);
        dest.writeString(coverUrl);
        dest.writeString(packgeName);
    }
}
