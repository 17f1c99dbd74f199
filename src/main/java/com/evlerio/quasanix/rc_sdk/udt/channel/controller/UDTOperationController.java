/*
 * Carries a topic, a control-command flag and an optional binary payload, encoded under an
 * "operation" section with the payload as Base64 text. toJSONObject builds on the base type
 * object; the static fromJSONObject reads each key only if present and returns a controller even
 * on failure.
 */
package com.evlerio.quasanix.rc_sdk.udt.channel.controller;

import android.util.Base64;

import com.evlerio.quasanix.rc_sdk.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UDTOperationController extends UDTController {

    private static final String TAG = "UDTOperationController";

    public static final String JSON_KEY_MESSAGE_OPERATION = "operation";
    public static final String JSON_KEY_MESSAGE_TOPIC = "topic";
    public static final String JSON_KEY_MESSAGE_IS_CONTROL_COMMAND = "isControlCmd";
    public static final String JSON_KEY_MESSAGE_RAW_DATA = "rawData";

    public static final int  CTROLLER_TYPE = 3;

    private final String mTopic;
    private final boolean mIsCtrlCmd;
    private final byte[] mRawData;

    public UDTOperationController(String topic, boolean isCtrlCmd, byte[] rawData) {
        super(CTROLLER_TYPE);
        mTopic = topic;
        mIsCtrlCmd = isCtrlCmd;
        mRawData = rawData;
    }

    public byte[] getRawData() {
        return mRawData;
    }

    public String getTopic() {
        return mTopic;
    }

    public boolean isCtrlCommand() { return mIsCtrlCmd; }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = super.toJSONObject();

        JSONObject operation = new JSONObject();
        try {
            operation.put(JSON_KEY_MESSAGE_TOPIC, mTopic);
            operation.put(JSON_KEY_MESSAGE_IS_CONTROL_COMMAND, mIsCtrlCmd);
            // A null payload omits the "rawData" key entirely, which decoding maps back to null;
            // Base64.DEFAULT wraps long output into lines, and decoding with the same flag accepts
            // them.
            String rawData = mRawData != null ? Base64.encodeToString(mRawData, Base64.DEFAULT) : null;
            if (rawData != null) {
                operation.put(JSON_KEY_MESSAGE_RAW_DATA, rawData);
            }
            json.put(JSON_KEY_MESSAGE_OPERATION, operation);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public static UDTOperationController fromJSONObject(JSONObject json) {
        LogUtils.i(TAG, "fromJSONObject");
        JSONObject operation;
        String topic = null;
        // Defaults apply when keys are absent: a missing section or flag gives isCtrlCmd true, and
        // a missing topic or payload stays null.
        boolean isCtrlCmd = true;
        byte[] rawData = null;

        try {
            // getJSONObject throws when the section is missing or not an object, so every field
            // keeps its default.
            operation = json.getJSONObject(JSON_KEY_MESSAGE_OPERATION);

            if (operation.has(JSON_KEY_MESSAGE_TOPIC)) {
                topic = operation.getString(JSON_KEY_MESSAGE_TOPIC);
                LogUtils.i(TAG, "topic is : " + topic);
            }

            if (operation.has(JSON_KEY_MESSAGE_IS_CONTROL_COMMAND)) {
                isCtrlCmd = operation.getBoolean(JSON_KEY_MESSAGE_IS_CONTROL_COMMAND);
                LogUtils.i(TAG, "isCtrlCommand is : " + isCtrlCmd);
            }

            if (operation.has(JSON_KEY_MESSAGE_RAW_DATA)) {
                // A non-Base64 value makes decode throw IllegalArgumentException, which the
                // JSONException handler below does not catch, so it reaches the caller.
                rawData = Base64.decode(operation.getString(JSON_KEY_MESSAGE_RAW_DATA), Base64.DEFAULT);
                LogUtils.i(TAG, "rawData length is : " + rawData.length);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new UDTOperationController(topic, isCtrlCmd, rawData);
    }
}
