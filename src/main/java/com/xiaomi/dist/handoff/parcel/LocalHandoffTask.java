/*
 * Describes a handoff task on this device: its task id, state, app id, description, target device,
 * app-link support and last active time, plus app metadata that is attached later. Instances cross
 * processes as a Parcel: writeToParcel and readFromParcel handle the same six fields in the same
 * order, with the target device nested as a DeviceSummary parcelable. The description and appMeta
 * are not among those six fields. appMeta is set only through setAppMeta after construction and
 * takes no part in equals, hashCode or the parcel form.
 */
package com.xiaomi.dist.handoff.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.handoff.AppMeta;

import java.util.Objects;

public final class LocalHandoffTask implements Parcelable {

    public static final Creator<LocalHandoffTask> CREATOR = new Creator<LocalHandoffTask>() {
        @Override
        public LocalHandoffTask createFromParcel(Parcel in) {
            return new LocalHandoffTask(in);
        }

        @Override
        public LocalHandoffTask[] newArray(int size) {
            return new LocalHandoffTask[size];
        }
    };

    private int handoffTaskId;

    private int state;

    private int appId;

    private String description;

    @NonNull
    private DeviceSummary toDevice;

    private boolean supportAppLink;

    @Nullable
    private AppMeta appMeta;

    private long lastActiveTime;

    /**
     * Delegates to the full constructor with an empty description.
     */
    public LocalHandoffTask(int handoffTaskId, int state, int appId, @NonNull DeviceSummary toDeviceId, boolean supportAppLink, long lastActiveTime) {
        this(handoffTaskId, state, appId, "", toDeviceId, supportAppLink, lastActiveTime);
    }

    public LocalHandoffTask(int handoffTaskId, int state, int appId, String description, @NonNull DeviceSummary toDeviceId, boolean supportAppLink, long lastActiveTime) {
        this.handoffTaskId = handoffTaskId;
        this.state = state;
        this.appId = appId;
        this.toDevice = toDeviceId;
        this.description = description;
        this.supportAppLink = supportAppLink;
        this.lastActiveTime = lastActiveTime;
    }

    /**
     * Used by CREATOR; all state comes from readFromParcel, which reads no description, so
     * description starts null here and appMeta stays null.
     */
    protected LocalHandoffTask(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Compares every field except appMeta; description goes through Objects.equals so null matches
     * null, while toDevice.equals is called directly on the NonNull field.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        if (this == obj) {
            return true;
        }
        if (obj != null && getClass() == obj.getClass()) {
            LocalHandoffTask that = (LocalHandoffTask) obj;
            result &= this.handoffTaskId == that.handoffTaskId
                    && this.state == that.state
                    && this.appId == that.appId
                    && this.supportAppLink == that.supportAppLink
                    && lastActiveTime == that.lastActiveTime
                    && Objects.equals(description, that.description)
                    && toDevice.equals(that.toDevice);
            return result;
        }
        return false;
    }

    public int getAppId() {
        return appId;
    }

    public AppMeta getAppMeta() {
        return appMeta;
    }

    public String getDescription() {
        return description;
    }

    public int getHandoffTaskId() {
        return handoffTaskId;
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    public int getState() {
        return state;
    }

    @NonNull
    public DeviceSummary getToDevice() {
        return toDevice;
    }

    /**
     * Hashes exactly the fields equals compares, so equal tasks always produce equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(handoffTaskId, state, appId, description, toDevice, supportAppLink, lastActiveTime);
    }

    public boolean isSupportAppLink() {
        return supportAppLink;
    }

    /**
     * Reads three ints, the nested DeviceSummary, one byte for the boolean, then the long,
     * matching writeToParcel; DeviceSummary's class loader lets the nested CREATOR be found.
     */
    public void readFromParcel(Parcel in) {
        handoffTaskId = in.readInt();
        state = in.readInt();
        appId = in.readInt();
        toDevice = in.readParcelable(DeviceSummary.class.getClassLoader());
        // Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
        supportAppLink = in.readByte() != 0;
        lastActiveTime = in.readLong();
    }

    public void setAppMeta(AppMeta meta) {
        appMeta = meta;
    }

    @Override
    public String toString() {
        return "HandoffSession{" +
                "handoffTaskId='" + handoffTaskId + '\'' +
                ", state='" + state + '\'' +
                ", appId='" + appId + '\'' +
                ", toDevice='" + toDevice + '\'' +
                ", supportAppLink='" + supportAppLink + '\'' +
                ", lastActiveTime='" + lastActiveTime + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(handoffTaskId);
        dest.writeInt(state);
        dest.writeInt(appId);
        // Writes the device with its class name so readParcelable can find its CREATOR; flags are
        // passed through unchanged.
        dest.writeParcelable(toDevice, flags);
        dest.writeByte((byte) (supportAppLink ? 1 : 0));
        dest.writeLong(lastActiveTime);
    }
}
