/*
 * Extends a device definition with a map of modules keyed by iid, a cached dynamic-status property
 * and struct definitions parsed from JSON. The full constructor wraps the modules read-only and
 * makes this device their parent before it looks up the dynamic-status property, first by a fixed
 * key and then by type. When modules exist, child lookup by iid goes to them instead of the
 * superclass, and the device is empty only if the superclass is empty and there are no modules.
 * Modules are parceled after the superclass fields and read back in the same order.
 */
package com.xiaomi.smarthome.device.api.spec.instance;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.Map;

import app.model.SpecStruct;

import velvavio.spec.SpecUtils;

import org.json.JSONObject;

import util.SpecStructUtil;

import com.xiaomi.smarthome.device.api.spec.definitions.SpecDefinition;

public class SpecDevice extends BaseSpecDM implements Parcelable {

    public static final Creator<SpecDevice> CREATOR = new Creator<SpecDevice>() {

        public SpecDevice createFromParcel(Parcel parcel) {
            return new SpecDevice(parcel);
        }

        public SpecDevice[] newArray(int size) {
            return new SpecDevice[size];
        }
    };
    /**
     * Resolved once at construction; null from the two short constructors.
     */
    private final SpecProperty dynamicStatus;

    private final Map<Integer, SpecModule> modules;


    /**
     * Set only by the full constructor; it stays null otherwise, including after unparceling.
     */
    private Map<String, SpecStruct> dataDefs;

    public SpecDevice(String str, String str2) {
        super(str, str2);
        modules = Collections.emptyMap();
        dynamicStatus = null;
        dataDefs = null;
    }

    public SpecDevice(String str, String str2, Map<Integer, SpecService> map) {
        super(str, str2, map);
        modules = Collections.emptyMap();
        dynamicStatus = null;
        dataDefs = null;
    }

    public SpecDevice(int i, String model, String str, String str2, String type, String type2, int productId, Map<Integer, SpecService> map, Map<Integer, SpecModule> map2, JSONObject jSONObject) {
        super(i, model, str, str2, type, type2, productId, map, jSONObject);
        // Collections.unmodifiableMap throws NullPointerException on a null map, so map2 must not
        // be null.
        modules = Collections.unmodifiableMap(map2);
        attachChild(map2, this);
        // Computed only after the modules are stored and their parents set.
        dynamicStatus = generateDynamicStatus();
        dataDefs = SpecStructUtil.toSpecStructs(jSONObject);

    }

    protected SpecDevice(Parcel parcel) {
        super(parcel);
        // Reads the module map that writeToParcel writes after the superclass fields.
        modules = readMap(parcel);
        dynamicStatus = generateDynamicStatus();
    }

    private SpecProperty generateDynamicStatus() {

        // The key is what getPropKey(1, 2, 1) builds; the item is taken only if it is a
        // SpecProperty typed dynamic-status, otherwise SpecUtils.findSpecItem searches by type
        // pattern.
        SpecDefinition prop = getSpecItem("prop.1.2.1");
        if (prop instanceof SpecProperty && "dynamic-status".equals(prop.getTypeName())) {
            return (SpecProperty) prop;
        }
        return (SpecProperty) SpecUtils.findSpecItem(this, "p:basic:dynamic:dynamic-status");
    }

    public SpecDefinition.SpecChild getChild(String str, int i) {
        // With modules present the string argument is not used: lookup is by iid alone, and an
        // unknown iid returns null.
        if (modules == null || modules.size() == 0) {
            return super.getChild(str, i);
        }
        return modules.get(Integer.valueOf(i));
    }

    public SpecProperty getDynamicStatus() {
        return dynamicStatus;
    }

    public Map<Integer, SpecModule> getModules() {
        return modules;
    }

    public Map<String, SpecStruct> getSpecStructs() {
        return dataDefs;
    }

    public boolean isEmpty() {
        return super.isEmpty() && (modules == null || modules.size() == 0);
    }

    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        writeMap(parcel, modules);
    }
}
