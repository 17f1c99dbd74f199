package specparser;

import com.xiaomi.smarthome.device.api.spec.instance.SpecAction;
import com.xiaomi.smarthome.device.api.spec.instance.SpecDevice;
import com.xiaomi.smarthome.device.api.spec.instance.SpecEvent;
import com.xiaomi.smarthome.device.api.spec.instance.SpecModule;
import com.xiaomi.smarthome.device.api.spec.instance.SpecProperty;
import com.xiaomi.smarthome.device.api.spec.instance.SpecService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds a SpecDevice from a spec JSON: "type", "description", "services" and "modules" (each with
 * "iid", "type", "description" and its "services"). A service holds "properties", "events" and
 * "actions" ("in" and "out" for an action). A node without "name" is named by the name part of its
 * URN type ("dynamic" for "urn:miot-spec-v2:service:dynamic:...").
 */
public class SpecParser {
    public static SpecDevice parse(JSONObject json) {
        Map<Integer, SpecModule> modules = new LinkedHashMap<>();
        JSONArray moduleArray = json.optJSONArray("modules");
        for (int i = 0; moduleArray != null && i < moduleArray.length(); i++) {
            JSONObject module = moduleArray.optJSONObject(i);
            if (module != null) {
                modules.put(module.optInt("iid"), new SpecModule(module.optInt("iid"), module.optString("type"), nameOf(module), module.optString("description"), parseServices(module)));
            }
        }
        return new SpecDevice(0, null, nameOf(json), json.optString("description"), json.optString("type"), null, 0, parseServices(json), modules, null);
    }

    private static Map<Integer, SpecService> parseServices(JSONObject json) {
        Map<Integer, SpecService> services = new LinkedHashMap<>();
        JSONArray array = json.optJSONArray("services");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject service = array.optJSONObject(i);
            if (service == null) {
                continue;
            }
            Map<Integer, SpecProperty> properties = new LinkedHashMap<>();
            for (JSONObject item : items(service, "properties")) {
                properties.put(item.optInt("iid"), new SpecProperty(item.optInt("iid"), item.optString("type"), nameOf(item), item.optString("description")));
            }
            Map<Integer, SpecEvent> events = new LinkedHashMap<>();
            for (JSONObject item : items(service, "events")) {
                events.put(item.optInt("iid"), new SpecEvent(item.optInt("iid"), item.optString("type"), nameOf(item), item.optString("description")));
            }
            Map<Integer, SpecAction> actions = new LinkedHashMap<>();
            for (JSONObject item : items(service, "actions")) {
                actions.put(item.optInt("iid"), new SpecAction(item.optInt("iid"), item.optString("type"), nameOf(item), item.optString("description"), item.optJSONArray("in"), item.optJSONArray("out")));
            }
            services.put(service.optInt("iid"), new SpecService(service.optInt("iid"), service.optString("type"), nameOf(service), service.optString("description"), properties, events, actions));
        }
        return services;
    }

    private static List<JSONObject> items(JSONObject json, String key) {
        List<JSONObject> items = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    private static String nameOf(JSONObject json) {
        String[] urn = json.optString("type").split(";")[0].split(":");
        return json.optString("name", urn.length > 3 ? urn[3] : "");
    }
}
