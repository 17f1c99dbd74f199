/*
 * Type 2 message that reports progress as two integers, progress and total, inside a "progress"
 * object. Any value missing on input becomes 0.
 */
package app.protocol.message;

import org.json.JSONException;
import org.json.JSONObject;

public class ProgressMessage extends Message2 {
    private int progress;
    private int total;

    public ProgressMessage(int progress, int total) {
        // Calls the no-argument constructor so the base type is set to 2 in one place.
        this();
        this.progress = progress;
        this.total = total;
    }

    public ProgressMessage() {
        super(2);
    }

    /**
     * A missing "progress" section or field leaves its value at 0. For example,
     * {"progress":{"progress":3}} gives progress 3 and total 0.
     */
    public static Message2 fromJson(JSONObject jsonObject) {
        int progress = 0;
        int total = 0;
        if (jsonObject.has("progress")) {
            try {
                JSONObject obj = jsonObject.getJSONObject("progress");
                if (obj.has("progress")) {
                    progress = obj.getInt("progress");
                }
                if (obj.has("total")) {
                    total = obj.getInt("total");
                }
            } catch (JSONException e) {
                // If a value cannot be read as an int, the values read before it are kept.
                e.printStackTrace();
            }
        }

        return new ProgressMessage(progress, total);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        JSONObject progressJson = new JSONObject();

        try {
            progressJson.put("progress", this.progress);
            progressJson.put("total", this.total);
            json.put("progress", progressJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public int getProgress() {
        return this.progress;
    }

    public int getTotal() {
        return this.total;
    }
}
