/*
 * Supplies a ReturnDataModel whose JSON form is always an empty object.
 */
package com.evlerio.quasanix.rc_sdk.udt.channel.datamodel;

import org.json.JSONObject;

public class VoidInfo extends ReturnDataModel {

    @Override
    public JSONObject toJSONObject() {
        return new JSONObject();
    }
}
