package com.xiaomi.dist.camera.kit;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Camera Usage Config
 */
public class CameraUsageConfig implements Parcelable {
    /**
     * All four values are plain ints with no range check. A Parcel carries them in the order frame
     * rate, preview quality, picture quality, bitrate.
     */
    private int mFrameRate;

    private int mPreviewQualityLevel;

    private int mPictureQualityLevel;

    private int mBitrate;

    public CameraUsageConfig(int frameRate, int previewQualityLevel, int pictureQualityLevel, int bitrate) {
        this.mFrameRate = frameRate;
        this.mPreviewQualityLevel = previewQualityLevel;
        this.mPictureQualityLevel = pictureQualityLevel;
        this.mBitrate = bitrate;
    }

    /**
     * Must read in exactly the order writeToParcel writes. A new field has to be added to both
     * methods, and to both ends of the IPC.
     */
    public CameraUsageConfig(Parcel in) {
        mFrameRate = in.readInt();
        mPreviewQualityLevel = in.readInt();
        mPictureQualityLevel = in.readInt();
        mBitrate = in.readInt();
    }

    public static final Creator<CameraUsageConfig> CREATOR = new Creator<CameraUsageConfig>() {
        /**
         * Instantiate a new instance of the Parcelable class from the given Parcel.
         *
         * @param in The Parcel containing this object's current data.
         * @return Returns a new instance of the Parcelable class.
         */
        @Override
        public CameraUsageConfig createFromParcel(Parcel in) {
            return new CameraUsageConfig(in);
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every entry
         * initialized to null.
         */
        @Override
        public CameraUsageConfig[] newArray(int size) {
            return new CameraUsageConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The order must match the Parcel constructor.
        dest.writeInt(mFrameRate);
        dest.writeInt(mPreviewQualityLevel);
        dest.writeInt(mPictureQualityLevel);
        dest.writeInt(mBitrate);
    }

    public int getBitrate() {
        return mBitrate;
    }

    public int getFrameRate() {
        return mFrameRate;
    }

    public int getPictureQualityLevel() {
        return mPictureQualityLevel;
    }

    public int getPreviewQualityLevel() {
        return mPreviewQualityLevel;
    }

    @Override
    public String toString() {
        return "CameraUsageConfig{"
            + "mFrameRate=" + mFrameRate
            + ", mPreviewQualityLevel =" + mPreviewQualityLevel
            + ", mPictureQualityLevel =" + mPictureQualityLevel
            + ", mBitrate =" + mBitrate + "}";
    }
}
