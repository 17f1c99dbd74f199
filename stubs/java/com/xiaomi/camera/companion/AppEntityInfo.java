// Stand-in for the camera companion's com.xiaomi.camera.companion.AppEntityInfo: the parcelable
// describing the app that asks IVirtualCameraService.connect for a camera (package, signatures,
// activity, target SDK and version), with the fields the virtual camera service reads.
package com.xiaomi.camera.companion;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AppEntityInfo implements Parcelable {
    public static final Creator<AppEntityInfo> CREATOR = new Creator<AppEntityInfo>() {
        @Override
        public AppEntityInfo createFromParcel(Parcel in) {
            AppEntityInfo info = new AppEntityInfo();
            info.packageName = in.readString();
            info.signatures = in.createStringArrayList();
            info.activityName = in.readString();
            info.targetSdkVersion = in.readInt();
            info.versionCode = in.readLong();
            info.versionName = in.readString();
            return info;
        }

        @Override
        public AppEntityInfo[] newArray(int size) {
            return new AppEntityInfo[size];
        }
    };

    public String packageName;
    public List<String> signatures;
    public String activityName;
    public int targetSdkVersion;
    public long versionCode;
    public String versionName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeStringList(signatures);
        dest.writeString(activityName);
        dest.writeInt(targetSdkVersion);
        dest.writeLong(versionCode);
        dest.writeString(versionName);
    }
}
