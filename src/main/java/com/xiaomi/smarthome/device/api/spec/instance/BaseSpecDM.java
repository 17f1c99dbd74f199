package com.xiaomi.smarthome.device.api.spec.instance;

import android.os.Parcel;

import com.xiaomi.smarthome.device.api.spec.definitions.SpecDefinition;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

/**
 * A spec node that holds services keyed by iid: a device, or a module of one. Its services get it
 * as their parent.
 */
public class BaseSpecDM extends Spec implements SpecDefinition.SpecParent {

    private final Map<Integer, SpecService> services;

    public BaseSpecDM(String type, String description) {
        this(type, description, null);
    }

    public BaseSpecDM(String type, String description, Map<Integer, SpecService> map) {
        super(0, type, null, description);
        services = map == null ? Collections.<Integer, SpecService>emptyMap() : Collections.unmodifiableMap(map);
        attachChild(services, this);
    }

    /**
     * model, type2, productId and the JSON are not kept: nothing reads them from a device or
     * module.
     */
    public BaseSpecDM(int iid, String model, String name, String description, String type, String type2, int productId, Map<Integer, SpecService> map, JSONObject jSONObject) {
        super(iid, type, name, description);
        services = map == null ? Collections.<Integer, SpecService>emptyMap() : Collections.unmodifiableMap(map);
        attachChild(services, this);
    }

    protected BaseSpecDM(Parcel parcel) {
        super(parcel);
        services = readMap(parcel);
        attachChild(services, this);
    }

    public Map<Integer, SpecService> getServices() {
        return services;
    }

    /** The service of that iid; str is not looked at. */
    public SpecDefinition.SpecChild getChild(String str, int i) {
        return services.get(i);
    }

    /**
     * The item under a key of Spec.getPropKey, getEventKey or getActionKey ("prop.2.1", or
     * "prop.1.2.1" with a module iid first), or null when there is none.
     */
    public SpecDefinition getSpecItem(String key) {
        String[] parts = key.split("\\.");
        if (parts.length != 3 && parts.length != 4) {
            return null;
        }
        BaseSpecDM dm = this;
        if (parts.length == 4) {
            SpecDefinition.SpecChild module = getChild(parts[0], Integer.parseInt(parts[1]));
            if (!(module instanceof BaseSpecDM)) {
                return null;
            }
            dm = (BaseSpecDM) module;
        }
        SpecService service = dm.getServices().get(Integer.parseInt(parts[parts.length - 2]));
        return service == null ? null : service.getItem(parts[0], Integer.parseInt(parts[parts.length - 1]));
    }

    public boolean isEmpty() {
        return services.isEmpty();
    }

    /** Services are written after the base fields, as the Parcel constructor reads them. */
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        writeMap(parcel, services);
    }
}
