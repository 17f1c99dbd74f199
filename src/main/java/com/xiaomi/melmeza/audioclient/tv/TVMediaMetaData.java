/*
 * Carries one track's metadata (artist, album, title, lyrics, cover) together with playback and
 * device state, packaged as a Parcelable so it can be passed between processes. writeToParcel
 * flattens the fields in one fixed order. CREATOR hands the parcel to the protected constructor,
 * which reads the fields back in that same order. The getters and setters are plain field access
 * with no checks, so nulls pass through unchanged.
 */
package com.xiaomi.melmeza.audioclient.tv;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class TVMediaMetaData implements Parcelable {

  /**
   * Parcelable entry point; it rebuilds an instance through the protected Parcel constructor, so
   * that constructor's read order decides what each field receives.
   */
  public static final Creator<TVMediaMetaData> CREATOR = new Creator<TVMediaMetaData>() {
    @Override
    public TVMediaMetaData createFromParcel(Parcel parcel) {
      return new TVMediaMetaData(parcel);
    }

    // Allocates an array of the requested size with every slot null.
    @Override
    public TVMediaMetaData[] newArray(int i) {
      return new TVMediaMetaData[i];
    }
  };
  private String mArtist;
  private String mAlbum;
  private String mTitle;
  private long mDuration;
  private String mId;
  private String mCoverUrl;
  private int mStatus;
  private long mVolume; // 音量
  private Bitmap mArt; // 封面
  private long mPosition;
  private String mLrc;
  private String mAudioChannel;
  private String mSourceName;
  private String mDeviceID;
  private int mDeviceState;
  private String mSourceBtMac;

  /**
   * Leaves the art, position, audio channel, source name, device ID, device state and Bluetooth
   * MAC at Java defaults. Those strings are therefore null here, whereas the no-arg constructor
   * sets them to "". The lyrics argument lrcUrl is stored in mLrc.
   */
  public TVMediaMetaData(String artist, String album, String title, long duration, String id,
      String coverUrl, int status, long volume, String lrcUrl) {
    mArtist = artist;
    mAlbum = album;
    mTitle = title;
    mDuration = duration;
    mId = id;
    mCoverUrl = coverUrl;
    mStatus = status;
    mVolume = volume;
    mLrc = lrcUrl;
  }

  /**
   * Starts every string field at "" so getters return non-null until a setter or parcel supplies
   * null; only mArt is left null.
   */
  public TVMediaMetaData() {
    mArtist = "";
    mAlbum = "";
    mTitle = "";
    mDuration = 0;
    mId = "";
    mCoverUrl = "";
    mStatus = 0;
    mVolume = 0;
    mArt = null;
    mPosition = 0;
    mLrc = "";
    mAudioChannel = "";
    mSourceName = "";
    mDeviceID = "";
    mDeviceState = 0;
    mSourceBtMac = "";
  }

  public Bitmap getArt() {
    return mArt;
  }

  public void setArt(Bitmap mArt) {
    this.mArt = mArt;
  }

  public String getArtist() {
    return mArtist;
  }

  public void setArtist(String artist) {
    mArtist = artist;
  }

  public String getAlbum() {
    return mAlbum;
  }

  public void setAlbum(String album) {
    mAlbum = album;
  }

  public String getTitle() {
    return mTitle;
  }

  public void setTitle(String title) {
    mTitle = title;
  }

  public long getDuration() {
    return mDuration;
  }

  public void setDuration(long duration) {
    mDuration = duration;
  }

  public String getId() {
    return mId;
  }

  public void setId(String id) {
    mId = id;
  }

  public String getCoverUrl() {
    return mCoverUrl;
  }

  public void setCoverUrl(String coverUrl) {
    mCoverUrl = coverUrl;
  }

  public int getStatus() {
    return mStatus;
  }

  public void setStatus(int status) {
    mStatus = status;
  }

  public long getVolume() {
    return mVolume;
  }

  public void setVolume(long volume) {
    mVolume = volume;
  }

  public long getPosition() {
    return mPosition;
  }

  public void setPosition(long mPosition) {
    this.mPosition = mPosition;
  }

  public String getLrc() {
    return mLrc;
  }

  public void setLrc(String mLrc) {
    this.mLrc = mLrc;
  }

  public String getAudioChannel() {
    return mAudioChannel;
  }

  public void setAudioChannel(String audioChannel) {
    this.mAudioChannel = audioChannel;
  }

  public String getSourceName() {
    return mSourceName;
  }

  public void setSourceName(String mSourceName) {
    this.mSourceName = mSourceName;
  }

  public String getDeviceID() {
    return mDeviceID;
  }

  public void setDeviceID(String mDeviceID) {
    this.mDeviceID = mDeviceID;
  }

  public int getDeviceState() {
    return mDeviceState;
  }

  public void setDeviceState(int mDeviceState) {
    this.mDeviceState = mDeviceState;
  }

  public String getSourceBtMac() {
    return mSourceBtMac;
  }

  public void setSourceBtMac(String mSourceBtMac) {
    this.mSourceBtMac = mSourceBtMac;
  }

  /**
   * Each read must match writeToParcel in type and position, or every later field receives shifted
   * data. mDeviceID is read before mSourceName here, following the write order rather than the
   * field declaration order.
   */
  protected TVMediaMetaData(Parcel parcel) {
    mArtist = parcel.readString();
    mAlbum = parcel.readString();
    mTitle = parcel.readString();
    mDuration = parcel.readLong();
    mId = parcel.readString();
    mCoverUrl = parcel.readString();
    mStatus = parcel.readInt();
    mVolume = parcel.readLong();
    // Yields null when null art was written, because writeParcelable records a null marker in that
    // case.
    mArt = parcel.readParcelable(Bitmap.class.getClassLoader());
    mPosition = parcel.readLong();
    mLrc = parcel.readString();
    mAudioChannel = parcel.readString();
    mDeviceID = parcel.readString();
    mSourceName = parcel.readString();
    mDeviceState = parcel.readInt();
    mSourceBtMac = parcel.readString();
  }

  /**
   * Returning 0 flags no special contents such as file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Adding a field means writing it here and reading it at the same position in the Parcel
   * constructor; sender and receiver must agree on this layout.
   */
  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeString(mArtist);
    parcel.writeString(mAlbum);
    parcel.writeString(mTitle);
    parcel.writeLong(mDuration);
    parcel.writeString(mId);
    parcel.writeString(mCoverUrl);
    parcel.writeInt(mStatus);
    parcel.writeLong(mVolume);
    // The flags argument is passed on so the bitmap is written under the same write flags as this
    // object.
    parcel.writeParcelable(mArt, i);
    parcel.writeLong(mPosition);
    parcel.writeString(mLrc);
    parcel.writeString(mAudioChannel);
    parcel.writeString(mDeviceID);
    parcel.writeString(mSourceName);
    parcel.writeInt(mDeviceState);
    parcel.writeString(mSourceBtMac);
  }
}
