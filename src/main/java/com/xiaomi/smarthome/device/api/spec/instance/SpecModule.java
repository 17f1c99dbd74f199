package com.xiaomi.smarthome.device.api.spec.instance;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.smarthome.device.api.spec.definitions.SpecDefinition;

import java.util.Map;

/**
 * A module of a device: services of its own under a module iid, with the device as its parent.
 */
public class SpecModule extends BaseSpecDM implements SpecDefinition.SpecChild, Parcelable {

    public static final Creator<SpecModule> CREATOR = new Creator<SpecModule>() {
        public SpecModule createFromParcel(Parcel parcel) {
            return new SpecModule(parcel);
        }

        public SpecModule[] newArray(int size) {
            return new SpecModule[size];
        }
    };

    private SpecDefinition.SpecParent parent;

    public SpecModule(int iid, String type, String name, String description, Map<Integer, SpecService> map) {
        super(iid, null, name, description, type, null, 0, map, null);
    }

    protected SpecModule(Parcel parcel) {
        super(parcel);
    }

    public SpecDefinition.SpecParent getParent() {
        return parent;
    }

    public void setParent(SpecDefinition.SpecParent specParent) {
        parent = specParent;
    }
}
