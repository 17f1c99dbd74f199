/*
 * Logs under one tag and keeps named TimingLogger instances in a shared map for split timing.
 * Verbose logs and timing run only when the tag is loggable at VERBOSE, while warnings and errors
 * always log. A label must be registered with newTimingLogger before split or dumpLog record
 * anything, and each timing call catches any Throwable and logs it instead of throwing.
 */
package miuix.arch.component;

import android.util.Log;
import android.util.TimingLogger;

import java.util.concurrent.ConcurrentHashMap;

final class DebugUtils {

    static final String TAG_APP_COMP = "miuix-app-comp";
    /**
     * Evaluated once at class initialization, so later log-level changes are not seen.
     */
    private static final boolean LOG_ENABLE = Log.isLoggable(TAG_APP_COMP, Log.VERBOSE);
    private static ConcurrentHashMap<String, TimingLogger> sTimingMap;


    static void log(String format, Object... args) {
        if (LOG_ENABLE) {
            Log.v(TAG_APP_COMP, String.format(format, args));
        }
    }

    static void warn(String format, Object... args) {
        Log.w(TAG_APP_COMP, String.format(format, args));
    }

    static void err(Throwable t, String format, Object... args) {
        Log.e(TAG_APP_COMP, String.format(format, args), t);
    }

    static void newTimingLogger(String label) {
        try {
            if (!LOG_ENABLE) {
                return;
            }

            if (sTimingMap == null) {
                sTimingMap = new ConcurrentHashMap<>();
            }
            // An existing logger for the label is kept, so a second call does not reset its
            // splits.
            TimingLogger logger = sTimingMap.get(label);
            if (logger == null) {
                logger = new TimingLogger(TAG_APP_COMP, label);
                sTimingMap.put(label, logger);
            }
        } catch (Throwable e) {
            Log.e(TAG_APP_COMP, "newTimingLogger fail", e);
        }
    }

    static void split(String label, String format, Object... args) {
        try {
            if (!LOG_ENABLE) {
                return;
            }

            TimingLogger logger = sTimingMap.get(label);
            if (logger == null) {
                return;
            }

            logger.addSplit(String.format(format, args));
        } catch (Throwable e) {
            Log.e(TAG_APP_COMP, "TimingLogger split fail", e);
        }
    }

    static void dumpLog(String label, boolean destroy) {
        try {
            if (!LOG_ENABLE) {
                return;
            }

            TimingLogger logger = sTimingMap.get(label);
            if (logger == null) {
                return;
            }
            logger.dumpToLog();
            // Without destroy the logger stays registered and later splits add to the same log.
            if (destroy) {
                sTimingMap.remove(label);
            }
        } catch (Throwable e) {
            Log.e(TAG_APP_COMP, "TimingLogger dumpLog fail", e);
        }
    }

    private DebugUtils() {
    }
}
