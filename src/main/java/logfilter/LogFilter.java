package logfilter;

import app.logging.LogLevel;

/**
 * Decides which entries a {@link logwriter.LogWriter} writes. This filter passes every entry that
 * has a level.
 */
public class LogFilter {
    public boolean isLoggable(String tag, LogLevel level) {
        return level != null;
    }
}
