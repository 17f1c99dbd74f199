/*
 * Type 1 message that carries a file target and optional paging details for a data channel. Both
 * travel inside a "file" JSON object next to the base "type" field.
 */
package app.protocol.message;

import app.protocol.message.MethodMessage.DataChannel;

import com.evlerio.quasanix.rc_sdk.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FileMessage extends Message2 {
    private DataChannel dataChannel;
    private String target;

    public FileMessage(String target, DataChannel dataChannel) {
        super(1);
        this.dataChannel = dataChannel;
        this.target = target;
    }

    /**
     * Each field is optional. If "file" is absent or unreadable, the JSONException is only printed
     * and a message is still returned, with any field not yet read left null.
     */
    public static FileMessage fromJson(JSONObject json) {
        DataChannel dataChannel = null;
        String target = null;
        try {
            JSONObject fileJson = json.getJSONObject("file");
            if (fileJson.has("dataChannel")) {
                JSONObject dataChannelJson = fileJson.getJSONObject("dataChannel");
                LogUtils.info("UDTFileTransferController", "method data channel json: " + dataChannelJson);
                // DataChannel reads its own paging fields from the nested object.
                dataChannel = new DataChannel(dataChannelJson);
            }
            if (fileJson.has("target")) {
                target = fileJson.getString("target");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new FileMessage(target, dataChannel);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        JSONObject fileJson = new JSONObject();
        try {
            // org.json removes a key that is put with null, so a null target leaves "target" out
            // of the output.
            fileJson.put("target", this.target);
            if (this.dataChannel != null) {
                fileJson.put("dataChannel", this.dataChannel.toJson());
            }
            json.put("file", fileJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
