// Stand-in for the vendor camera HAL's vendor.xiaomi.hardware.camera.synthetic
// .OutputConfiguration: the parcelable description of one output stream a client configures.
package vendor.xiaomi.hardware.camera.synthetic;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.Surface;

public class OutputConfiguration implements Parcelable {
    public Surface surface;
    public int width;
    public int height;
    public int format;
    public int usecase;

    public static final Creator<OutputConfiguration> CREATOR = new Creator<OutputConfiguration>() {
        @Override
        public OutputConfiguration createFromParcel(Parcel in) {
            OutputConfiguration config = new OutputConfiguration();
            config.surface = in.readTypedObject(Surface.CREATOR);
            config.width = in.readInt();
            config.height = in.readInt();
            config.format = in.readInt();
            config.usecase = in.readInt();
            return config;
        }

        @Override
        public OutputConfiguration[] newArray(int size) {
            return new OutputConfiguration[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedObject(surface, flags);
        out.writeInt(width);
        out.writeInt(height);
        out.writeInt(format);
        out.writeInt(usecase);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
