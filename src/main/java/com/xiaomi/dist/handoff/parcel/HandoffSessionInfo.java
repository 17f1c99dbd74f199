package com.xiaomi.dist.handoff.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * The activity a handoff session stands for, carried across Binder. Two infos are equal when all
 * four fields match.
 */
public final class HandoffSessionInfo implements Parcelable {

    public static final Creator<HandoffSessionInfo> CREATOR = new Creator<HandoffSessionInfo>() {
        @Override
        public HandoffSessionInfo createFromParcel(Parcel in) {
            return new HandoffSessionInfo(in);
        }

        @Override
        public HandoffSessionInfo[] newArray(int size) {
            return new HandoffSessionInfo[size];
        }
    };

    private int mActivityInstanceId;

    private int mActivityTaskId;

    private String mActivityFullName;

    private String mPackageName;

    public HandoffSessionInfo(int activityInstanceId, int activityTaskId, String activityFullName,
            String packageName) {
        mActivityInstanceId = activityInstanceId;
        mActivityTaskId = activityTaskId;
        mActivityFullName = activityFullName;
        mPackageName = packageName;
    }

    private HandoffSessionInfo(Parcel in) {
        mActivityInstanceId = in.readInt();
        mActivityTaskId = in.readInt();
        mActivityFullName = in.readString();
        mPackageName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mActivityInstanceId);
        dest.writeInt(mActivityTaskId);
        dest.writeString(mActivityFullName);
        dest.writeString(mPackageName);
    }

    public int getActivityTaskId() {
        return mActivityTaskId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        HandoffSessionInfo other = (HandoffSessionInfo) obj;
        return mActivityInstanceId == other.mActivityInstanceId
                && mActivityTaskId == other.mActivityTaskId
                && Objects.equals(mActivityFullName, other.mActivityFullName)
                && Objects.equals(mPackageName, other.mPackageName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mActivityInstanceId, mActivityTaskId, mActivityFullName, mPackageName);
    }

    @NonNull
    @Override
    public String toString() {
        return "HandoffSessionInfo{activityInstanceId=" + mActivityInstanceId + ", activityTaskId="
                + mActivityTaskId + ", activityFullName=" + mActivityFullName + ", packageName="
                + mPackageName + "}";
    }
}
