/*
 * Models a remote method invocation and its reply as a "method" section beside the base type key.
 * A controller holds a method name, call id and caller credentials, plus a MethodCall with
 * arguments, a MethodReturn with status, result and error text, or both, and optional
 * PagingDataChannel metadata describing how a payload is split into pages. toJSONObject nests each
 * present part under its own key and the static fromJSONObject rebuilds them, with each nested
 * class doing its own conversion. Credentials and the channel are set after construction through
 * the setters.
 */
package com.evlerio.quasanix.rc_sdk.udt.channel.controller;

import com.evlerio.quasanix.rc_sdk.utils.LogUtils;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UDTMethodController extends UDTController implements JSONSerializable {

    private static final String TAG = "UDTMethodController";

    public static final int CTROLLER_TYPE = 0;

    public static final String JSON_KEY_MESSAGE_METHOD = "method";
    public static final String JSON_KEY_MESSAGE_METHOD_APPID = "invokerID";
    public static final String JSON_KEY_MESSAGE_METHOD_VERIFYCODE = "verifyCode";
    public static final String JSON_KEY_MESSAGE_METHOD_NAME = "methodName";
    public static final String JSON_KEY_MESSAGE_METHOD_CALL = "methodCall";
    public static final String JSON_KEY_MESSAGE_METHOD_RETURN = "methodReturn";
    public static final String JSON_KEY_MESSAGE_METHOD_DATA_CHANNEL = "dataChannel";
    public static final String JSON_KEY_MESSAGE_METHOD_CALL_ID = "methodCallID";
    /**
     * Sent under the "invokerID" key; set only through setSecurityData, and on decode only when a
     * method call is present.
     */
    private String mAppID;
    private String mVertifyCode;
    private final String mMethodName;
    private final long mCallId;
    /**
     * Each public constructor sets exactly one of call and return; setMethodReturn can add a
     * return later, so both may be set.
     */
    private MethodCall mMethodCall;
    private MethodReturn mMethodReturn;
    private PagingDataChannel mPagingDataChannel;

    public PagingDataChannel getPagingDataChannel() {
        return mPagingDataChannel;
    }

    /**
     * fromJSONObject uses this to attach a decoded channel after the controller is built.
     */
    public void setPagingDataChannel(
            PagingDataChannel dataChannel) {
        mPagingDataChannel = dataChannel;
    }

    public void setMethodReturn(MethodReturn methodReturn) {
        mMethodReturn = methodReturn;
    }

    /**
     * Both values may be null; JSONObject.put drops null values, so toJSONObject then omits these
     * keys rather than writing null.
     */
    public void setSecurityData(String appID, String vertifyCode) {
        mAppID = appID;
        mVertifyCode = vertifyCode;
    }

    public UDTMethodController(String methodName, long callId,
                               MethodCall methodCall) {
        this(methodName, callId);
        mMethodCall = methodCall;
    }

    public UDTMethodController(String methodName, long callId,
                               MethodReturn methodReturn) {
        this(methodName, callId);
        mMethodReturn = methodReturn;
    }

    /**
     * Shared by the public constructors so the type code 0, name and call id are set in one place.
     */
    private UDTMethodController(String methodName, long callId) {
        super(CTROLLER_TYPE);
        mMethodName = methodName;
        mCallId = callId;
    }

    public String getAppID() {
        return mAppID;
    }

    public String getVertifyCode() {
        return mVertifyCode;
    }

    public String getMethodName() {
        return mMethodName;
    }

    public long getCallId() {
        return mCallId;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = super.toJSONObject();

        // Produces for example
        // {"type":0,"method":{"methodName":"sum","methodCallID":7,"invokerID":"a","verifyCode":"v","methodCall":{...}}},
        // with absent parts and null credentials left out.
        JSONObject method = new JSONObject();
        try {
            method.put(JSON_KEY_MESSAGE_METHOD_NAME, mMethodName);
            method.put(JSON_KEY_MESSAGE_METHOD_CALL_ID, mCallId);
            method.put(JSON_KEY_MESSAGE_METHOD_APPID, mAppID);
            method.put(JSON_KEY_MESSAGE_METHOD_VERIFYCODE, mVertifyCode);
            // Call, return and channel are each written only when set, so a plain reply carries
            // "methodReturn" and no "methodCall".
            if (mMethodCall != null) {
                method.put(JSON_KEY_MESSAGE_METHOD_CALL, mMethodCall.toJSONObject());
            }
            if (mMethodReturn != null) {
                method.put(JSON_KEY_MESSAGE_METHOD_RETURN, mMethodReturn.toJSONObject());
            }
            if (mPagingDataChannel != null) {
                method.put(JSON_KEY_MESSAGE_METHOD_DATA_CHANNEL, mPagingDataChannel.toJSONObject());
            }
            json.put(JSON_KEY_MESSAGE_METHOD, method);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Returns null when the section, methodName or methodCallID is missing, or when neither a call
     * nor a return key is present. Otherwise the call branch runs first, then the return branch,
     * then the data channel is attached to whatever was built.
     */
    public static UDTMethodController fromJSONObject(JSONObject json) {

        JSONObject method;
        UDTMethodController result = null;
        try {
            method = json.getJSONObject(JSON_KEY_MESSAGE_METHOD);
            // getString and getLong throw on a missing key, which ends decoding with result still
            // null.
            String methodName = method
                    .getString(JSON_KEY_MESSAGE_METHOD_NAME);
            long callId = method.getLong(JSON_KEY_MESSAGE_METHOD_CALL_ID);
            // Credentials are read only in this branch, so a decoded reply never carries them.
            if (method.has(JSON_KEY_MESSAGE_METHOD_CALL)) {
                JSONObject methodCall = method
                        .getJSONObject(JSON_KEY_MESSAGE_METHOD_CALL);
                LogUtils.i(TAG,"method call json: " + methodCall);
                if (methodCall != null && !methodCall.toString().equals("")) {
                    result = new UDTMethodController(methodName, callId,
                            MethodCall.fromJSONObject(methodCall));
                    String appId = null;
                    String verifyCode = null;
                    if (method.has(JSON_KEY_MESSAGE_METHOD_APPID)) {
                        appId = method.getString(JSON_KEY_MESSAGE_METHOD_APPID);
                    }
                    if (method.has(JSON_KEY_MESSAGE_METHOD_VERIFYCODE)) {
                        verifyCode = method.getString(JSON_KEY_MESSAGE_METHOD_VERIFYCODE);
                    }
                    result.setSecurityData(appId, verifyCode);
                }
            }
            // When both call and return keys exist, this replaces the controller from the call
            // branch, so the result holds only the return and no credentials.
            if (method.has(JSON_KEY_MESSAGE_METHOD_RETURN)) {
                JSONObject methodReturn = method
                        .getJSONObject(JSON_KEY_MESSAGE_METHOD_RETURN);
                LogUtils.i(TAG,"method return json: " + methodReturn);
                if (methodReturn != null && !methodReturn.toString().equals("")) {
                    // MethodReturn.fromJSONObject may return null, giving a controller whose
                    // return is null rather than a null controller.
                    result = new UDTMethodController(methodName, callId,
                            MethodReturn.fromJSONObject(methodReturn));
                }
            }
            if (method.has(JSON_KEY_MESSAGE_METHOD_DATA_CHANNEL)) {
                JSONObject methodDataChannel = method
                        .getJSONObject(JSON_KEY_MESSAGE_METHOD_DATA_CHANNEL);
                LogUtils.i(TAG,"method data channel json: " + methodDataChannel);
                if (methodDataChannel != null && !methodDataChannel.toString().equals("")) {
                    PagingDataChannel dataChannel = new PagingDataChannel(
                            methodDataChannel
                    );
                    // With neither call nor return there is no controller, so a lone data channel
                    // is dropped and null is returned.
                    if (result != null) {
                        result.setPagingDataChannel(dataChannel);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public MethodReturn getMethodReturn() {
        return mMethodReturn;
    }

    public MethodCall getMethodCall() {
        return mMethodCall;
    }

    /**
     * Reply payload: the status codes defined here are RESPOND_SUCCESS (0) and RESPOND_FAILED (1),
     * alongside a JSON result and an error message that defaults to empty text.
     */
    public static class MethodReturn implements JSONSerializable {
        public static final int RESPOND_FAILED = 1;
        public static final int RESPOND_SUCCESS = 0;
        public static final String JSON_KEY_MESSAGE_METHOD_RETURN_STATUS = "status";
        public static final String JSON_KEY_MESSAGE_METHOD_RETURN_RESULT = "result";
        public static final String JSON_KEY_MESSAGE_METHOD_RETURN_ERROR_MSG = "error_msg";
        /**
         * Initialised to success, but the only constructor always overwrites it.
         */
        private int mStatus = RESPOND_SUCCESS;
        private String mErrorMsg = "";
        private final JSONObject mResult;

        public MethodReturn(JSONObject result, int status) {
            mResult = result;
            mStatus = status;
        }

        public String getErrorMsg() {
            return mErrorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this.mErrorMsg = errorMsg;
        }

        public int getStatus() {
            return mStatus;
        }

        public JSONObject getResult() {
            return mResult;
        }

        @Override
        public JSONObject toJSONObject() {
            JSONObject methodReturn = new JSONObject();
            try {
                methodReturn.put(JSON_KEY_MESSAGE_METHOD_RETURN_STATUS, mStatus);
                // A null result is left out by put, and fromJSONObject below requires that key, so
                // such a reply decodes to null.
                methodReturn.put(JSON_KEY_MESSAGE_METHOD_RETURN_RESULT, mResult);
                methodReturn.put(JSON_KEY_MESSAGE_METHOD_RETURN_ERROR_MSG, mErrorMsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return methodReturn;
        }

        /**
         * Status and result are required; if either is missing or of the wrong type the exception
         * is caught and null is returned. The error message is optional and stays empty when
         * absent.
         */
        public static MethodReturn fromJSONObject(JSONObject json) {
            MethodReturn methodReturn = null;
            try {
                int status = json.getInt(JSON_KEY_MESSAGE_METHOD_RETURN_STATUS);
                JSONObject result = json.getJSONObject(JSON_KEY_MESSAGE_METHOD_RETURN_RESULT);
                methodReturn = new MethodReturn(result, status);
                if (json.has(JSON_KEY_MESSAGE_METHOD_RETURN_ERROR_MSG)) {
                    methodReturn.setErrorMsg(json.getString(JSON_KEY_MESSAGE_METHOD_RETURN_ERROR_MSG));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return methodReturn;
        }
    }

    /**
     * Carried inside method and file-transfer messages; all five values map one-to-one to JSON
     * keys, with md5 set separately through setMD5 because the numeric constructor does not take
     * it.
     */
    public static class PagingDataChannel implements JSONSerializable {
        public static final String JSON_KEY_DATA_MODEL_PAGE_NO = "page_no";
        public static final String JSON_KEY_DATA_MODEL_TOTAL = "total";
        public static final String JSON_KEY_DATA_MODEL_PAGE_SIZE = "page_size";
        public static final String JSON_KEY_DATA_MODEL_TOTAL_SIZE = "total_size";
        public static final String JSON_KEY_DATA_MODEL_MD5 = "md5";
        private int mPageNo; //current page
        private int mTotal;  //the total data chunk counts
        private long mPageSize; //the default page size for each chunk
        private long mTotalSize; // the total data size for all the data chunks


        public String getMD5() {
            return mMD5;
        }

        public void setMD5(String md5) {
            mMD5 = md5;
        }

        private String mMD5;

        public PagingDataChannel(int pageNo, int total, long pageSize, long totalSize) {
            mPageNo = pageNo;
            mTotal = total;
            mPageSize = pageSize;
            mTotalSize = totalSize;
        }

        /**
         * Reads keys in order and stops at the first missing or mistyped one, leaving it and later
         * fields at 0 or null. Because toJSONObject drops a null md5, such a channel decodes with
         * its four numbers set and md5 still null.
         */
        public PagingDataChannel(JSONObject json) {
            try {
                mPageNo = json.getInt(JSON_KEY_DATA_MODEL_PAGE_NO);
                mTotal = json.getInt(JSON_KEY_DATA_MODEL_TOTAL);
                mPageSize = json.getLong(JSON_KEY_DATA_MODEL_PAGE_SIZE);
                mTotalSize = json.getLong(JSON_KEY_DATA_MODEL_TOTAL_SIZE);
                mMD5 = json.getString(JSON_KEY_DATA_MODEL_MD5);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        public int getPageNo() {
            return mPageNo;
        }

        public int getTotal() {
            return mTotal;
        }

        public long getPageSize() {
            return mPageSize;
        }

        public long getTotalSize() {
            return mTotalSize;
        }


        @Override
        public JSONObject toJSONObject() {
            JSONObject json = new JSONObject();
            try {
                json.put(JSON_KEY_DATA_MODEL_PAGE_NO, mPageNo);
                json.put(JSON_KEY_DATA_MODEL_TOTAL, mTotal);
                json.put(JSON_KEY_DATA_MODEL_PAGE_SIZE, mPageSize);
                json.put(JSON_KEY_DATA_MODEL_TOTAL_SIZE, mTotalSize);
                json.put(JSON_KEY_DATA_MODEL_MD5, mMD5);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }
    /**
     * Argument list of a call plus a flag kept in mUseCtrlChannelReturn but sent under the
     * "useDataChannelReturn" key; the flag defaults to true.
     */
    public static class MethodCall implements JSONSerializable {
        public static final String JSON_KEY_MESSAGE_METHOD_CALL_ARGS = "args";
        public static final String JSON_KEY_MESSAGE_METHOD_CALL_USE_DATA_CHANNEL_RETURN = "useDataChannelReturn";
        private final Object[] mArgs;
        private boolean mUseCtrlChannelReturn = true;

        public Object[] getArgs() {
            return mArgs;
        }
        public MethodCall(Object[] args, boolean useCtrlChannelReturn) {
            mArgs = args;
            mUseCtrlChannelReturn = useCtrlChannelReturn;
        }

        public boolean isUseCtrlChannelReturn() {
            return mUseCtrlChannelReturn;
        }

        public void setUseCtrlChannelReturn(boolean useCtrlChannelReturn) {
            mUseCtrlChannelReturn = useCtrlChannelReturn;
        }

        @Override
        public JSONObject toJSONObject() {
            // Arguments become a JSON array in order; any Collection argument becomes a nested
            // array of its elements, so args [1, List.of("a","b")] are sent as [1,["a","b"]].
            // Other values go to JSONArray.put as they are.
            JSONObject methodCall = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // mArgs must be non-null here, since the for-each loop dereferences it.
            for (Object arg : mArgs) {
                if (arg instanceof Collection) {
                    JSONArray list = new JSONArray();
                    Collection objectList = (Collection) arg;
                    for (Object obj : objectList) {
                        list.put(obj);
                    }
                    jsonArray.put(list);
                } else {
                    jsonArray.put(arg);
                }
            }
            try {
                methodCall.put(JSON_KEY_MESSAGE_METHOD_CALL_ARGS, jsonArray);
                methodCall.put(
                        JSON_KEY_MESSAGE_METHOD_CALL_USE_DATA_CHANNEL_RETURN, mUseCtrlChannelReturn);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return methodCall;
        }

        /**
         * Reverses toJSONObject, but a nested array decodes to Object[] rather than a Collection,
         * so [1,["a","b"]] becomes {1, Object[]{"a","b"}}, and arrays nested deeper stay
         * JSONArray. A missing args array or flag makes it return null.
         */
        public static MethodCall fromJSONObject(JSONObject json) {
            MethodCall methodCall = null;
            try {
                JSONArray jArgs = json.getJSONArray(JSON_KEY_MESSAGE_METHOD_CALL_ARGS);
                // One output slot per input element, in the same order.
                Object[] args = new Object[jArgs.length()];
                for (int i = 0; i < jArgs.length(); i++) {
                    Object object =  jArgs.get(i);
                    if (object instanceof JSONArray) {
                        JSONArray list = (JSONArray) object;
                        Object[] childArgs = new Object[list.length()];
                        for (int j = 0; j < childArgs.length; j++) {
                            // A failed element leaves only that slot null while the rest are still
                            // copied.
                            try {
                                childArgs[j] = list.get(j);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        args[i] = childArgs;
                    } else {
                        args[i] = object;
                    }
                }
                // The flag is required, so a call without this key decodes to null.
                boolean useDataChannelReturn = json.getBoolean(JSON_KEY_MESSAGE_METHOD_CALL_USE_DATA_CHANNEL_RETURN);
                methodCall = new MethodCall(args, useDataChannelReturn);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return methodCall;
        }
    }
}
