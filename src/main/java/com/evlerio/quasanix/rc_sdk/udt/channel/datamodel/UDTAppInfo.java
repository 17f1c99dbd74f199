/*
 * Pairs an app id with an install status and writes both to JSON under appId and appStatus. The
 * status is stored as given and is not checked against the APP_STATUS constants.
 */
package com.evlerio.quasanix.rc_sdk.udt.channel.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

public class UDTAppInfo extends ReturnDataModel {
	public final static String JSON_KEY_APP_ID = "appId";
	public final static String JSON_KEY_APP_STATUS = "appStatus";
	
	/**
	 * Status codes for callers to pass in; the constructor accepts any int unchanged.
	 */
	public final static int APP_STATUS_UNINSTALL = 0;
	public final static int APP_STATUS_INSTALLED = 1;
	public final static int APP_STATUS_UPDATE = 2;
	
	private final String mAppId;
	private final int mStatus;
		
	public String getAppId() {
		return mAppId;
	}

	public int getStatus() {
		return mStatus;
	}

	public UDTAppInfo(String appId,int status) {
		this.mAppId = appId;
		this.mStatus = status;
	}
	
	@Override
	public JSONObject toJSONObject() {
		JSONObject jsonAppInfo = new JSONObject();
		try {
			jsonAppInfo.put(JSON_KEY_APP_ID, mAppId);
			jsonAppInfo.put(JSON_KEY_APP_STATUS, mStatus);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonAppInfo;
	}
}
