/*
 * Reports a progress count against a total, nested as
 * {"type":2,"progress":{"progress":3,"total":10}}, where the outer and inner keys share the same
 * text. fromJSONObject tolerates missing parts and returns zeros for them.
 */
package com.evlerio.quasanix.rc_sdk.udt.channel.controller;

import org.json.JSONException;
import org.json.JSONObject;

public class UDTProgressController extends UDTController {

    private static final String TAG = "UDTProgressController";

    public static final int CTROLLER_TYPE = 2;

    public static final String JSON_KEY_MESSAGE_PROGRESS_PROGRESS = "progress";
    public static final String JSON_KEY_MESSAGE_PROGRESS_TOTAL = "total";

    private static final String JSON_KEY_MESSAGE_PROGRESS = "progress";

    private int mProgress;
    private int mTotal;

    /**
     * Delegates to the no-argument constructor, which supplies the type code 2, then stores the
     * counts.
     */
    public UDTProgressController(int progress, int total) {
        this();
        mProgress = progress;
        mTotal = total;
    }

    public UDTProgressController() {
        super(CTROLLER_TYPE);
    }

    public int getProgress() {
        return mProgress;
    }

    public int getTotal() {
        return mTotal;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = super.toJSONObject();

        JSONObject progress = new JSONObject();
        try {
            progress.put(JSON_KEY_MESSAGE_PROGRESS_PROGRESS, mProgress);
            progress.put(JSON_KEY_MESSAGE_PROGRESS_TOTAL, mTotal);
            json.put(JSON_KEY_MESSAGE_PROGRESS, progress);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Declared to return the base type but always builds a UDTProgressController; missing outer or
     * inner keys, or a non-integer value, leave the counts at 0, so {"progress":{"total":10}}
     * gives progress 0 of 10.
     */
    public static UDTController fromJSONObject(JSONObject json) {
        int progress = 0;
        int total = 0;

        JSONObject progressJson = null;

        if (json.has(JSON_KEY_MESSAGE_PROGRESS)) {
            try {
                // If reading progress fails, total is not read either and stays 0.
                progressJson = json.getJSONObject(JSON_KEY_MESSAGE_PROGRESS);
                if (progressJson.has(JSON_KEY_MESSAGE_PROGRESS_PROGRESS)) {
                    progress = progressJson.getInt(JSON_KEY_MESSAGE_PROGRESS_PROGRESS);
                }
                if (progressJson.has(JSON_KEY_MESSAGE_PROGRESS_TOTAL)) {
                    total = progressJson.getInt(JSON_KEY_MESSAGE_PROGRESS_TOTAL);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return new UDTProgressController(progress, total);
    }
}
