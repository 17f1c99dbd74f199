/*
 * Reads the current user id by calling ActivityManager's getCurrentUser through reflection and
 * logs the outcome.
 */
package com.xiaomi.mis.spec;

import android.annotation.SuppressLint;

import java.lang.reflect.Method;

import com.miui.circulate.log.Logger;

public abstract class UserIdHelper {

	public static int getCurrentUserId() {
		// The id stays -1 when any step fails, such as a missing class or method, denied access or
		// an exception thrown inside the call.
		int currentUserId = -1;
		try {
			@SuppressLint("PrivateApi")
			Class<?> activityManager = Class.forName("android.app.ActivityManager");

			Method getCurrentUser = activityManager.getDeclaredMethod("getCurrentUser");
			getCurrentUser.setAccessible(true); // 设置权限
			currentUserId = (int) getCurrentUser.invoke(null);
			Logger.info("MisSpec", "getCurrentUserMethod, currentUserId=" + currentUserId);
		} catch (Exception e) {
			Logger.error("MisSpec", "getCurrentUserMethod, exception=" + e.getMessage()
					+ ", currentUserId=" + currentUserId);
		}
		return currentUserId;
	}
}
