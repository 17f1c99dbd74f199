// Stand-in for the vendor camera HAL's vendor.xiaomi.hardware.camera.synthetic.CallingAppInfo: the
// parcelable identity of the app that opens a virtual camera (-1 for an id the caller didn't know).
package vendor.xiaomi.hardware.camera.synthetic;

import android.os.Parcel;
import android.os.Parcelable;

public class CallingAppInfo implements Parcelable {
    public int uid = -1;
    public int pid = -1;
    public String packageName;
    public String activityName;
    public String extras;

    public static final Creator<CallingAppInfo> CREATOR = new Creator<CallingAppInfo>() {
        @Override
        public CallingAppInfo createFromParcel(Parcel in) {
            CallingAppInfo info = new CallingAppInfo();
            info.uid = in.readInt();
            info.pid = in.readInt();
            info.packageName = in.readString();
            info.activityName = in.readString();
            info.extras = in.readString();
            return info;
        }

        @Override
        public CallingAppInfo[] newArray(int size) {
            return new CallingAppInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(uid);
        out.writeInt(pid);
        out.writeString(packageName);
        out.writeString(activityName);
        out.writeString(extras);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
