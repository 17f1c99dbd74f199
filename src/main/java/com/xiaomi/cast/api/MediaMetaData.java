package com.xiaomi.cast.api;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The playing media's metadata as the cast service receives it.
 */
public class MediaMetaData implements Parcelable {
    private String title;
    private String artist;
    private String album;
    private long duration;
    private Bitmap bitmap;

    public MediaMetaData() {
    }

    protected MediaMetaData(Parcel in) {
        title = in.readString();
        artist = in.readString();
        album = in.readString();
        duration = in.readLong();
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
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
        dest.writeLong(duration);
        dest.writeParcelable(bitmap, flags);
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

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public String toString() {
        return "MediaMetaData{title=" + title + ", artist=" + artist + ", album=" + album
                + ", duration=" + duration + ", bitmap=" + bitmap + '}';
    }
}
