/*
 * Builds get_properties_v3 or set_properties_v3 request strings whose params is a JSON array of
 * entries. Each entry carries the did given at creation, an iid and, optionally, a value. The
 * factory methods choose the method name, and the add methods append entries in order for build to
 * serialize.
 */
package ixretro;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class PropertyRequest extends BaseRequest {
    private JsonObject root;
    private JsonArray params;

    String did;

    private PropertyRequest(int id, String did, String method) {
        root = new JsonObject();
        params = new JsonArray();

        root.addProperty("id", id);
        root.addProperty("method", method);

        this.did = did;
    }

    public static PropertyRequest getProperties(int id, String did) {
        return new PropertyRequest(id, did, "get_properties_v3");
    }

    public static PropertyRequest setProperties(int id, String did) {
        return new PropertyRequest(id, did, "set_properties_v3");
    }

    public PropertyRequest addProperty(String iid) {
        JsonObject param = new JsonObject();
        param.addProperty("did", did);
        param.addProperty("iid", iid);
        params.add(param);
        return this;
    }

    public PropertyRequest addIntProperty(String iid, int value) {
        JsonObject param = new JsonObject();
        param.addProperty("did", did);
        param.addProperty("iid", iid);
        param.addProperty("value", value);
        params.add(param);
        return this;
    }

    public PropertyRequest addNumberProperty(String iid, Number value) {
        JsonObject param = new JsonObject();
        param.addProperty("did", did);
        param.addProperty("iid", iid);
        param.addProperty("value", value);
        params.add(param);
        return this;
    }

    /**
     * For getProperties(1, "d").addProperty("p1") the output is
     * {"id":1,"method":"get_properties_v3","params":[{"did":"d","iid":"p1"}]}; with no entries,
     * params is an empty array.
     */
    public String build() {
        root.add("params", params);
        return root.toString();
    }
}
