/*
 * Wraps a single integer under the key "loopType", defaulting to 0. initFromJson reads it and
 * getData writes it back for the "loopType" command.
 */
package app.audio;

import android.util.Log;

import org.json.JSONObject;

import audiochannel.ControlTarget;

public class LoopMode implements ControlTarget {
    String key = "loopType";
    int loopType = 0;
    String logTag = "CurrentLoopType";
    String typeName = "loopType";

    @Override
    public JSONObject getData() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(this.key, loopType);
            return obj;
        } catch (Exception error) {
            Log.e(this.logTag, "getJsonObject: error " + error.getMessage());
            return null;
        }
    }

    @Override
    public String getCmd() {
        return this.typeName;
    }

    public int getLoopType() {
        return this.loopType;
    }

    public void initFromJson(JSONObject obj) {
        // A null object, or a missing or non-integer key below, leaves the current loopType
        // unchanged. Errors are only logged.
        if (obj == null) {
            return;
        }
        try {
            loopType = obj.getInt(this.key);
        } catch (Exception error) {
            Log.e(this.logTag, "initFromJson: error " + error.getMessage());
        }
    }

    public void setLoopType(int loopType) {
        this.loopType = loopType;
    }
}
