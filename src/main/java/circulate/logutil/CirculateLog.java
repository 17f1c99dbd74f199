/*
 * A static logging facade that forwards tag and message pairs to Logger2 at verbose, debug, info,
 * warn and error levels. The short aliases (d, i, w, e, v and the rest) each call one of the
 * long-named methods, so level handling lives in one place. It also masks MAC and dotted IPv4
 * strings before they reach a log line. It holds one piece of shared state: a LogManager2 that
 * updateLogger builds from the first builder it receives.
 */
package circulate.logutil;

import com.miui.circulate.log.LogManager2;
import com.miui.circulate.log.Logger2;
import com.miui.circulate.log.TagEncoder;

import java.util.regex.Pattern;

public abstract class CirculateLog {
    /**
     * Anchored match of six two-digit hex groups, each separated by ':' or '-'; separators may be
     * mixed, so "AA:BB-CC:DD:EE:FF" also matches.
     */
    private static final Pattern MAC_PATTERN =
            Pattern.compile("^[0-9A-Fa-f]{2}[:-][0-9A-Fa-f]{2}[:-]"
                    + "[0-9A-Fa-f]{2}[:-][0-9A-Fa-f]{2}[:-]"
                    + "[0-9A-Fa-f]{2}[:-][0-9A-Fa-f]{2}$");

    /**
     * Stays null until updateLogger first runs, then keeps that first built instance.
     */
    private static LogManager2 logger = null;

    public static void logInfo(String tag, String msg) {
        Logger2.info(tag, msg);
    }

    public static void logInfoConditional(String tag, boolean condition, String msg) {
        Logger2.info(tag, condition, msg);
    }

    public static void logWarning(String tag, String msg) {
        Logger2.warn(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable e) {
        Logger2.error(tag, msg, e);
    }

    public static String sanitize(String tag) {
        return TagEncoder.encodeTag(tag);
    }

    /**
     * Null gives "", and text that is not a full MAC is returned unchanged.
     */
    public static String maskMacAddress(String mac) {
        if (mac == null) {
            return "";
        }
        if (!MAC_PATTERN.matcher(mac).matches()) {
            return mac;
        }
        // Keeps the last five characters, which are the final two octets and their separator:
        // "AA:BB:CC:DD:EE:FF" has length 17, substring(12) is "EE:FF", and the result is
        // "**EE:FF".
        return "**" + mac.substring(mac.length() - 5);
    };
    public static void logDebug(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    public static void logDebugConditional(String tag, boolean condition, String msg) {
        Logger2.debug(tag, condition, msg);
    }

    /**
     * Builds only when no logger exists yet; any later builder is ignored without being built.
     */
    public static void updateLogger(LogManager2.Builder builder) {
        if (logger == null) {
            logger = builder.build();
        }
    }

    public static void logVerbose(String tag, String msg) {
        Logger2.verbose(tag, msg);
    }

    public static void logVerboseConditional(String tag, boolean condition, String msg) {
        Logger2.verbose(tag, condition, msg);
    }

    public static void logLogConditionalError(String tag, boolean condition, String msg) {
        // Passes no throwable, so only the message reaches the error log.
        Logger2.logError(tag, condition, msg, null);
    }

    /**
     * Dotted IPv4 text has its first two octets hidden: "a.b.c.d" becomes "*.*.c.d". Null gives "";
     * anything else is returned unchanged.
     */
    public static String maskIp(String ip) {
        if (ip == null) {
            return "";
        }
        String[] parts = ip.split("\\.");
        if (parts.length != 4 || !ip.matches("[0-9.]+")) {
            return ip;
        }
        return "*.*." + parts[2] + "." + parts[3];
    }

    public static void d(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void d(String tag, boolean condition, String msg) {
        logDebugConditional(tag, condition, msg);
    }

    public static void debug(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void i(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void i(String tag, boolean condition, String msg) {
        logInfoConditional(tag, condition, msg);
    }

    public static void info(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void log(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void w(String tag, String msg) {
        logWarning(tag, msg);
    }

    public static void warn(String tag, String msg) {
        logWarning(tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        logError(tag, msg, e);
    }

    /**
     * The two-argument error form passes a null throwable.
     */
    public static void error(String tag, String msg) {
        logError(tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable e) {
        logError(tag, msg, e);
    }

    public static void v(String tag, String msg) {
        logVerbose(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        logVerbose(tag, msg);
    }
}
