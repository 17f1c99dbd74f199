// Stand-in for the vendor camera HAL's vendor.xiaomi.hardware.camera.synthetic.CameraDesc: the
// parcelable for a virtual camera's description (none is given out); it carries no fields.
package vendor.xiaomi.hardware.camera.synthetic;

import android.os.Parcel;
import android.os.Parcelable;

public class CameraDesc implements Parcelable {
    public static final Creator<CameraDesc> CREATOR = new Creator<CameraDesc>() {
        @Override
        public CameraDesc createFromParcel(Parcel in) {
            return new CameraDesc();
        }

        @Override
        public CameraDesc[] newArray(int size) {
            return new CameraDesc[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
