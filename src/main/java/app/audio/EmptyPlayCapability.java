/*
 * Placeholder for the "playCapacity" command with no data; getData always returns null.
 */
package app.audio;

import org.json.JSONObject;

import audiochannel.ControlTarget;

public class EmptyPlayCapability implements ControlTarget {
    String typeName = "playCapacity";

    @Override
    public JSONObject getData() {
        return null;
    }

    @Override
    public String getCmd() {
        return typeName;
    }
}
