/*
 * Converts a compact local date-time string into a short display label for notifications.
 * formatTimeString parses the string with TIME_PATTERN into epoch milliseconds. formatSystemTime
 * then picks the first label that fits: time only for today, a relative day word plus time for
 * yesterday, weekday plus time within the last seven days, and date plus time otherwise. The year
 * appears only for other years. Any parse or formatting failure is logged and returned as null.
 */
package com.xiaomi.dist.xntc.core.utils;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Calendar;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 时间显示格式class
 *
 * @Note: 将收到的ancs通知时间转化为符合HyperOs或Android的样式
 */
public class NotificationDateUtils {

    private static final String TAG = "NotificationDateUtils";

    /**
     * Expects four year digits, two each of month and day, a literal T, then two each of hour,
     * minute and second (yyyyMMddTHHmmss). matches() requires the whole string to fit, so extra
     * characters fail.
     */
    private static final Pattern TIME_PATTERN = Pattern.compile(
            "(\\d{4})(\\d{2})(\\d{2})T(\\d{2})(\\d{2})(\\d{2})");

    @NonNull
    private static String formatSystemTime(
            @NonNull Context context,
            long timestamp
    ) {
        // Read once so the relative span and the one-week check measure against the same instant.
        long now = System.currentTimeMillis();

        // 今日时间 = "11:45 AM"
        if (DateUtils.isToday(timestamp)) {
            // FORMAT_SHOW_TIME follows the context's 12- or 24-hour setting. Every branch below
            // reuses it for the time part.
            return DateUtils.formatDateTime(
                    context,
                    timestamp,
                    DateUtils.FORMAT_SHOW_TIME);
        }

        // 昨日时间 = "昨日 14:50 PM"
        if (DateUtils.isToday(timestamp + DateUtils.DAY_IN_MILLIS)) {
            // A timestamp that lands on today when moved one day ahead falls on the previous calendar day.
            // Only the first word of the relative span is kept.
            return String.format(
                    "%s %s",
                    DateUtils.getRelativeTimeSpanString(
                            timestamp,
                            now,
                            DateUtils.DAY_IN_MILLIS,
                            DateUtils.FORMAT_ABBREV_RELATIVE
                    ).toString().split("\\s")[0],
                    DateUtils.formatDateTime(
                            context,
                            timestamp,
                            DateUtils.FORMAT_SHOW_TIME)
            );
        }

        // 一周内时间 = "Mon 13:30 PM"
        if (timestamp > now - DateUtils.WEEK_IN_MILLIS) {
            // The week test is a rolling window of seven times 24 hours before now, not a calendar
            // week. For example, a timestamp three days old passes, while one eight days old falls
            // through to the date branch.
            return String.format(
                    "%s %s",
                    DateUtils.formatDateTime(
                            context,
                            timestamp,
                            DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY),
                    DateUtils.formatDateTime(
                            context,
                            timestamp,
                            DateUtils.FORMAT_SHOW_TIME)
            );
        }

        // 判断是否曾在同一年
        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTimeInMillis(timestamp);
        Calendar currentCalendar = Calendar.getInstance();
        // Older timestamps default to date with year, and the check below drops the year when it
        // matches the current one.
        int flag = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
        if (targetCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR)) {
            flag = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR;
        }

        return String.format(
                "%s %s",
                DateUtils.formatDateTime(context, timestamp, flag),
                DateUtils.formatDateTime(
                        context,
                        timestamp,
                        DateUtils.FORMAT_SHOW_TIME));
    }

    /**
     * 将非常规时间字符换转换为可读时间
     *
     * @param context 传入指定上下文
     * @param timestamp 需要解析和转换的时间字符串
     * @return 转换后的时间，无法解析时为null
     */
    @Nullable
    public static String formatTimeString(
            @NonNull Context context,
            @NonNull String timestamp
    ) {
        try {
            // Every exception from parsing or formatting, including the IllegalArgumentException
            // for a mismatched string, is caught here, so callers only ever see a label or null.
            return formatSystemTime(context, parseTimeStringWithRegex(timestamp));
        } catch (Exception e) {
            Log.e(TAG, "Failed to parse time string: " + timestamp, e);
            return null;
        }
    }

    /**
     * 正则表达式时间解析实现
     */
    private static long parseTimeStringWithRegex(@NonNull String timeString) {
        Matcher matcher = TIME_PATTERN.matcher(timeString);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("Invalid time format: " + timeString);
        }

        int year = Integer.parseInt(Objects.requireNonNull(matcher.group(1)));
        // Calendar months are zero-based, so "03" becomes 2.
        int month = Integer.parseInt(Objects.requireNonNull(matcher.group(2))) - 1;
        int day = Integer.parseInt(Objects.requireNonNull(matcher.group(3)));
        int hour = Integer.parseInt(Objects.requireNonNull(matcher.group(4)));
        int minute = Integer.parseInt(Objects.requireNonNull(matcher.group(5)));
        int second = Integer.parseInt(Objects.requireNonNull(matcher.group(6)));

        // Fields are read in the device's default time zone. Calendar is lenient by default, so
        // out-of-range digits such as month "13" roll over into the next year instead of failing.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, minute, second);
        // getInstance starts from the current instant, so without this the current milliseconds
        // would leak into the result.
        calendar.set(Calendar.MILLISECOND, 0); // 确保毫秒部分为0
        return calendar.getTimeInMillis();
    }
}
