/*
 * Result of a subscribe call. It holds an outcome type and, when set, the subscription id and the
 * number parsed from the reply's timeout header.
 */
package com.drariro.dlna.protocol.gena;

import android.util.Log;

/**
 * sub response.
 */
public class SubResponse {
	private static final String TAG = SubResponse.class.getSimpleName();
	
	public enum Type {
		OK,
		ErrorInternal,
		ErrorNotFoundPublisher,
		ErrorCall,
	}
	
	private Type mType = Type.OK;
	private int mTimeout = 0;
	private String mSid = null;
	
	public SubResponse(Type type) {
		mType = type;
	}
	
	public Type getType() {
		return mType;
	}
	
	/**
	 * Keeps the text after a single dash: "Second-1800" gives 1800. "Second-infinite" fails to
	 * parse, is logged and leaves the previous value. Text without exactly one dash is ignored.
	 */
	public void setTimeout(String timeout) {
		String[] param = timeout.split("-");
		if(param.length == 2) {
			try {
				mTimeout = Integer.valueOf(param[1]);
			} catch(NumberFormatException e) {
				Log.e(TAG, String.format("setTimeout: %s", timeout));
			}
		}
	}
	
	public int getTimeout() {
		return mTimeout;
	}
	
	public void setSubscribeId(String sid) {
		mSid = sid;
	}
	
	public String getSubscribeId() {
		return mSid;
	}
}
