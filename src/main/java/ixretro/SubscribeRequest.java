/*
 * Builds subscribe_events_v3 or subscribe_properties_v3 request strings with a did and an iid
 * array of plain strings under params.
 */
package ixretro;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class SubscribeRequest extends BaseRequest {
    private JsonObject root;
    private JsonObject params;
    private JsonArray iids;

    private SubscribeRequest(int id, String did, String method) {
        root = new JsonObject();
        params = new JsonObject();
        iids = new JsonArray();

        root.addProperty("id", id);
        root.addProperty("method", method);

        params.addProperty("did", did);
    }

    public static SubscribeRequest subscribeEvents(int id, String did) {
        return new SubscribeRequest(id, did, "subscribe_events_v3");
    }

    public static SubscribeRequest subscribeProperties(int id, String did) {
        return new SubscribeRequest(id, did, "subscribe_properties_v3");
    }

    /**
     * Duplicates are kept; each call appends another element.
     */
    public SubscribeRequest addIid(String iid) {
        iids.add(iid);
        return this;
    }

    /**
     * Attaches the iid array at build time; subscribeEvents(1, "d").addIid("a").addIid("b") yields
     * {"id":1,"method":"subscribe_events_v3","params":{"did":"d","iid":["a","b"]}}.
     */
    public String build() {
        params.add("iid", iids);
        root.add("params", params);
        return root.toString();
    }
}
