/*
 * Static logging front end over Android's Log that drops any message whose rank is above a fixed
 * level, with ranks error 1, warning 2, info 3, debug 4 and verbose 5.
 */
package quasanix.service;

import android.util.Log;

/*
 * Logger for Quasanix service, filtered by a fixed level.
 */
public abstract class Logger2 {
	/**
	 * Set to 2 and never changed here, so only error and warning calls reach Log.
	 */
	private static int level = 2; /* This is warning level. */

	public static void debug(final String tag, final String message) {
		if (level >= 4)
			Log.d(tag, message);
	}

	public static void error(final String tag, final String message) {
		if (level >= 1)
			Log.e(tag, message);
	}

	public static void info(final String tag, final String message) {
		if (level >= 3)
			Log.i(tag, message);
	}
	
	public static void verbose(final String tag, final String message) {
		if (level >= 5)
			Log.v(tag, message);
	}
	
	public static void warning(final String tag, final String message) {
		if (level >= 2)
			Log.w(tag, message);
	}
}
