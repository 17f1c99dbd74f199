// Stand-in for the vendor camera HAL's vendor.xiaomi.hardware.camera.synthetic.EventDesc: the
// parcelable event a virtual camera reports to its client.
package vendor.xiaomi.hardware.camera.synthetic;

import android.os.Parcel;
import android.os.Parcelable;

public class EventDesc implements Parcelable {
    public String deviceId;
    public int type;
    public int[] payload;

    public static final Creator<EventDesc> CREATOR = new Creator<EventDesc>() {
        @Override
        public EventDesc createFromParcel(Parcel in) {
            EventDesc event = new EventDesc();
            event.deviceId = in.readString();
            event.type = in.readInt();
            event.payload = in.createIntArray();
            return event;
        }

        @Override
        public EventDesc[] newArray(int size) {
            return new EventDesc[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(deviceId);
        out.writeInt(type);
        out.writeIntArray(payload);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
