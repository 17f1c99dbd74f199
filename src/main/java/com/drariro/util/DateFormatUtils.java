/*
 * Formats epoch milliseconds with a caller-supplied SimpleDateFormat pattern, building a new
 * formatter on each call.
 */
package com.drariro.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract class DateFormatUtils {
    private static final SimpleDateFormat DATE_FORMAT_CHINESE = new SimpleDateFormat("yyyy年MM月dd HH时mm分ss秒", Locale.CHINA);

    public static String formatTime(long time, String pattern) {
        String result;

        try {
            SimpleDateFormat fmt = new SimpleDateFormat(pattern);
            String formatTime = fmt.format(Long.valueOf(time));
            result = formatTime;

        } catch (Exception e) {
            // An invalid pattern makes the constructor throw. The input is then returned as
            // digits: for example, time 1000 gives "1000".
            result = String.valueOf(time);
        }
        return result;
    }
}
