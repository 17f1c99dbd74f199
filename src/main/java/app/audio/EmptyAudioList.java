/*
 * Placeholder for the "audioList" command that carries no data: getData always returns null.
 */
package app.audio;

import org.json.JSONObject;

import audiochannel.ControlTarget;

public class EmptyAudioList implements ControlTarget {
    String typeName = "audioList";

    @Override
    public JSONObject getData() {
        return null;
    }

    @Override
    public String getCmd() {
        return typeName;
    }
}
