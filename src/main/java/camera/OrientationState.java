/*
 * A parcelable pair of volatile fields, an enabled flag and an int level, that crosses process
 * boundaries through CREATOR. writeToParcel and the Parcel constructor must keep the same order
 * and types: a byte, then an int.
 */
package camera;

import android.os.Parcel;
import android.os.Parcelable;

public final class OrientationState implements Parcelable {

    public static final class Options {
        public int value;
    };

    /**
     * Defaults to true, so a state built with the no-argument constructor starts enabled with
     * level 0.
     */
    public volatile boolean enabled = true;
    public volatile int level;

    public OrientationState() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as one byte, with 1 for true; the reader treats any nonzero byte as true.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeInt(level);
    }

    public OrientationState(Parcel in) {
        // The read order must match writeToParcel, or level would be filled from the wrong bytes.
        enabled = in.readByte() != 0;
        level = in.readInt();
    }

    public static final Creator<OrientationState> CREATOR = new Creator<OrientationState>() {
        @Override
        public OrientationState createFromParcel(Parcel in) {
            return new OrientationState(in);
        }

        @Override
        public OrientationState[] newArray(int size) {
            return new OrientationState[size];
        }
    };
}
