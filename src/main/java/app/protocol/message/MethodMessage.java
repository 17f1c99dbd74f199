/*
 * Type 0 message for one step of a remote method exchange, identified by method name and call id
 * and nested under "method". A message holds either a call, with an optional invoker id and verify
 * code, or a return. Either kind may carry a DataChannel that describes a paged transfer. fromJson
 * rebuilds a message from the same layout that toJson writes, and the nested MethodCall2,
 * MethodReturn and DataChannel each convert their own part.
 */
package app.protocol.message;

import com.evlerio.quasanix.rc_sdk.utils.LogUtils;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MethodMessage extends Message2 {
    private final long callId;
    private final String methodName;
    /**
     * These are set after construction by fromJson or by the setters. The call and return fields
     * are chosen by the constructor.
     */
    private DataChannel dataChannel;
    private MethodCall2 methodCall;
    private MethodReturn methodReturn;
    private String invokerId;
    private String verifyCode;

    /**
     * Builds a call message. The invoker id and verify code are set separately through
     * setInvokerAndVerifyCode.
     */
    public MethodMessage(String name, long callId, MethodCall2 methodCall) {
        this(name, callId);
        this.methodCall = methodCall;
    }

    public MethodMessage(String name, long callId, MethodReturn result) {
        this(name, callId);
        this.methodReturn = result;
    }

    /**
     * Shared by both public constructors. It fixes the base type at 0.
     */
    private MethodMessage(String name, long callId) {
        super(0);
        methodName = name;
        this.callId = callId;
    }

    /**
     * "methodName" and "methodCallID" are required. If either is missing, the JSONException is
     * printed and null is returned. When both "methodCall" and "methodReturn" are present, the
     * return branch runs second and replaces the call message, along with the invoker id and
     * verify code set on it.
     */
    public static MethodMessage fromJson(JSONObject jsonObject) {
        MethodMessage methodMessage = null;
        try {
            JSONObject methodJson = jsonObject.getJSONObject("method");
            String methodName = methodJson.getString("methodName");
            long callId = methodJson.getLong("methodCallID");
            if (methodJson.has("methodCall")) {
                JSONObject callJson = methodJson.getJSONObject("methodCall");
                LogUtils.info("UDTMethodController", "method call json: " + callJson);
                if (callJson != null && !callJson.toString().equals("")) {
                    // MethodCall2.fromJson returns null on bad input, so the message can hold a
                    // null call.
                    MethodCall2 methodCall = MethodCall2.fromJson(callJson);
                    methodMessage = new MethodMessage(methodName, callId, methodCall);
                    // Invoker id and verify code are each optional and stay null when absent.
                    methodMessage.setInvokerAndVerifyCode(methodJson.has("invokerID") ? methodJson.getString("invokerID") : null,
                            methodJson.has("verifyCode") ? methodJson.getString("verifyCode") : null);
                }
            }
            if (methodJson.has("methodReturn")) {
                JSONObject returnJson = methodJson.getJSONObject("methodReturn");
                LogUtils.info("UDTMethodController", "method return json: " + returnJson);
                if (returnJson != null && !returnJson.toString().equals("")) {
                    MethodReturn methodReturn = MethodReturn.fromJson(returnJson);
                    // A return message gets no invoker id or verify code from the JSON.
                    methodMessage = new MethodMessage(methodName, callId, methodReturn);
                }
            }
            if (methodJson.has("dataChannel")) {
                JSONObject dataChannelJson = methodJson.getJSONObject("dataChannel");
                LogUtils.info("UDTMethodController", "method data channel json: " + dataChannelJson);
                if (!(dataChannelJson == null || dataChannelJson.toString().equals(""))) {
                    DataChannel dataChannel = new DataChannel(dataChannelJson);
                    // A data channel is attached only if a call or return message was built.
                    // Otherwise it is parsed and then dropped.
                    if (methodMessage != null) {
                        methodMessage.setDataChannel(dataChannel);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return methodMessage;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        JSONObject methodJson = new JSONObject();
        try {
            methodJson.put("methodName", this.methodName);
            methodJson.put("methodCallID", this.callId);
            // Putting null removes the key, so an absent invoker id or verify code is left out of
            // the output.
            methodJson.put("invokerID", this.invokerId);
            methodJson.put("verifyCode", this.verifyCode);
            // At most one of call and return is set by the constructors, and only a non-null one
            // is written.
            if (this.methodCall != null) {
                methodJson.put("methodCall", this.methodCall.toJson());
            }
            if (this.methodReturn != null) {
                methodJson.put("methodReturn", this.methodReturn.toJson());
            }
            if (this.dataChannel != null) {
                methodJson.put("dataChannel", this.dataChannel.toJson());
            }
            json.put("method", methodJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public long getCallId() {
        return this.callId;
    }

    public MethodCall2 getMethodCall() {
        return this.methodCall;
    }

    public String getMethodName() {
        return this.methodName;
    }

    public MethodReturn getMethodReturn() {
        return this.methodReturn;
    }

    public DataChannel getDataChannel() {
        return this.dataChannel;
    }

    public void setDataChannel(DataChannel dataChannel) {
        this.dataChannel = dataChannel;
    }

    /**
     * Both values are replaced together, so passing null for either clears it.
     */
    public void setInvokerAndVerifyCode(String invokerId, String verifyCode) {
        this.invokerId = invokerId;
        this.verifyCode = verifyCode;
    }

    /**
     * Arguments of a call plus a flag asking that the return travel over a data channel.
     */
    public static class MethodCall2 {
        private final Object[] args;
        private boolean useDataChannelReturn;

        public MethodCall2(Object[] args, boolean useDataChannelReturn) {
            this.args = args;
            this.useDataChannelReturn = useDataChannelReturn;
        }

        /**
         * "args" and "useDataChannelReturn" are both required. If either is missing or unreadable,
         * null is returned.
         */
        public static MethodCall2 fromJson(JSONObject json) {
            MethodCall2 methodCall2 = null;
            try {
                JSONArray array = json.getJSONArray("args");
                Object[] argsObj = new Object[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    Object item = array.get(i);
                    // Only one level of nesting is unpacked: an array element becomes an Object[],
                    // and deeper arrays inside it stay as JSONArray values.
                    if (item instanceof JSONArray) {
                        JSONArray subArray = (JSONArray) item;
                        Object[] subArgs = new Object[subArray.length()];
                        for (int j = 0; j < subArray.length(); j++) {
                            try {
                                // A failed element read leaves null in that slot and the loop goes
                                // on with the next element.
                                subArgs[j] = subArray.get(j);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                        argsObj[i] = subArgs;
                    } else {
                        argsObj[i] = item;
                    }
                }
                boolean userDataChannelReturn = json.getBoolean("useDataChannelReturn");
                methodCall2 = new MethodCall2(argsObj, userDataChannelReturn);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }

            return methodCall2;
        }

        public Object[] getArgs() {
            return this.args;
        }

        public JSONObject toJson() {
            JSONObject result = new JSONObject();
            JSONArray argsArray = new JSONArray();
            for (Object obj : this.args) {
                // Only Collection arguments are expanded into a nested JSON array. Every other
                // argument is put as it is.
                if (obj instanceof Collection) {
                    JSONArray args = new JSONArray();
                    for (Object o: (Collection<?>) obj) {
                        args.put(o);
                    }
                    argsArray.put(args);
                } else {
                    argsArray.put(obj);
                }
            }
            try {
                result.put("args", argsArray);
                result.put("useDataChannelReturn", this.useDataChannelReturn);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }
    }

    /**
     * Result of a call: a status code, a JSON result object and an error text.
     */
    public static class MethodReturn {
        private final JSONObject result;
        private int status;
        /**
         * Defaults to an empty string, so toJson always writes "error_msg" even when no error was
         * set.
         */
        private String errorMessage = "";

        public MethodReturn(JSONObject result, int status) {
            this.result = result;
            this.status = status;
        }

        /**
         * "status" and "result" are required, and without them null is returned. "error_msg" is
         * optional and keeps the empty default when absent.
         */
        public static MethodReturn fromJson(JSONObject json) {
            MethodReturn methodReturn = null;
            try {
                int status = json.getInt("status");
                JSONObject result = json.getJSONObject("result");
                methodReturn = new MethodReturn(result, status);
                if (json.has("error_msg")) {
                    methodReturn.setErrorMessage(json.getString("error_msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return methodReturn;
        }

        public String getErrorMessage() {
            return this.errorMessage;
        }

        public JSONObject getResult() {
            return this.result;
        }

        public int getStatus() {
            return this.status;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public JSONObject toJson() {
            JSONObject result = new JSONObject();
            try {
                result.put("status", this.status);
                // A null result removes the key, so "result" is left out of the output.
                result.put("result", this.result);
                result.put("error_msg", this.errorMessage);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }
    }

    /**
     * Paging details for a transfer: page number, page size, page count, total byte size and an
     * md5 value.
     */
    public static class DataChannel {
        private int pageNo;
        private long pageSize;
        private int total;
        private long totalSize;
        private String md5;

        /**
         * Fields are read in this order, and the first missing one stops the rest. For example,
         * JSON without "total_size" sets pageNo, total and pageSize, while totalSize stays 0 and
         * md5 stays null.
         */
        public DataChannel(JSONObject json) {
            try {
                pageNo = json.getInt("page_no");
                total = json.getInt("total");
                pageSize = json.getLong("page_size");
                totalSize = json.getLong("total_size");
                md5 = json.getString("md5");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public int getPageNo() {
            return this.pageNo;
        }

        public int getTotal() {
            return this.total;
        }

        public long getTotalSize() {
            return this.totalSize;
        }

        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("page_no", this.pageNo);
                json.put("total", this.total);
                json.put("page_size", this.pageSize);
                json.put("total_size", this.totalSize);
                // A null md5 leaves the "md5" key out of the output.
                json.put("md5", this.md5);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }
}
