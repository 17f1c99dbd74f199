package camera;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Both fields are volatile, so a write on one thread is visible to readers on others without
 * locking.
 */
public final class CameraState implements Parcelable {

    public static final class Options {
        public int value;
    };

    /**
     * A new instance starts enabled with level 0.
     */
    public volatile boolean enabled = true;
    public volatile int level;

    public CameraState() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor: enabled as one byte, then level as an
        // int.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeInt(level);
    }

    public CameraState(Parcel in) {
        enabled = in.readByte() != 0;
        level = in.readInt();
    }

    public static final Creator<CameraState> CREATOR = new Creator<CameraState>() {
        @Override
        public CameraState createFromParcel(Parcel in) {
            return new CameraState(in);
        }

        @Override
        public CameraState[] newArray(int size) {
            return new CameraState[size];
        }
    };
}
