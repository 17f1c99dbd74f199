package com.xiaomi.smarthome.device.api.spec.instance;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A property of a service, known by its iid and URN type.
 */
public class SpecProperty extends Spec.SpecItem implements Parcelable {

    public static final Creator<SpecProperty> CREATOR = new Creator<SpecProperty>() {
        public SpecProperty createFromParcel(Parcel parcel) {
            return new SpecProperty(parcel);
        }

        public SpecProperty[] newArray(int size) {
            return new SpecProperty[size];
        }
    };

    public SpecProperty(int iid, String type, String name, String description) {
        super(iid, type, name, description);
    }

    protected SpecProperty(Parcel parcel) {
        super(parcel);
    }
}
