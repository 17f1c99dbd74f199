/*
 * Holds an immutable triple of user, device and platform ids and converts it to and from a JSON
 * object keyed userId, deviceId and platformId. parse returns an instance with all three fields
 * null when the JSON is null or lacks any key, and newEmptyIdentityInfo also exposes that empty
 * form. equals, hashCode and toString each cover all three fields.
 */
package com.evlerio.quasanix.rc_sdk.udt.channel.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

public final class IdentityInfo extends ReturnDataModel {
	private final String userId;
	private final String deviceId;
	private final String platformId;

	public static final String JSON_KEY_USER_ID = "userId";
	public static final String JSON_KEY_DEVICE_ID = "deviceId";
	public static final String JSON_KEY_PLATFORM_ID = "platformId";

	private IdentityInfo(String userId, String deviceId, String platformId) {
		super();
		this.userId = userId;
		this.deviceId = deviceId;
		this.platformId = platformId;
	}

	public static IdentityInfo build(String userId, String deviceId, String platformId) {
		return new IdentityInfo(userId, deviceId, platformId);
	}

	/**
	 * Either all three keys are read or none: a missing key throws inside the try, and the empty
	 * instance is returned instead of a partial one.
	 */
	public static IdentityInfo parse(JSONObject json) {
		if (null != json) {
			try {
				String userId = json.getString(JSON_KEY_USER_ID);
				String deviceId = json.getString(JSON_KEY_DEVICE_ID);
				String platformId = json.getString(JSON_KEY_PLATFORM_ID);

				return new IdentityInfo(userId, deviceId, platformId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return newEmptyIdentityInfo();
	}

	public static IdentityInfo newEmptyIdentityInfo() {
		return new IdentityInfo(null, null, null);
	}

	public String getUserId() {
		return userId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getPlatformId() {
		return platformId;
	}

	/**
	 * Fields are compared null-safely, so two empty instances are equal.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		} else if (!(other instanceof IdentityInfo)) {
			return false;
		}

		IdentityInfo that = (IdentityInfo) other;
		if (userId != null ? !userId.equals(that.userId) : that.userId != null) {
			return false;
		} else if (deviceId != null ? !deviceId.equals(that.deviceId) : that.deviceId != null) {
			return false;
		}
		return platformId != null ? platformId.equals(that.platformId) : that.platformId == null;
	}

	@Override
	public int hashCode() {
		// Each step multiplies the running value by 31 before adding the next field's hash, with
		// null counting as 0, so an empty instance hashes to 0.
		int result = userId != null ? userId.hashCode() : 0;
		result = 31 * result + (deviceId != null ? deviceId.hashCode() : 0);
		result = 31 * result + (platformId != null ? platformId.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return this.toJSONObject().toString();
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		try {
			// Null ids are left out of the JSON, so toString of an empty instance gives "{}".
			json.put(JSON_KEY_USER_ID, userId);
			json.put(JSON_KEY_DEVICE_ID, deviceId);
			json.put(JSON_KEY_PLATFORM_ID, platformId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
