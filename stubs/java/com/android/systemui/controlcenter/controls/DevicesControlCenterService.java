// Stand-in for System UI's device-controls service (com.android.systemui.controlcenter.controls
// .DevicesControlCenterService, action miui.intent.action.DEVICE_CONTROLS), which the device centre
// binds to learn which apps offer device controls. It answers from the apps the run gives in the
// system property device.controls ("package|title;..."): with entries the feature is supported and
// getControls answers them as a JSON list of {"packageName", "title"}; without, the feature is
// unsupported and the list is empty. Adding controls is not switchable.
package com.android.systemui.controlcenter.controls;

import com.android.systemui.controlcenter.devicescenter.IDevicesCenterInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DevicesControlCenterService extends IDevicesCenterInterface.Stub {

    @Override
    public boolean isFeatureSupported() {
        return !System.getProperty("device.controls", "").isEmpty();
    }

    @Override
    public boolean isAddControlsSwitchable() {
        return false;
    }

    @Override
    public String getControls() {
        JSONArray controls = new JSONArray();
        for (String entry : System.getProperty("device.controls", "").split(";")) {
            String[] fields = entry.split("\\|");
            if (fields.length == 2) {
                try {
                    controls.put(new JSONObject().put("packageName", fields[0]).put("title", fields[1]));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return controls.toString();
    }
}
