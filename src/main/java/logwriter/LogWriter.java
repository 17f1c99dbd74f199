package logwriter;

import app.log.FileAppender;
import app.logging.LogLevel;
import logfilter.LogFilter;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats one entry a line and hands it to its appender, if its filter lets the entry through.
 * Entries are dropped while no appender is set.
 */
public class LogWriter {
    private LogFilter filter;
    private FileAppender appender;

    public synchronized void setFilter(LogFilter filter) {
        this.filter = filter;
    }

    public synchronized void setAppender(FileAppender appender) {
        this.appender = appender;
    }

    public synchronized void write(String loggerName, String tag, long timeMillis, LogLevel level,
            String content, Throwable throwable) {
        if (appender == null || (filter != null && !filter.isLoggable(tag, level))) {
            return;
        }
        StringBuilder line = new StringBuilder();
        line.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(timeMillis)))
                .append(' ').append(level).append(' ').append(loggerName)
                .append(' ').append(tag).append(": ").append(content).append('\n');
        if (throwable != null) {
            StringWriter trace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(trace));
            line.append(trace);
        }
        appender.append(line.toString());
    }
}
