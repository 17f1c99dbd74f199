/*
 * Routes logging through a level filter, an optional callback and then android.util.Log, with the
 * minimum level driven by a system setting. init stores the application context and registers a
 * content observer on that setting. When the setting changes, the observer re-reads it, maps the
 * text to a level with toLogLevel, updates the shared static level and tells the registered
 * ILogSettingObserver. registerLogSettingObserver also reads the setting once on a background
 * thread, so init must have run first for the stored context to be non-null. All state is static
 * and shared by every caller in the process.
 */
package com.xiaomi.continuity.netbus.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.xiaomi.continuity.util.BackgroundHandler;

import java.util.IllegalFormatException;
import java.util.Objects;

@Keep
public final class Log {
    /**
     * Name of the Settings.System entry whose text value selects the log level; the content
     * observer ignores changes to any other entry.
     */
    private static final String KEY = "com.xiaomi.continuity.log";
    /**
     * When true, printLog skips the level check so every handled level is printed, and printMethod
     * becomes active.
     */
    private static boolean sIsDebug = false;
    /**
     * Minimum level printed when debug is off, compared against the android.util.Log constants, so
     * the INFO default drops VERBOSE and DEBUG.
     */
    private static int sLogLevel = android.util.Log.INFO;
    private static ILogCallback sLogCallback;
    private static ILogSettingObserver sLogSettingObserver;
    @SuppressLint("StaticFieldLeak")
    private static Context sContext;
    @SuppressLint("StaticFieldLeak")
    private static LogSettingContentObserver sLogSettingContentObserver;

    public interface ILogSettingObserver {
        void onLogLevelChanged(int logLevel);
    }

    /**
     * Receives each message that passes the level filter, already formatted; returning true stops
     * printLog from also writing it to logcat.
     */
    public interface ILogCallback {
        boolean onPrintLog(int level, String tag, String msg, Throwable throwable);
    }

    public static class LogSettingContentObserver extends ContentObserver {
        private final Context mContext;

        public LogSettingContentObserver(Context context) {
            // Using the main looper means onChange runs on the main thread, whichever thread
            // changed the setting.
            super(new Handler(Looper.getMainLooper()));
            mContext = context;
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            String key = uri.getLastPathSegment();
            // Only the log-level entry counts; a URI with no last segment, or one naming another
            // key, leaves the level untouched.
            if (key == null || !key.equals(KEY)) {
                return;
            }
            String data = Log.readSystemSetting(mContext, key);
            // An empty or deleted setting keeps the current level rather than resetting it to
            // INFO.
            if (TextUtils.isEmpty(data)) {
                return;
            }
            Log.setLogLevel(Log.parseLogLevel(data));
            ILogSettingObserver observer = Log.getLogSettingObserver();
            if (observer != null) {
                observer.onLogLevelChanged(Log.getLogLevel());
            }
        }
    }

    private Log() {
    }

    public static void debugEnabled(boolean isDebug) {
        sIsDebug = isDebug;
    }

    public static boolean isDebug() {
        return sIsDebug;
    }

    public static void init(@NonNull Context context) {
        Objects.requireNonNull(context);
        // The application context is stored so the static field does not hold on to the calling
        // component's own context.
        sContext = context.getApplicationContext();
        registerSettingsObserver(sContext);
    }

    public static void unInit(@NonNull Context context) {
        Objects.requireNonNull(context);
        unRegisterSettingsObserver(context);
    }

    /**
     * Returns "" for a null message, and the message itself when there are no arguments or
     * String.format rejects the pattern; for example ("id=%d", 7) gives "id=7", while ("id=%d",
     * "x") falls back to "id=%d".
     */
    private static String formatString(String msg, Object... args) {
        if (msg == null) {
            return "";
        }
        if (args != null && args.length != 0) {
            try {
                return String.format(msg, args);
            } catch (IllegalFormatException ignore) {
            }
        }
        return msg;
    }

    public static long markStart() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * Writes the elapsed milliseconds since a markStart value straight to android.util.Log at
     * INFO, so the level filter and the callback are bypassed; a start of 1000 and a current clock
     * of 1250 print "action consume: 250".
     */
    public static void traceEnd(String tag, String action, long startValue) {
        android.util.Log.i(tag, action + " consume: " + (SystemClock.elapsedRealtime() - startValue));
    }

    public static void v(String tag, String msg, Object... args) {
        printLog(android.util.Log.VERBOSE, tag, null, msg, args);
    }

    public static void d(String tag, String msg, Object... args) {
        printLog(android.util.Log.DEBUG, tag, null, msg, args);
    }

    public static void i(String tag, String msg, Object... args) {
        printLog(android.util.Log.INFO, tag, null, msg, args);
    }

    public static void w(String tag, String msg, Object... args) {
        printLog(android.util.Log.WARN, tag, null, msg, args);
    }

    public static void w(String tag, Throwable tr) {
        // With no message the text becomes "", so only the throwable's stack trace carries
        // information.
        printLog(android.util.Log.WARN, tag, tr, null);
    }

    public static void e(String tag, String msg, Object... args) {
        // The argument array is passed through unchanged, so this null binds to the Throwable
        // parameter of the four-argument overload.
        e(tag, msg, null, args);
    }

