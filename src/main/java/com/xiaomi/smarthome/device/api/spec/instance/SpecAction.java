/*
 * Parcelable action definition whose constructors pass their arguments to ActionDefinition, and
 * which CREATOR rebuilds from a Parcel.
 */
package com.xiaomi.smarthome.device.api.spec.instance;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.smarthome.device.api.spec.definitions.ActionDefinition;

import org.json.JSONArray;

public class SpecAction extends ActionDefinition implements Parcelable {

    public static final Creator<SpecAction> CREATOR = new Creator<SpecAction>() {
        public SpecAction createFromParcel(Parcel parcel) {
            return new SpecAction(parcel);
        }

        public SpecAction[] newArray(int size) {
            return new SpecAction[size];
        }
    };

    public SpecAction(int i, String str, String str2, JSONArray jSONArray, JSONArray jSONArray2) {
        super(i, str, str2, jSONArray, jSONArray2);
    }

    public SpecAction(int i, String str, String str2, String str3, JSONArray jSONArray, JSONArray jSONArray2) {
        super(i, str, str2, str3, jSONArray, jSONArray2);
    }

    /**
     * All fields are read by the ActionDefinition Parcel constructor.
     */
    protected SpecAction(Parcel parcel) {
        super(parcel);
    }


    /**
     * Builds a new action from the given definition's iid, type, description and its in and out
     * JSON arrays.
     */
    public SpecAction(int i, ActionDefinition actionDefinition) {
        super(actionDefinition.getIid(), actionDefinition.getType(), actionDefinition.getDescription(), actionDefinition.getInJSONArray(), actionDefinition.getOutJSONArray());
    }
}
