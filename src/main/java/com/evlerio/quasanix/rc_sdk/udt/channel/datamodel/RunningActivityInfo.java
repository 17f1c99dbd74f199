/*
 * Describes a running activity by package name, class name, short class name and a system-app
 * flag, and converts it to and from JSON using the JSON_KEY constants. The package name is fixed
 * at construction, and the other values are set through setters, which parse calls after reading
 * the JSON. toJSONObject writes the two class names only when they are set, but parse requires all
 * three names, so parse returns null for the JSON of an object whose class names were never set.
 */
package com.evlerio.quasanix.rc_sdk.udt.channel.datamodel;

import com.evlerio.quasanix.rc_sdk.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RunningActivityInfo extends ReturnDataModel {
	public final static String JSON_KEY_RUNNING_ACTIVITY_PACKAGENAME = "packageName";
	public final static String JSON_KEY_RUNNING_ACTIVITY_CLASSNAME = "className";
	public final static String JSON_KEY_RUNNING_ACTIVITY_SHORTCLASSNAME = "shortClassName";
	public final static String JSON_KEY_RUNNING_ACTIVITY_IS_SYSTEM_APP = "isSystemApp";
	
	private final static String TAG = "RunningActivityInfo";
	private final String mPackageName;
	private String mClassName;
	private String mShortClassName;
	/**
	 * Defaults to false for objects built directly, while parse defaults it to true when the key
	 * is absent.
	 */
	private boolean mIsSystemApp;
	
	public RunningActivityInfo(String packageName) {
		super();
		mPackageName = packageName;
	}
	
	public String getPackageName() {
		return mPackageName;
	}
	
	public String getClassName() {
		return mClassName;
	}
	
	public void setClassName(final String className) {
		mClassName = className;
	}
	
	public String getShortClassName() {
		return mShortClassName;
	}
	
	public void setShortClassName(final String shortClassName) {
		mShortClassName = shortClassName;
	}
		
	public void setIsSystemApp(boolean isSystem) {
		mIsSystemApp = isSystem;
	}
	
	public boolean isSystemApp() {
		return mIsSystemApp;
	}
	
	/**
	 * Returns null for a null argument, or when any of the three name keys is missing, because
	 * getString throws JSONException then.
	 */
	public static RunningActivityInfo parse(JSONObject object) {
		if(object == null) {
			LogUtils.w(TAG, "jsonobject is null");
			return null;
		}
		try {			
			String packageName = object.getString(JSON_KEY_RUNNING_ACTIVITY_PACKAGENAME);
			String className = object.getString(JSON_KEY_RUNNING_ACTIVITY_CLASSNAME);
			String shortClassName = object.getString(JSON_KEY_RUNNING_ACTIVITY_SHORTCLASSNAME);
			//if not set isSystemapp, default is true.
			boolean isSystemApp = true;
			// has() only checks that the key exists, so a value that is neither a boolean nor a
			// "true"/"false" string makes getBoolean throw and the whole parse return null.
			if(object.has(JSON_KEY_RUNNING_ACTIVITY_IS_SYSTEM_APP)) {
				isSystemApp = object.getBoolean(JSON_KEY_RUNNING_ACTIVITY_IS_SYSTEM_APP);
			}			
			RunningActivityInfo runningActivityInfo = new RunningActivityInfo(packageName);
			runningActivityInfo.setClassName(className);
			runningActivityInfo.setShortClassName(shortClassName);
			runningActivityInfo.setIsSystemApp(isSystemApp);
			return runningActivityInfo;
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
			object.put(JSON_KEY_RUNNING_ACTIVITY_PACKAGENAME, mPackageName);
			if(mClassName != null) {
				object.put(JSON_KEY_RUNNING_ACTIVITY_CLASSNAME, mClassName);
			}			
			if(mShortClassName != null) {
				object.put(JSON_KEY_RUNNING_ACTIVITY_SHORTCLASSNAME, mShortClassName);
			} 
			object.put(JSON_KEY_RUNNING_ACTIVITY_IS_SYSTEM_APP , mIsSystemApp);		
		} catch (JSONException  e) {
			e.printStackTrace();
		}
		return object;
	}
}
