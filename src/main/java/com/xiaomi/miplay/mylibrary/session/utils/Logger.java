/*
 * Static logging facade: d, e and i with a message and varargs pass the raw message to Logger2 and
 * drop the arguments, while the other overloads format through formatString and write to
 * android.util.Log. The sIsDebug flag, set by setDebug, gates only the v overloads and the
 * Throwable forms of d.
 */
package com.xiaomi.miplay.mylibrary.session.utils;

import android.util.Log;

import com.miui.circulate.log.Logger2;

public class Logger {

	/**
	 * Defaults to true, so verbose and Throwable debug logs print until setDebug(false) is called.
	 */
	private static boolean sIsDebug = true;
    public static void d(String tag, String msg, Object... args) {
		// The args are ignored here: d(tag, "x=%d", 5) logs the literal text "x=%d".
		Logger2.verbose(tag,msg);
	}

	public static void e(String tag, String msg, Object... args) {
		Logger2.error(tag,msg);
	}

	public static void i(String tag, String msg, Object... args) {
		Logger2.info(tag,msg);
	}

	public static void v(String tag, String msg, Object... args) {
		if (sIsDebug)
			Log.v(tag, formatString(msg, args));
	}

	public static void w(String tag, String msg, Object... args) {
		Log.w(tag, formatString(msg, args));
	}

	public static void d(Throwable t, String tag, String msg, Object... args) {
		if (sIsDebug)
			Log.d(tag, formatString(msg, args), t);
	}

	public static void e(Throwable t, String tag, String msg, Object... args) {
		Log.e(tag, formatString(msg, args), t);
	}

	public static void i(Throwable t, String tag, String msg, Object... args) {
		Log.i(tag, formatString(msg, args), t);
	}

	public static void w(Throwable t, String tag, String msg, Object... args) {
		Log.w(tag, formatString(msg, args), t);
	}

	/**
	 * A call with exactly a Throwable third argument resolves here rather than to the varargs
	 * overload, because Java prefers a fixed-arity match; it forwards with no args, so the message
	 * is not formatted.
	 */
	public static void e(String tag, String msg, Throwable t) {
		e(t, tag, msg);
	}

	public static void i(String tag, String msg, Throwable t) {
		i(t, tag, msg);
	}

	public static void v(Throwable t, String tag, String msg, Object... args) {
		if (sIsDebug)
			Log.v(tag, formatString(msg, args), t);
	}

	public static void w(String tag, String msg, Throwable t) {
		w(t, tag, msg);
	}

	public static void d(String tag, String msg, Throwable t) {
		d(t, tag, msg);
	}

	public static void v(String tag, String msg, Throwable t) {
		v(t, tag, msg);
	}

	private static String formatString(String msg, Object... args) {
		// With no args the message is returned as is, so a literal % in it cannot make
		// String.format throw; with args, a mismatched format throws IllegalFormatException.
		if (args.length == 0) {
			return msg;
		} else {
			return String.format(msg, args);
		}
	}

	public static void setDebug(boolean isDebug) {
		sIsDebug = isDebug;
	}
}
