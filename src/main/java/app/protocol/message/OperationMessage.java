/*
 * Type 3 message that carries a topic, a control-command flag and optional raw bytes under
 * "operation". The bytes travel as Base64 text in both directions. fromJson fills each field only
 * if its key is present, and toJson writes the same keys back.
 */
package app.protocol.message;

import android.util.Base64;

import com.evlerio.quasanix.rc_sdk.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OperationMessage extends Message2 {
    private final byte[] rawData;
    private final String topic;
    /**
     * Set from the constructor, and from "isControlCmd" in fromJson, where it is true unless the
     * JSON says otherwise.
     */
    private final boolean isControlCmd;

    public OperationMessage(String topic, boolean isCtrlCommand, byte[] rawData) {
        super(3);
        this.topic = topic;
        this.isControlCmd = isCtrlCommand;
        this.rawData = rawData;
    }

    /**
     * On a JSONException the fields read so far are kept. If "operation" is missing, the result
     * has a null topic, true for isControlCmd and no raw data.
     */
    public static OperationMessage fromJson(JSONObject json) {
        byte[] rawData = null;
        LogUtils.info("UDTOperationController", "fromJSONObject");

        String topic = null;
        // Defaults to true, so a message without the key is treated as a control command.
        boolean isControlCmd = true;

        try {
            JSONObject operationJson = json.getJSONObject("operation");
            if (operationJson.has("topic")) {
                topic = operationJson.getString("topic");
                LogUtils.info("UDTOperationController", "topic is : " + topic);
            }
            if (operationJson.has("isControlCmd")) {
                isControlCmd = operationJson.getBoolean("isControlCmd");
                LogUtils.info("UDTOperationController", "isCtrlCommand is : " + isControlCmd);
            }
            if (operationJson.has("rawData")) {
                String rawDataBase64 = operationJson.getString("rawData");
                // Base64 text that cannot be decoded makes decode throw IllegalArgumentException,
                // which this catch does not handle, so it reaches the caller.
                rawData = Base64.decode(rawDataBase64, Base64.DEFAULT);
                // Logs only the decoded length, not the bytes.
                LogUtils.info("UDTOperationController", "rawData length is : " + rawData.length);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new OperationMessage(topic, isControlCmd, rawData);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        JSONObject objectJson = new JSONObject();

        try {
            // A null topic removes the key, so "topic" is left out of the output.
            objectJson.put("topic", this.topic);
            objectJson.put("isControlCmd", this.isControlCmd);

            // rawData is optional; it is left out when absent
            String rawDataBase64 = this.rawData == null ? null : Base64.encodeToString(this.rawData, Base64.DEFAULT);
            if (rawDataBase64 != null) {
                objectJson.put("rawData", rawDataBase64);
            }

            json.put("operation", objectJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public byte[] getRawData() {
        return this.rawData;
    }

    public String getTopic() {
        return this.topic;
    }

    public boolean isControlCmd() {
        return this.isControlCmd;
    }
}
