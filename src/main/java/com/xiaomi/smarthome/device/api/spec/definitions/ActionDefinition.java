package com.xiaomi.smarthome.device.api.spec.definitions;

import android.os.Parcel;

import com.xiaomi.smarthome.device.api.spec.instance.Spec;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * An action of a service: its iid and URN type, and the iids of the properties it takes in and
 * gives out.
 */
public class ActionDefinition extends Spec.SpecItem {

    private final JSONArray in;
    private final JSONArray out;

    public ActionDefinition(int iid, String type, String description, JSONArray in, JSONArray out) {
        this(iid, type, null, description, in, out);
    }

    public ActionDefinition(int iid, String type, String name, String description, JSONArray in, JSONArray out) {
        super(iid, type, name, description);
        this.in = in;
        this.out = out;
    }

    /** The arrays follow the base fields as text; a null array is written as null. */
    protected ActionDefinition(Parcel parcel) {
        super(parcel);
        in = readArray(parcel.readString());
        out = readArray(parcel.readString());
    }

    private static JSONArray readArray(String text) {
        try {
            return text == null ? null : new JSONArray(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public JSONArray getInJSONArray() {
        return in;
    }

    public JSONArray getOutJSONArray() {
        return out;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(in == null ? null : in.toString());
        parcel.writeString(out == null ? null : out.toString());
    }
}
