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
    private long position;
    private String packageId;
    private int isSequel;
    private int mediaType;
    private String videoUrl;
    private String mux;
    private String codec;
    private String reverso;
    private String propertiesInfo;
    private String videoUrn;
    private String tvId;

    public MediaMetaData() {
    }

    public MediaMetaData(String artist, String album, String title, long duration, String lrc,
            String coverUrl, int mediaType, long position, String packgeName) {
        this.artist = artist;
        this.album = album;
        this.title = title;
        this.duration = duration;
        this.mLrc = lrc;
        this.coverUrl = coverUrl;
        this.mediaType = mediaType;
        this.position = position;
        this.packgeName = packgeName;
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
        position = in.readLong();
        packageId = in.readString();
        isSequel = in.readInt();
        mediaType = in.readInt();
        videoUrl = in.readString();
        mux = in.readString();
        codec = in.readString();
        reverso = in.readString();
        propertiesInfo = in.readString();
        videoUrn = in.readString();
        tvId = in.readString();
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

    /** The id is the audio id that getAudioId returns. */
    public void setId(String id) {
        this.audioId = id;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public int getIsSequel() {
        return isSequel;
    }

    public void setIsSequel(int isSequel) {
        this.isSequel = isSequel;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getMux() {
        return mux;
    }

    public void setMux(String mux) {
        this.mux = mux;
    }

    public String getCodec() {
        return codec;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public String getReverso() {
        return reverso;
    }

    public void setReverso(String reverso) {
        this.reverso = reverso;
    }

    public String getPropertiesInfo() {
        return propertiesInfo;
    }

    public void setPropertiesInfo(String propertiesInfo) {
        this.propertiesInfo = propertiesInfo;
    }

    public String getVideoUrn() {
        return videoUrn;
    }

    public void setVideoUrn(String videoUrn) {
        this.videoUrn = videoUrn;
    }

    public String getTVId() {
        return tvId;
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
        dest.writeLong(position);
        dest.writeString(packageId);
        dest.writeInt(isSequel);
        dest.writeInt(mediaType);
        dest.writeString(videoUrl);
        dest.writeString(mux);
        dest.writeString(codec);
        dest.writeString(reverso);
        dest.writeString(propertiesInfo);
        dest.writeString(videoUrn);
        dest.writeString(tvId);
    }
}
