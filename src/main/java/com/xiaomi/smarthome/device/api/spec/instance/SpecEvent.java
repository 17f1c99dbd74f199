package com.xiaomi.smarthome.device.api.spec.instance;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An event of a service, known by its iid and URN type.
 */
public class SpecEvent extends Spec.SpecItem implements Parcelable {

    public static final Creator<SpecEvent> CREATOR = new Creator<SpecEvent>() {
        public SpecEvent createFromParcel(Parcel parcel) {
            return new SpecEvent(parcel);
        }

        public SpecEvent[] newArray(int size) {
            return new SpecEvent[size];
        }
    };

    public SpecEvent(int iid, String type, String name, String description) {
        super(iid, type, name, description);
    }

    protected SpecEvent(Parcel parcel) {
        super(parcel);
    }
}
