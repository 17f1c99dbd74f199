/*
 * Switches device location on through a hidden LocationManager method reached by reflection, and
 * reads the state through the public call.
 */
package com.drariro.util;

import android.content.Context;
import android.location.LocationManager;
import android.os.UserHandle;

import java.lang.reflect.Method;

public abstract class LocationUtil {
	public static boolean setLocationEnabled(Context context){
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			Class<?> locationManagerClass = LocationManager.class;
			// Resolves setLocationEnabledForUser and UserHandle.CURRENT_OR_SELF by reflection. Any
			// failure in the lookup, the access or the call is logged and gives false. The value
			// passed is always true, so this only enables.
			Method methodByReflectMethod = locationManagerClass.getDeclaredMethod("setLocationEnabledForUser", boolean.class, UserHandle.class);
			methodByReflectMethod.invoke(locationManager, true, UserHandle.class.getField("CURRENT_OR_SELF").get(null));
			return true;
		} catch (Exception e) {
			DrariRoLog.logErrorWithThrowable("ML::LocationUtil", "", e);
			return false;
		}
	}

	public static boolean isLocationEnabled2(Context context){
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isLocationEnabled();
	}
}
