/*
 * Statistics telemetry record carrying a code and two performance numbers, serialized by extending
 * the base record's JSON.
 */
package app.telemetry;

import common.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class StatRecord extends BaseRecord {
    public int code;
    /**
     * Both perf fields start at -1 and are written as-is unless a caller sets them.
     */
    public long perfCounts = -1;
    public long perfLatencies = -1;

    public static StatRecord create() {
        return new StatRecord();
    }

    /**
     * Returns null when the base yields null or a put throws JSONException, which is logged.
     */
    @Override
    public JSONObject toJson() {
        try {
            JSONObject json = super.toJson();
            if (json == null) {
                return null;
            }
            json.put("code", code);
            json.put("perfCounts", perfCounts);
            json.put("perfLatencies", perfLatencies);
            return json;
        } catch (JSONException exception) {
            AppLog.logException(exception);
        }

        return null;
    }

    @Override
    public String getEventName() {
        return super.getEventName();
    }
};
