// Stand-in for the vendor camera HAL's vendor.xiaomi.hardware.camera.synthetic.CameraMetadata: the
// parcelable for the camera parameters a client sets (no field is read); it carries no fields.
package vendor.xiaomi.hardware.camera.synthetic;

import android.os.Parcel;
import android.os.Parcelable;

public class CameraMetadata implements Parcelable {
    public static final Creator<CameraMetadata> CREATOR = new Creator<CameraMetadata>() {
        @Override
        public CameraMetadata createFromParcel(Parcel in) {
            return new CameraMetadata();
        }

        @Override
        public CameraMetadata[] newArray(int size) {
            return new CameraMetadata[size];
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
