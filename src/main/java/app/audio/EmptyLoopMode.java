/*
 * Placeholder for the "loopType" command with no data; getData always returns null.
 */
package app.audio;

import org.json.JSONObject;

import audiochannel.ControlTarget;

public class EmptyLoopMode implements ControlTarget {
    String typeName = "loopType";

    @Override
    public JSONObject getData() {
        return null;
    }

    @Override
    public String getCmd() {
        return typeName;
    }
}