    public static void e(String tag, String msg, Throwable tr, Object... args) {
        printLog(android.util.Log.ERROR, tag, tr, msg, args);
    }

    public static void printLog(int level, String tag, Throwable tr, String msg, Object... args) {
        // Example: with sLogLevel at INFO (4), a DEBUG (3) call returns here unless debug mode is
        // on, while WARN (5) and ERROR (6) pass.
        if (!sIsDebug && level < sLogLevel) {
            return;
        }
        if (tag == null) {
            tag = "";
        }
        msg = formatString(msg, args);
        // The callback sees the formatted message and a tag in which null has already been
        // replaced by "".
        if (sLogCallback != null && sLogCallback.onPrintLog(level, tag, msg, tr)) {
            return;
        }

        switch (level) {
            case android.util.Log.VERBOSE:
                if (tr == null) {
                    android.util.Log.v(tag, msg);
                } else {
                    android.util.Log.v(tag, msg, tr);
                }
                break;
            case android.util.Log.DEBUG:
                if (tr == null) {
                    android.util.Log.d(tag, msg);
                } else {
                    android.util.Log.d(tag, msg, tr);
                }
                break;
            case android.util.Log.INFO:
                if (tr == null) {
                    android.util.Log.i(tag, msg);
                } else {
                    android.util.Log.i(tag, msg, tr);
                }
                break;
            case android.util.Log.WARN:
                if (tr == null) {
                    android.util.Log.w(tag, msg);
                } else {
                    android.util.Log.w(tag, msg, tr);
                }
                break;
            case android.util.Log.ERROR:
                if (tr == null) {
                    android.util.Log.e(tag, msg);
                } else {
                    android.util.Log.e(tag, msg, tr);
                }
                break;
            // Levels other than the five handled here, such as android.util.Log.ASSERT, produce no
            // output.
            default:
                break;
        }
    }

    public static void printMethod(String tag) {
        if (!isDebug()) {
            return;
        }
        // Element 0 is printMethod itself, so element 1 is the method that called it, whose name
        // is then logged at DEBUG.
        StackTraceElement[] traces = new Throwable().getStackTrace();
        String methodName = traces[1].getMethodName();
        d(tag, methodName + "()");
    }

    static int getLogLevel() {
        return sLogLevel;
    }

    static void setLogLevel(int level) {
        sLogLevel = level;
    }

    public static void registerLogCallback(ILogCallback logCallback) {
        sLogCallback = logCallback;
    }

    /**
     * Replaces any previous observer, then reads the setting on BackgroundHandler. The level is
     * updated even if another observer was registered in the meantime, but only the observer still
     * registered gets the callback. Passing null just clears the observer without a read.
     */
    public static void registerLogSettingObserver(ILogSettingObserver observer) {
        sLogSettingObserver = observer;
        if (observer != null) {
            BackgroundHandler.getInstance().post(() -> {
                String data = getSystemSetting(sContext, KEY);
                if (!TextUtils.isEmpty(data)) {
                    int level = sLogLevel = toLogLevel(data);
                    if (sLogSettingObserver == observer) {
                        observer.onLogLevelChanged(level);
                    }
                }
            });
        }
    }

    static ILogSettingObserver getLogSettingObserver() {
        return sLogSettingObserver;
    }

    private static void registerSettingsObserver(Context context) {
        // The same observer instance is reused across repeated init calls until unInit clears it.
        if (null == sLogSettingContentObserver) {
            sLogSettingContentObserver = new LogSettingContentObserver(context);
        }
        // notifyForDescendants is false, so only the exact setting URI triggers onChange.
        context.getContentResolver()
                .registerContentObserver(Settings.System.getUriFor(KEY), false, sLogSettingContentObserver);
    }

    private static void unRegisterSettingsObserver(Context context) {
        if (null != sLogSettingContentObserver) {
            context.getContentResolver().unregisterContentObserver(sLogSettingContentObserver);
            // Clearing the field lets a later init create and register a fresh observer.
            sLogSettingContentObserver = null;
        }
    }

    private static String getSystemSetting(@NonNull Context context, @NonNull String settingKey) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(settingKey);
        return Settings.System.getString(context.getContentResolver(), settingKey);
    }

    static String readSystemSetting(Context context, String key) {
        return getSystemSetting(context, key);
    }

    static int parseLogLevel(String data) {
        return toLogLevel(data);
    }

    /**
     * Matching is case-insensitive, so "Debug" gives DEBUG. A null, empty or unrecognized value
     * such as "info" or "fatal" gives INFO.
     */
    private static int toLogLevel(String data) {
        if (TextUtils.isEmpty(data)) {
            return android.util.Log.INFO;
        }
        int level;
        switch (data.toLowerCase()) {
            case "verbose":
                level = android.util.Log.VERBOSE;
                break;
            case "error":
                level = android.util.Log.ERROR;
                break;
            case "warn":
                level = android.util.Log.WARN;
                break;
            case "debug":
                level = android.util.Log.DEBUG;
                break;
            default:
                level = android.util.Log.INFO;
                break;
        }
        return level;
    }
}
