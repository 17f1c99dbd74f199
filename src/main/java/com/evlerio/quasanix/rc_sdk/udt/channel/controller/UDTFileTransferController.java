/*
 * Describes a file transfer as a target path plus optional paging metadata, and converts it to and
 * from a "file" section beside the base "type" key. toJSONObject extends the base object and the
 * static fromJSONObject reverses it, so a round trip looks like
 * {"type":1,"file":{"target":"/a.bin","dataChannel":{...}}}.
 */
package com.evlerio.quasanix.rc_sdk.udt.channel.controller;

import com.evlerio.quasanix.rc_sdk.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UDTFileTransferController extends UDTController {

    private static final String TAG = "UDTFileTransferController";
    public static final int CTROLLER_TYPE = 1;
    public static final String JSON_KEY_MESSAGE_FILE_TRANSFER = "file";
    public static final String JSON_KEY_MESSAGE_FILE_DATA_CHANNEL = "dataChannel";
    public static final String JSON_KEY_MESSAGE_FILE_TARGET_PATH = "target";

    private String mTargetFilePath;
    private UDTMethodController.PagingDataChannel mPagingDataChannel;

    public UDTMethodController.PagingDataChannel getPagingDataChannel() {
        return mPagingDataChannel;
    }

    public String getTargetFilePath() {
        return mTargetFilePath;
    }

    /**
     * Leaves path and channel null; serializing then writes only the type and an empty file
     * section, because JSONObject.put drops null values.
     */
    public UDTFileTransferController() {
        super(CTROLLER_TYPE);
    }

    public UDTFileTransferController(String targetFilePath, UDTMethodController.PagingDataChannel dataChannel) {
        super(CTROLLER_TYPE);
        mPagingDataChannel = dataChannel;
        mTargetFilePath = targetFilePath;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = super.toJSONObject();

        JSONObject fileData = new JSONObject();
        try {
            fileData.put(JSON_KEY_MESSAGE_FILE_TARGET_PATH, mTargetFilePath);
            if (mPagingDataChannel != null) {
                fileData.put(JSON_KEY_MESSAGE_FILE_DATA_CHANNEL, mPagingDataChannel.toJSONObject());
            }
            json.put(JSON_KEY_MESSAGE_FILE_TRANSFER, fileData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Never returns null: a missing "file" section is caught and yields a controller with both
     * fields null, and a missing target or channel key leaves just that field null.
     */
    public static UDTFileTransferController fromJSONObject(JSONObject json) {
        JSONObject fileData;
        UDTMethodController.PagingDataChannel dataChannel = null ;
        String targetPath = null;

        try {
            fileData = json.getJSONObject(JSON_KEY_MESSAGE_FILE_TRANSFER);
            if (fileData.has(JSON_KEY_MESSAGE_FILE_DATA_CHANNEL)) {
                JSONObject pagingDataJson = fileData.getJSONObject(JSON_KEY_MESSAGE_FILE_DATA_CHANNEL);
                LogUtils.i(TAG, "method data channel json: " + pagingDataJson);
                // The channel constructor catches its own missing keys, so a partial channel
                // object still produces a channel, with 0 or null for what it lacked.
                dataChannel = new UDTMethodController.PagingDataChannel(
                        pagingDataJson
                );
            }

            if (fileData.has(JSON_KEY_MESSAGE_FILE_TARGET_PATH)) {
                targetPath = fileData.getString(JSON_KEY_MESSAGE_FILE_TARGET_PATH);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new UDTFileTransferController(targetPath, dataChannel);
    }
}
