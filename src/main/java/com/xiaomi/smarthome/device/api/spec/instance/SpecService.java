package com.xiaomi.smarthome.device.api.spec.instance;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.smarthome.device.api.spec.definitions.SpecDefinition;

import java.util.Collections;
import java.util.Map;

/**
 * A service of a device or module: its properties, events and actions, each keyed by iid.
 */
public class SpecService extends Spec.SpecItem implements SpecDefinition.SpecParent, Parcelable {

    public static final Creator<SpecService> CREATOR = new Creator<SpecService>() {
        public SpecService createFromParcel(Parcel parcel) {
            return new SpecService(parcel);
        }

        public SpecService[] newArray(int size) {
            return new SpecService[size];
        }
    };

    private final Map<Integer, SpecProperty> properties;
    private final Map<Integer, SpecEvent> events;
    private final Map<Integer, SpecAction> actions;

    public SpecService(int iid, String type, String name, String description, Map<Integer, SpecProperty> properties, Map<Integer, SpecEvent> events, Map<Integer, SpecAction> actions) {
        super(iid, type, name, description);
        this.properties = unmodifiable(properties);
        this.events = unmodifiable(events);
        this.actions = unmodifiable(actions);
        attachChildren();
    }

    protected SpecService(Parcel parcel) {
        super(parcel);
        properties = readMap(parcel);
        events = readMap(parcel);
        actions = readMap(parcel);
        attachChildren();
    }

    private static <T> Map<Integer, T> unmodifiable(Map<Integer, T> map) {
        return map == null ? Collections.<Integer, T>emptyMap() : Collections.unmodifiableMap(map);
    }

    private void attachChildren() {
        attachChild(properties, this);
        attachChild(events, this);
        attachChild(actions, this);
    }

    public Map<Integer, SpecProperty> getProperties() {
        return properties;
    }

    public Map<Integer, SpecEvent> getEvents() {
        return events;
    }

    public Map<Integer, SpecAction> getActions() {
        return actions;
    }

    /** The property ("prop"), event ("event") or action ("action") of that iid, or null. */
    public Spec.SpecItem getItem(String kind, int iid) {
        switch (kind) {
            case "prop":
                return properties.get(iid);
            case "event":
                return events.get(iid);
            case "action":
                return actions.get(iid);
            default:
                return null;
        }
    }

    /** The maps follow the base fields in the order the Parcel constructor reads them. */
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        writeMap(parcel, properties);
        writeMap(parcel, events);
        writeMap(parcel, actions);
    }
}
