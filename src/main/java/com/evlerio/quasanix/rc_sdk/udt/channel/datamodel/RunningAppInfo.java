/*
 * Carries a running app's package name, label, system flag and optional icon and logo bytes, and
 * converts the first three to and from JSON. The icon and logo arrays live only in memory, because
 * neither parse nor toJSONObject reads or writes them.
 */
package com.evlerio.quasanix.rc_sdk.udt.channel.datamodel;

import com.evlerio.quasanix.rc_sdk.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RunningAppInfo extends ReturnDataModel{
	public final static String JSON_KEY_APP_PACKAGE_NAME = "appPackageName";
	public final static String JSON_KEY_APP_LABEL = "appLabel";
	public final static String JSON_KEY_IS_SYSTEM_APP = "isSystemApp";
	
	public final static String TAG = "RunningAppInfo";
	private final String mPackageName;
	private String mAppLabel;
	private byte[] mAppIconData;
	private byte[] mAppLogoData;
	private boolean mIsSystemApp;
	
	public RunningAppInfo(String packageName) {
		super();
		mPackageName = packageName;
	}
	
	public String getPackageName() {
		return mPackageName;
	}
	
	public void setIsSystemApp(boolean isSystem) {
		mIsSystemApp = isSystem;
	}
	
	public boolean isSystemApp() {
		return mIsSystemApp;
	}
	
	public String getLabel() {
		return mAppLabel;
	}
	
	public void setLabel(final String appLabel) {
		mAppLabel = appLabel;
	}
	
	public byte[] getIconData() {
		return mAppIconData;
	}
	
	public void setIconData(final byte[] icon) {
		mAppIconData = icon;
	}
	
	public byte[] getLogoData() {
		return mAppLogoData;
	}
	
	public void setLogoData(final byte[] logo) {
		mAppLogoData = logo;
	}
	
	/**
	 * The package name, label and isSystemApp are all required here; if any of them is missing,
	 * getString or getBoolean throws and the method logs the error and returns null.
	 */
	public static RunningAppInfo parse(JSONObject object) {
		if(object == null) {
			LogUtils.w(TAG, "jsonobject is null");
			return null;			
		}
		try {		
			String pkg = object.getString(JSON_KEY_APP_PACKAGE_NAME);
			String label = object.getString(JSON_KEY_APP_LABEL);
			boolean isSystemApp = object.getBoolean(JSON_KEY_IS_SYSTEM_APP);
			RunningAppInfo appInfo = new RunningAppInfo(pkg);
			appInfo.setLabel(label);
			appInfo.setIsSystemApp(isSystemApp);
			return appInfo;
		} catch (JSONException  e) {
			e.printStackTrace();
			LogUtils.w(TAG, "parse jsonobject error");
			return null;
		}
	}
	
	@Override
	public JSONObject toJSONObject() {
		JSONObject object = new JSONObject();
		
		try {
			object.put(JSON_KEY_APP_PACKAGE_NAME, mPackageName);
			// A null label makes org.json drop the key, and parse then rejects that JSON because
			// it requires the label.
			object.put(JSON_KEY_APP_LABEL, mAppLabel);
			object.put(JSON_KEY_IS_SYSTEM_APP, mIsSystemApp);
		} catch (JSONException  e) {
			e.printStackTrace();
		}				
		return object;
	}
}
