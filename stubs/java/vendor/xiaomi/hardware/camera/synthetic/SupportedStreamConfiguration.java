// Stand-in for the vendor camera HAL's vendor.xiaomi.hardware.camera.synthetic.SupportedStreamConfiguration: the
// parcelable for one supported stream configuration (none is given out); it carries no fields.
package vendor.xiaomi.hardware.camera.synthetic;

import android.os.Parcel;
import android.os.Parcelable;

public class SupportedStreamConfiguration implements Parcelable {
    public static final Creator<SupportedStreamConfiguration> CREATOR = new Creator<SupportedStreamConfiguration>() {
        @Override
        public SupportedStreamConfiguration createFromParcel(Parcel in) {
            return new SupportedStreamConfiguration();
        }

        @Override
        public SupportedStreamConfiguration[] newArray(int size) {
            return new SupportedStreamConfiguration[size];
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
