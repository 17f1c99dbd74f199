package circulate.logutil;

import com.miui.circulate.log.LogManager2;
import com.miui.circulate.log.Logger2;
import com.miui.circulate.log.TagEncoder;

import java.util.regex.Pattern;

public abstract class CirculateLog {
    private static final Pattern MAC_PATTERN =
            Pattern.compile("^[0-9A-Fa-f]{2}[:-][0-9A-Fa-f]{2}[:-]"
                    + "[0-9A-Fa-f]{2}[:-][0-9A-Fa-f]{2}[:-]"
                    + "[0-9A-Fa-f]{2}[:-][0-9A-Fa-f]{2}$");

    private static LogManager2 logger = null;

    public static void logInfo(String tag, String msg) {
        Logger2.info(tag, msg);
    }

    public static void logInfoConditional(String tag, boolean condition, String msg) {
        Logger2.infoIf(tag, condition, msg);
    }

    public static void logWarning(String tag, String msg) {
        Logger2.warn(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable e) {
        Logger2.error(tag, msg, e);
    }

    public static String sanitize(String tag) {
        return TagEncoder.encode(tag);
    }

    /**
     * Null gives "". Only a full six-pair MAC is masked, keeping its last five characters:
     * "AA:BB:CC:DD:EE:FF" becomes "**EE:FF". Anything else is returned unchanged.
     */
    public static String maskMacAddress(String mac) {
        if (mac == null) {
            return "";
        }
        if (!MAC_PATTERN.matcher(mac).matches()) {
            return mac;
        }
        return "**" + mac.substring(mac.length() - 5);
    };
    public static void logDebug(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    public static void logDebugConditional(String tag, boolean condition, String msg) {
        Logger2.debugIf(tag, condition, msg);
    }

    /**
     * Only the first builder takes effect; later calls are ignored.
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
        Logger2.verboseIf(tag, condition, msg);
    }
}
