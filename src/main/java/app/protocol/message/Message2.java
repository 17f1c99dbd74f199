/*
 * Base for protocol messages: it holds the numeric type tag and writes it as "type", and
 * subclasses add their own section. The subclasses here use 0 for method, 1 for file, 2 for
 * progress and 3 for operation.
 */
package app.protocol.message;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Message2 {
    private final int type;

    public Message2(int type) {
        this.type = type;
    }

    public JSONObject toJson() {
        JSONObject ret = new JSONObject();

        try {
            ret.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }
}
