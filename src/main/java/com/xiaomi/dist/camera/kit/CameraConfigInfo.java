/*
 * Carries one camera configuration between processes as an immutable Android Parcelable: the
 * package name, a feature flag, a config token, a camera id and an activity name. writeToParcel
 * flattens the five fields. CREATOR rebuilds them through the Parcel constructor, which reads them
 * back in the same order.
 */
package com.xiaomi.dist.camera.kit;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class CameraConfigInfo implements Parcelable {
    private final String mPackage;
    private final int mFeatureFlag;
    private final String mConfigToken;
    private final String mCameraId;
    private final String mActivityName;

    public CameraConfigInfo(String packageName, int featureFlag, String configToken, String cameraId, String activityName) {
        mPackage = packageName;
        mFeatureFlag = featureFlag;
        mConfigToken = configToken;
        mCameraId = cameraId;
        mActivityName = activityName;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: a string, an int, then
     * three strings. Reordering either side shifts every later field to the wrong member.
     */
    protected CameraConfigInfo(Parcel in) {
        mPackage = in.readString();
        mFeatureFlag = in.readInt();
        mConfigToken = in.readString();
        mCameraId = in.readString();
        mActivityName = in.readString();
    }

    /**
     * Android's unmarshalling hook. createFromParcel delegates to the Parcel constructor, and
     * newArray returns a null-filled array of the requested size.
     */
    public static final Creator<CameraConfigInfo> CREATOR = new Creator<CameraConfigInfo>() {
        @Override
        public CameraConfigInfo createFromParcel(Parcel in) {
            return new CameraConfigInfo(in);
        }

        @Override
        public CameraConfigInfo[] newArray(int size) {
            return new CameraConfigInfo[size];
        }
    };

    public String getActivityName() {
        return mActivityName;
    }

    public String getCameraId() {
        return mCameraId;
    }

    public String getConfigToken() {
        return mConfigToken;
    }

    public int getFeatureFlag() {
        return mFeatureFlag;
    }

    public String getPackageName() {
        return mPackage;
    }

    @Override
    @NonNull
    public String toString() {
        return "CameraConfigInfo{" +
                "mPackage='" + mPackage + '\'' +
                ", mFeatureFlag=" + mFeatureFlag +
                ", mConfigToken='" + mConfigToken + '\'' +
                ", mCameraId='" + mCameraId + '\'' +
                ", mActivityName='" + mActivityName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings and an int are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // This write order must stay in step with the Parcel constructor, with the int feature
        // flag second.
        dest.writeString(mPackage);
        dest.writeInt(mFeatureFlag);
        dest.writeString(mConfigToken);
        dest.writeString(mCameraId);
        dest.writeString(mActivityName);
    }
}
