/*
 * Builds an action_v3 request string: id and method sit at the top, and did, iid and an in array
 * of value objects sit under params, kept in the order added.
 */
package ixretro;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class ActionRequest extends BaseRequest {
    private JsonObject root;
    private JsonObject params;
    private JsonArray values;

    private ActionRequest(int id, String did, String iid) {
        root = new JsonObject();
        params = new JsonObject();
        values = new JsonArray();

        root.addProperty("id", id);
        root.addProperty("method", "action_v3");

        params.addProperty("did", did);
        params.addProperty("iid", iid);
    }

    public static ActionRequest create(int id, String did, String iid) {
        return new ActionRequest(id, did, iid);
    }

    public ActionRequest addNumberValue(Number value) {
        JsonObject obj = new JsonObject();
        obj.addProperty("value", value);
        values.add(obj);
        return this;
    }

    public ActionRequest addStringValue(String value) {
        JsonObject obj = new JsonObject();
        obj.addProperty("value", value);
        values.add(obj);
        return this;
    }

    /**
     * The in array and params are attached only here, so values must be added before build. For
     * example, create(1, "a", "b").addNumberValue(5) gives
     * {"id":1,"method":"action_v3","params":{"did":"a","iid":"b","in":[{"value":5}]}}.
     */
    public String build() {
        params.add("in", values);
        root.add("params", params);
        return root.toString();
    }
}
