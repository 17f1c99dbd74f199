package util;

import app.model.DataRecord;
import app.model.SpecStruct;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reads the data definitions that come with a device spec.
 */
public class SpecStructUtil {
    /**
     * Each key of the JSON whose value is an object becomes a DataRecord of that name holding the
     * object's entries; null when there is no JSON.
     */
    public static Map<String, SpecStruct> toSpecStructs(JSONObject json) {
        if (json == null) {
            return null;
        }
        Map<String, SpecStruct> structs = new LinkedHashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject value = json.optJSONObject(key);
            if (value == null) {
                continue;
            }
            DataRecord record = new DataRecord();
            record.name = key;
            Map<String, Object> data = new LinkedHashMap<>();
            Iterator<String> fields = value.keys();
            while (fields.hasNext()) {
                String field = fields.next();
                data.put(field, value.opt(field));
            }
            record.data = data;
            structs.put(key, record);
        }
        return structs;
    }
}
