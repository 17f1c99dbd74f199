/*
 * Holds an immutable authorization token, a security value and the separator that joins them. It
 * converts that triple to and from a JSON object with the keys token, key and separator, and can
 * also parse it from one separated string. Both parse methods return an instance with all three
 * fields null, rather than throwing, when the input is null, empty or malformed, so callers check
 * the getters for null. toString and toJSONObject share one JSON form, which parse(JSONObject)
 * reads back.
 */
package com.evlerio.quasanix.rc_sdk.udt.channel.datamodel;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Pattern;

public final class AuthInfo extends ReturnDataModel {
	private final String authToken;
	private final String security;
	private final String separator;

	public static final String JSON_KEY_AUTH_TOKEN = "token";
	public static final String JSON_KEY_SECURITY = "key";
	public static final String JSON_KEY_SEPARATOR = "separator";

	private AuthInfo(String authToken, String security, String separator) {
		super();
		this.authToken = authToken;
		this.security = security;
		this.separator = separator;
	}

	public static AuthInfo build(String authToken, String security, String separator) {
		return new AuthInfo(authToken, security, separator);
	}

	/**
	 * All three keys must be present. A missing key makes getString throw, the exception is logged
	 * and the empty instance is returned, so a partly filled object never results.
	 */
	public static AuthInfo parse(JSONObject json) {
		if (null == json) {
			return newEmptyAuth();
		}

		try {
			String authToken = json.getString(JSON_KEY_AUTH_TOKEN);
			String security = json.getString(JSON_KEY_SECURITY);
			String separator = json.getString(JSON_KEY_SEPARATOR);

			return new AuthInfo(authToken, security, separator);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return newEmptyAuth();
	}

	/**
	 * The separator is matched literally, not as a regular expression. For example, "tok:abc" with ":"
	 * gives token "tok" and security "abc". "a:b:c" and "tok:" both fail the two-part check,
	 * because split drops trailing empty strings.
	 */
	public static AuthInfo parse(String authString, String separator) {
		if (TextUtils.isEmpty(authString) || TextUtils.isEmpty(separator)) {
			return newEmptyAuth();
		}

		String[] values = authString.split(Pattern.quote(separator));
		if (values.length != 2) {
			return newEmptyAuth();
		}

		String authToken = values[0];
		String security = values[1];
		// The stored separator is the caller's raw string, not the quoted pattern, so toJSONObject
		// writes back exactly what was passed in.
		String tmpSeparator = separator;

		return new AuthInfo(authToken, security, tmpSeparator);
	}

	private static AuthInfo newEmptyAuth() {
		return new AuthInfo(null, null, null);
	}

	public String getAuthToken() {
		return authToken;
	}

	public String getSecurity() {
		return security;
	}

	public String getSeparator() {
		return separator;
	}

	/**
	 * Only token and security are compared, so two instances that differ only in separator are
	 * equal, and all empty instances equal one another.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		} else if (!(other instanceof AuthInfo)) {
			return false;
		}

		AuthInfo that = (AuthInfo) other;
		if (authToken != null ? !authToken.equals(that.authToken) : that.authToken != null) {
			return false;
		}
		return security != null ? security.equals(that.security) : that.security == null;
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals, which keeps hashCode consistent with it; a null
		// field counts as 0.
		int result = authToken != null ? authToken.hashCode() : 0;
		result = 31 * result + (security != null ? security.hashCode() : 0);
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
			json.put(JSON_KEY_AUTH_TOKEN, authToken);
			json.put(JSON_KEY_SECURITY, security);
			json.put(JSON_KEY_SEPARATOR, separator);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
