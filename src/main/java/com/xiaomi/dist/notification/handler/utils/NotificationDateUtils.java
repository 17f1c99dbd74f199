/*
 * Converts between epoch milliseconds, a compact local-time string shaped yyyyMMdd'T'HHmmss, and a
 * label for when a message arrived. convertTimestampToTimeString produces the compact string, and
 * parseTimeStringWithRegex reads it back in the default time zone. formatTimeString chains that
 * parse into formatSystemTime and turns any failure into null. formatSystemTime picks one of five
 * label shapes: time only for today, a relative day word plus time for yesterday, weekday plus
 * time within the last seven days, month and day plus time within this year, and full date plus
 * time otherwise.
 */
package com.xiaomi.dist.notification.handler.utils;

import android.content.Context;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.filelog.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NotificationDateUtils {
    private static final String TAG = "NotificationDateUtils";
    /**
     * Six digit groups (year, month, day, hour, minute, second) split by a literal T. matches()
     * requires the whole string, so any trailing characters such as milliseconds or a zone make
     * the parse fail.
     */
    private static final Pattern TIME_PATTERN = Pattern.compile(
            "(\\d{4})(\\d{2})(\\d{2})T(\\d{2})(\\d{2})(\\d{2})"
    );

    public static String convertTimestampToTimeString(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        // HH gives a zero-padded 24-hour clock, so 9:05:03 in the morning becomes the time part
        // 090503, which is the same layout TIME_PATTERN reads back.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss",
                Locale.getDefault());
        String timeString = simpleDateFormat.format(calendar.getTime());
        Log.i(TAG, "convertTimestampToTimeString: timeString:" + timeString);
        return timeString;
    }

    /**
     * 获取消息接收日期文本信息
     *
     * @param context   context
     * @param timestamp timestamp
     * @return date in string
     */
    @NonNull
    public static String formatSystemTime(@NonNull Context context, long timestamp) {
        long currentTimestamp = System.currentTimeMillis();

        // isToday compares against the current day in the default time zone.
        if (DateUtils.isToday(timestamp)) {
            return DateUtils.formatDateTime(context, timestamp,
                    DateUtils.FORMAT_SHOW_TIME);
        }

        Calendar messageCalendar = Calendar.getInstance();
        messageCalendar.setTimeInMillis(timestamp);
        Calendar yesterdayCalendar = Calendar.getInstance();
        yesterdayCalendar.setTimeInMillis(currentTimestamp);
        yesterdayCalendar.add(Calendar.DAY_OF_YEAR, -1);
        // The message counts as yesterday only when its year and day-of-year equal those of now
        // minus one calendar day. Working through Calendar rather than subtracting 24 hours keeps
        // day boundaries, including at New Year, where yesterday is the last day of the previous
        // year.
        long todayOffset = (messageCalendar.get(Calendar.YEAR) == yesterdayCalendar.get(Calendar.YEAR)
                && messageCalendar.get(Calendar.DAY_OF_YEAR)
                == yesterdayCalendar.get(Calendar.DAY_OF_YEAR)) ? 1 : 2;
        // 昨天 20：15
        if (todayOffset == 1) {
            // With DAY_IN_MILLIS resolution the relative span is a day word; only the text before
            // the first whitespace is kept, then the time is appended after a space.
            return String.format("%s %s", DateUtils.getRelativeTimeSpanString(timestamp,
                            currentTimestamp, DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE)
                            .toString()
                            .split("\\s")[0],
                    DateUtils.formatDateTime(context, timestamp, DateUtils.FORMAT_SHOW_TIME));
        }

        // 星期三 20：15
        if (timestamp > (currentTimestamp - (7 * DateUtils.DAY_IN_MILLIS))) {
            // Anything newer than exactly seven 24-hour spans before now gets a weekday. Because
            // today and yesterday were already handled, this covers roughly two to six days back,
            // and future timestamps that are not today also land here.
            return String.format("%s %s", DateUtils.formatDateTime(context, timestamp,
                    DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_SHOW_WEEKDAY),
                    DateUtils.formatDateTime(context, timestamp, DateUtils.FORMAT_SHOW_TIME));
        }

        // 4月26日 20：15
        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTimeInMillis(timestamp);
        Calendar currentCalendar = Calendar.getInstance();
        int dateFormat = DateUtils.FORMAT_SHOW_DATE |
                DateUtils.FORMAT_NO_YEAR;
        // A message from the current year drops the year (FORMAT_NO_YEAR); a message from any
        // other year shows it.
        if (targetCalendar.get(Calendar.YEAR) != currentCalendar.get(Calendar.YEAR)) {
            // 2017年4月26日 20：15
            dateFormat = DateUtils.FORMAT_SHOW_DATE |
                    DateUtils.FORMAT_SHOW_YEAR;
        }
        String formattedTime = String.format("%s %s",
                DateUtils.formatDateTime(context, timestamp, dateFormat),
                DateUtils.formatDateTime(context, timestamp, DateUtils.FORMAT_SHOW_TIME));
        Log.d(TAG, "formatSystemTime: timestamp:" + formattedTime);
        return formattedTime;
    }

    /**
     * 将特定格式的时间字符串转换为人类可读的形式（使用正则表达式）
     *
     * @param granderString 格式为 "yyyyMMddTHHmmss" 的时间字符串
     * @return 格式化后的时间字符串
     */
    @Nullable
    public static String formatTimeString(@NonNull Context context, @NonNull String granderString) {
        // Any exception from parsing or formatting, including the IllegalArgumentException for a
        // malformed string, is logged and mapped to null.
        try {
            long timestamp = parseTimeStringWithRegex(granderString);
            return formatSystemTime(context, timestamp);
        } catch (Exception e) {
            Log.e(TAG, "Failed to parse time string: " + granderString, e);
            return null;
        }
    }

    public static long parseTimeStringWithRegex(@NonNull String granderString) {
        Matcher matcher = TIME_PATTERN.matcher(granderString);
        if (matcher.matches()) {
            int year = Integer.parseInt(Objects.requireNonNull(matcher.group(1)));
            int month = Integer.parseInt(Objects.requireNonNull(matcher.group(2))) - 1; // Calendar月份从0开始
            int day = Integer.parseInt(Objects.requireNonNull(matcher.group(3)));
            int hour = Integer.parseInt(Objects.requireNonNull(matcher.group(4)));
            int minute = Integer.parseInt(Objects.requireNonNull(matcher.group(5)));
            int second = Integer.parseInt(Objects.requireNonNull(matcher.group(6)));

            Calendar calendar = Calendar.getInstance();
            // Calendar from getInstance is lenient, so out-of-range fields roll over instead of
            // throwing; month 13 becomes January of the following year. Only a pattern mismatch
            // throws.
            calendar.set(year, month, day, hour, minute, second);
            // set() leaves in place the milliseconds from the moment getInstance ran, so they are
            // cleared to make the result fall on a whole second.
            calendar.set(Calendar.MILLISECOND, 0);
            Log.i(TAG, "parseTimeStringWithRegex: timestamp:" + calendar.getTimeInMillis());
            return calendar.getTimeInMillis();
        } else {
            throw new IllegalArgumentException("Invalid time format: " + granderString);
        }
    }
}
