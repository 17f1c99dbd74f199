/*
 * Value holder for one log record, rendered as a header (yy-MM-dd HH:mm:ss time, numeric level,
 * tag) with the message directly after the colon. For example, level 4, tag Cir_Net and message up
 * give <time> 4 Cir_Net:up.
 */
package com.miui.circulate.log;

import java.text.SimpleDateFormat;
import java.util.Locale;

class LogEntry {
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.CHINA);
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
    public long timestamp;
    public int level;
    public String tag;
    public String message;

    public LogEntry(long timestamp, int level, String tag, String message) {
        this.timestamp = timestamp;
        this.level = level;
        this.tag = tag;
        this.message = message;
    }

    private String formatTimestamp(long timestamp) {
        return dateTimeFormat.format(timestamp);
    }

    public String toLogLine() {
        String result = getHeader() + message;
        return result;
    }

    public String getHeader() {
        return formatTimestamp(timestamp) + " " + level + " " + tag + ":";
    }
}
