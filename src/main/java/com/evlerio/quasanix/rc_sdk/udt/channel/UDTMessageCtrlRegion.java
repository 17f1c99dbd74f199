/*
 * Holds the control region of a message: an action number, a request flag, a request id and one
 * controller, written as JSON with the controller nested under "control". fromJSONObject picks the
 * controller class from the nested "type" field, which is separate from the action number.
 */
package com.evlerio.quasanix.rc_sdk.udt.channel;

import com.evlerio.quasanix.rc_sdk.udt.channel.controller.JSONSerializable;
import com.evlerio.quasanix.rc_sdk.udt.channel.controller.UDTController;
import com.evlerio.quasanix.rc_sdk.udt.channel.controller.UDTFileTransferController;
import com.evlerio.quasanix.rc_sdk.udt.channel.controller.UDTMethodController;
import com.evlerio.quasanix.rc_sdk.udt.channel.controller.UDTOperationController;
import com.evlerio.quasanix.rc_sdk.udt.channel.controller.UDTProgressController;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UDT传输层消息载体控制区对象，类型分为“方法调用”、“文件传输”、“传输进度”、“功能操作”
 */
public class UDTMessageCtrlRegion implements JSONSerializable {

    /** JSON存储的Key值 **/
    public static final String JSON_KEY_CTRL_MESSAGE_ACTION = "action";
    public static final String JSON_KEY_CTRL_MESSAGE_REQUEST = "request";
    public static final String JSON_KEY_CTRL_MESSAGE_REQUEST_CONTROL = "control";
    public static final String JSON_KEY_CTRL_MESSAGE_REQUEST_ID = "requestId";


    /** UDT通讯控制层动作 **/
    public static final int ACTION_METHOD_INVOKER = 0;
    public static final int ACTION_FILE_TRANSFER = 1;
    public static final int ACTION_PROGRESS = 2;

    /** UDT通讯控制层动作 **/
    private int mAction = ACTION_METHOD_INVOKER;
    private final boolean mRequest;
    /**
     * The constructor does not set it, so it stays null until setRequestId is called.
     */
    private String mRequestId;

    /** UDT控制器 **/
    private final UDTController mUDTController;

    public UDTMessageCtrlRegion(int action, boolean request, UDTController controller) {
        this.mAction = action;
        this.mRequest = request;
        this.mUDTController = controller;
    }

    public boolean isRequest() {
        return mRequest;
    }

    public int getAction() {
        return mAction;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public void setRequestId(String requestId) {
        this.mRequestId = requestId;
    }

    /**
     * org.json drops a key whose value is null. A region without a request id is therefore written
     * without "requestId", and fromJSONObject on the other side reads it as an empty request id.
     */
    @Override
    public JSONObject toJSONObject() {
        JSONObject r = new JSONObject();
        try {
            r.put(JSON_KEY_CTRL_MESSAGE_ACTION, mAction);
            r.put(JSON_KEY_CTRL_MESSAGE_REQUEST, mRequest);
            r.put(JSON_KEY_CTRL_MESSAGE_REQUEST_ID, mRequestId);
            // The controller serializes itself, so the nested object carries its whole state,
            // including any paging channel.
            r.put(JSON_KEY_CTRL_MESSAGE_REQUEST_CONTROL, mUDTController.toJSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * Returns null when action, request or control is missing or mistyped; the
     * exception is only logged. A missing requestId gives an empty request id.
     */
    public static UDTMessageCtrlRegion fromJSONObject(JSONObject jsonObject) {
        UDTMessageCtrlRegion r = null;
        try {

            // getInt and getBoolean throw on a missing or mistyped key, which ends parsing with a
            // null result.
            int action = jsonObject.getInt(JSON_KEY_CTRL_MESSAGE_ACTION);
            boolean request = jsonObject.getBoolean(JSON_KEY_CTRL_MESSAGE_REQUEST);
            String requestId = jsonObject.isNull(JSON_KEY_CTRL_MESSAGE_REQUEST_ID)
                    ? "" : jsonObject.getString(JSON_KEY_CTRL_MESSAGE_REQUEST_ID);
            JSONObject controlJSONObject = jsonObject.getJSONObject(JSON_KEY_CTRL_MESSAGE_REQUEST_CONTROL);
            // Types 0 to 3 map to the method, file-transfer, progress and operation controllers.
            // Any other type leaves the controller null, but the region is still built.
            int controllerType = controlJSONObject.getInt("type");
            UDTController controller = null;
            if (controllerType == 0) {
                controller = UDTMethodController.fromJSONObject(controlJSONObject);
            } else if (controllerType == 1) {
                controller = UDTFileTransferController.fromJSONObject(controlJSONObject);
            } else if (controllerType == 2) {
                controller = UDTProgressController.fromJSONObject(controlJSONObject);
            } else if (controllerType == 3) {
                controller = UDTOperationController.fromJSONObject(controlJSONObject);
            }
            r = new UDTMessageCtrlRegion(action, request, controller);
            r.setRequestId(requestId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return r;
    }

    public UDTController getUDTController() {
        return mUDTController;
    }

    public static String generateRequestId() {
        // A random UUID, 36 characters in string form, so separate calls give practically unique
        // ids.
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }
}
