/*
 * Groups an identity, an auth and an online media record, and nests each one in JSON under its
 * class's simple name. parse hands each nested object to that part's own parse, and toJSONObject
 * calls each part's toJSONObject, so the JSON keys change if those classes are renamed. Any of the
 * three parts may be null.
 */
package com.evlerio.quasanix.rc_sdk.udt.channel.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShareInfo extends ReturnDataModel {	
	private final IdentityInfo mId;
	private final AuthInfo mAuth;
	private final OnlineMediaInfo mMedia;
	
	public ShareInfo(IdentityInfo id, AuthInfo auth, OnlineMediaInfo media) {
		mId = id;
		mAuth = auth;
		mMedia = media;
	}

	public static ShareInfo build(IdentityInfo id, AuthInfo auth, OnlineMediaInfo media) {
		return new ShareInfo(id, auth, media);
	}
	
	private static ShareInfo newEmptyShareInfo() {
		return new ShareInfo(null, null, null);
	}
	
	/**
	 * On null input, or on any exception such as a missing nested key, the method falls through
	 * and returns an instance with all three parts null, so callers never get null from here. A
	 * part's own parse can still return null while the other parts are set.
	 */
	public static ShareInfo parse(JSONObject jsonShareInfo) {
		try {
			if (jsonShareInfo != null) {
				IdentityInfo id = IdentityInfo.parse(jsonShareInfo.getJSONObject(IdentityInfo.class.getSimpleName()));
				AuthInfo auth = AuthInfo.parse(jsonShareInfo.getJSONObject(AuthInfo.class.getSimpleName()));
				OnlineMediaInfo media = OnlineMediaInfo.parse(jsonShareInfo.getJSONObject(OnlineMediaInfo.class.getSimpleName()));	
				return build(id, auth, media);
			}
		} catch (Exception e) {
		}
		
		return newEmptyShareInfo();
		
	} 
	
	public IdentityInfo getIdentityInfo() {
		return mId;
	}

	public AuthInfo getAuthInfo() {
		return mAuth;
	}

	public OnlineMediaInfo getOnlineMediaInfo() {
		return mMedia;
	}
	
	@Override
	public String toString() {
		return toJSONObject().toString();
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject shareInfoJSONObject = new JSONObject();
		try {
			// A null part makes put remove the key, so the JSON lacks that class name, and parse
			// of such JSON then yields an all-null ShareInfo.
			shareInfoJSONObject.put(IdentityInfo.class.getSimpleName(), mId == null ? null : mId.toJSONObject());
			shareInfoJSONObject.put(AuthInfo.class.getSimpleName(), mAuth == null ? null : mAuth.toJSONObject());	
			shareInfoJSONObject.put(OnlineMediaInfo.class.getSimpleName(), mMedia == null ? null : mMedia.toJSONObject());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return shareInfoJSONObject;
	}
}
