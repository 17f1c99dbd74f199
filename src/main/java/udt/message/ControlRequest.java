/*
 * JSON envelope for a control message, carrying an action code, a request-or-response flag, a
 * request id and a typed Message2 body. fromJson reads the four keys and picks the body parser
 * from the control object's "type" field. toJson writes the same four keys back, so the two match
 * as long as the body round-trips.
 */
package udt.message;

import app.protocol.message.FileMessage;
import app.protocol.message.Message2;
import app.protocol.message.MethodMessage;
import app.protocol.message.OperationMessage;
import app.protocol.message.ProgressMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlRequest {
    private final boolean request; // 是否是请求，否则是响应
    private final Message2 control;
    private String requestId; // 请求 id
    private int action;

    public ControlRequest(int action, boolean request, Message2 control) {
        this.action = action;
        this.request = request;
        this.control = control;
    }

    public static ControlRequest fromJson(JSONObject jsonObject) {
        Message2 message = null;
        ControlRequest controlRequest = null;
        try {
            // Any missing or mistyped field throws JSONException, which is printed and makes the
            // method return null instead of a partial request.
            final int action = jsonObject.getInt("action");
            final boolean request = jsonObject.getBoolean("request");
            final String requestId = jsonObject.getString("requestId");
            final JSONObject controlJson = jsonObject.getJSONObject("control");
            final int type = controlJson.getInt("type");
            // Types 0 to 3 select method, file, progress and operation bodies; any other type
            // leaves the body null while the request is still built.
            if (type == 0) {
                message = MethodMessage.fromJson(controlJson);
            } else if (type == 1) {
                message = FileMessage.fromJson(controlJson);
            } else if (type == 2) {
                message = ProgressMessage.fromJson(controlJson);
            } else if (type == 3) {
                message = OperationMessage.fromJson(controlJson);

            }

            controlRequest = new ControlRequest(
                    action,
                    request,
                    message
            );
            // The id is set after construction because the constructor does not take it.
            controlRequest.setRequestId(requestId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return controlRequest;
    }

    public String getRequestId() {
        return requestId;
    }

    public Message2 getControl() {
        return control;
    }

    public boolean isRequest() {
        return request;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Needs a non-null control, since its own toJson is called; a JSONException is printed and the
     * object built so far is returned.
     */
    public JSONObject toJson() {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", action);
            jsonObject.put("request", request);
            jsonObject.put("requestId", requestId);
            jsonObject.put("control", control.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
