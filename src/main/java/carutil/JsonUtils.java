package carutil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * org.json helpers for the car's spec messages.
 */
public class JsonUtils {
    /**
     * Text that is not a JSON object gives an empty object, so callers read it without a null check.
     */
    public static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }

    /**
     * The object at index, or null when the entry is missing or not an object.
     */
    public static JSONObject getObject(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }
}
