/*
 * Carries a failure report made of an integer reason code plus exception, cause and message
 * strings. It is built either directly or from a JSON object, and toJSONObject writes it back
 * under the keys reason, exception, causeException and message.
 */
package com.evlerio.quasanix.rc_sdk.udt.channel.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorInfo extends ReturnDataModel {
	
	public static final String JSON_KEY_ERROR_RETURN_REASON = "reason";
	
	public static final String JSON_KEY_ERROR_RETURN_EXCEPTION = "exception";
	
	public static final String JSON_KEY_ERROR_RETURN_CAUSE_EXCEPTION = "causeException";
	
	public static final String JSON_KEY_ERROR_RETURN_MESSAGE = "message";

	public static final int ERROR_REASON_METHOD_INVOKE_FAILD = 1000;
	
	public static final int ERROR_REASON_METHOD_VERTIFY_FAILED = 1001;
	
	private int mReason;
	
	private String mException;
	
	private String mCauseException;
	
	private String mMessage;
	
	public ErrorInfo(int reason, String exception, String causeException,
			String msg) {
		mReason =reason;
		mException = exception;
		mCauseException = causeException;
		mMessage = msg;
	}
	
	/**
	 * Keys are read in order, and a missing or mistyped key stops reading there, so later fields
	 * keep their defaults of 0 or null. Without "exception", for example, the reason is set but
	 * all three strings stay null.
	 */
	public ErrorInfo(JSONObject jsonObject) {
		try {
			mReason = jsonObject.getInt(JSON_KEY_ERROR_RETURN_REASON);
			mException = jsonObject.getString(JSON_KEY_ERROR_RETURN_EXCEPTION);
			mCauseException = jsonObject.getString(JSON_KEY_ERROR_RETURN_CAUSE_EXCEPTION);
			mMessage = jsonObject.getString(JSON_KEY_ERROR_RETURN_MESSAGE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public int getReason() {
		return mReason;
	}
	
	public String getException() {
		return mException;
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		try {
			// Null strings are left out of the output, because put with a null value removes the
			// key.
			json.put(JSON_KEY_ERROR_RETURN_REASON, mReason);
			json.put(JSON_KEY_ERROR_RETURN_EXCEPTION, mException);
			json.put(JSON_KEY_ERROR_RETURN_CAUSE_EXCEPTION, mCauseException);
			json.put(JSON_KEY_ERROR_RETURN_MESSAGE, mMessage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public String getCauseException() {
		return mCauseException;
	}
}
