/*
 * Pairs a handoff task id with the summary of the device it targets, in a form that crosses
 * processes as a Parcel. The parcel carries the int id first and the nested DeviceSummary second,
 * and readFromParcel reads them back in that order. equals and hashCode both cover both fields, so
 * equal pairs hash alike.
 */
package com.xiaomi.dist.handoff.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Objects;

public final class RemoteHandoffDevice implements Parcelable {

    public static final Creator<RemoteHandoffDevice> CREATOR = new Creator<RemoteHandoffDevice>() {
        @Override
        public RemoteHandoffDevice createFromParcel(Parcel in) {
            return new RemoteHandoffDevice(in);
        }

        @Override
        public RemoteHandoffDevice[] newArray(int size) {
            return new RemoteHandoffDevice[size];
        }
    };

    private int handoffTaskId;

    @NonNull
    private DeviceSummary toDevice;

    /**
     * Leaves the id at 0 and toDevice null until readFromParcel fills them.
     */
    public RemoteHandoffDevice() {
    }

    public RemoteHandoffDevice(int handoffTaskId, @NonNull DeviceSummary toDevice) {
        this.handoffTaskId = handoffTaskId;
        this.toDevice = toDevice;
    }

    private RemoteHandoffDevice(Parcel in){
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Uses Objects.equals for toDevice, so two instances from the no-argument constructor compare
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        if (this == obj) {
            return true;
        }
        if (obj != null && getClass() == obj.getClass()) {
            RemoteHandoffDevice that = (RemoteHandoffDevice) obj;
            result &= this.handoffTaskId == that.handoffTaskId
                    && Objects.equals(toDevice, that.toDevice);
            return result;
        }
        return false;
    }

    public int getHandoffTaskId() {
        return handoffTaskId;
    }

    @NonNull
    public DeviceSummary getToDevice() {
        return toDevice;
    }

    @Override
    public int hashCode() {
        return Objects.hash(handoffTaskId, toDevice);
    }

    /**
     * Passes DeviceSummary's class loader so the nested parcelable's CREATOR can be resolved.
     */
    public void readFromParcel(Parcel in) {
        handoffTaskId = in.readInt();
        toDevice = in.readParcelable(DeviceSummary.class.getClassLoader());
    }

    @Override
    public String toString() {
        return "HandoffSession{" +
                "handoffTaskId='" + handoffTaskId + '\'' +
                ", toDevice='" + toDevice + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(handoffTaskId);
        dest.writeParcelable(toDevice, flags);
    }
}
