/*
 * JSON wrapper for a single request id string, stored under the key "requestId".
 */
package udt.message;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestId {
    private String requestId;

    public RequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Returns null when the key is missing or unreadable, after printing the JSONException, so
     * callers must check the result.
     */
    public static RequestId fromJson(JSONObject jsonObject) {
        RequestId message = null;
        try {
            final String requestId = jsonObject.getString("requestId");

            message = new RequestId(requestId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    public JSONObject toJson() {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("requestId", requestId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
