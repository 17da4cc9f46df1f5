/*
 * Forwards the current date parts and offset dates to CalendarUtil under several names, and parses
 * and formats server times with SimpleDateFormat. Text that can't be read is returned unchanged
 * rather than failing: formatTime does so when the text lacks a space or a colon, and formatDate
 * does so when toTimestamp gives 0. Each call builds a fresh SimpleDateFormat, which is not
 * thread-safe, so no instance is shared between calls or threads.
 */
package unnamed;

import android.text.TextUtils;

import com.brametix.chaojisong.utils.CalendarUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The date and time helpers under the names the callers use; the calendar values come from the
 * app's CalendarUtil. Server times read "yyyy-MM-dd HH:mm:ss".
 */
public class TimeFormatter2 {
    /**
     * Used both to format milliseconds and as the first pattern toTimestamp tries.
     */
    private static final String FULL = "yyyy-MM-dd HH:mm:ss";

    public static int getYear() { return CalendarUtil.getYear(); }

    /** The month, two digits. */
    public static String getMonth() { return CalendarUtil.getMonthStr(); }

    public static int getDay() { return CalendarUtil.getDayOfMonth(); }

    /** The day of the month, two digits. */
    public static String getDayText() { return CalendarUtil.getDayStr(); }

    public static int getHour() { return CalendarUtil.getHour(); }

    public static int getMinute() { return CalendarUtil.getMinute(); }

    /**
     * Same value as getHour; getCurrentMinute likewise matches getMinute.
     */
    public static int getCurrentHour() { return CalendarUtil.getHour(); }

    public static int getCurrentMinute() { return CalendarUtil.getMinute(); }

    /** The date offset days from today, "yyyy/MM/dd" (the pickers' times read "yyyy/MM/dd HH:mm"). */
    public static String getDate(int offset) { return CalendarUtil.getYear(offset); }

    /** The date offset days from today, "MM-dd" (the month and day of a server time). */
    public static String getDayString(int offset) { return CalendarUtil.getDay(offset); }

    /** The date offset days from today, "yyyy/MM/dd". */
    public static String getFullDate(int offset) { return CalendarUtil.getYear(offset); }

    /**
     * getDate, getFullDate, getDateText and formatDate(int) all make the same call and return the
     * same text.
     */
    public static String getDateText(int offset) { return CalendarUtil.getYear(offset); }

    public static String formatDate(int offset) { return CalendarUtil.getYear(offset); }

    /** The date offset days from today, "MM/dd". */
    public static String getShortDate(int offset) { return CalendarUtil.getTime(offset); }

    /**
     * Same result as getShortDate.
     */
    public static String getDisplayDate(int offset) { return CalendarUtil.getTime(offset); }

    /** The weekday offset days from today, e.g. "周一". */
    public static String getWeekName(int offset) { return CalendarUtil.getWeek(offset); }

    /**
     * Same result as getWeekName.
     */
    public static String getDayName(int offset) { return CalendarUtil.getWeek(offset); }

    /** A server time as "今天 11:33", "明天 08:00" or "12日 09:30"; other text is returned as is. */
    public static String formatTime(String time) {
        // Only text with both a space and a colon reaches CalendarUtil.mTime. "11:33" alone, "今天",
        // empty text and null all come back untouched.
        if (TextUtils.isEmpty(time) || time.indexOf(' ') < 0 || time.indexOf(':') < 0) {
            return time;
        }
        return CalendarUtil.mTime(time);
    }

    /**
     * The five aliases differ only in name and all go through formatTime. A String argument picks
     * this overload, a number the millisecond one.
     */
    public static String format(String time) { return formatTime(time); }

    public static String formatHeaderTime(String time) { return formatTime(time); }

    public static String formatItemTime(String time) { return formatTime(time); }

    public static String formatDispatchTime(String time) { return formatTime(time); }

    public static String formatTrackTime(String time) { return formatTime(time); }

    /** Milliseconds as "yyyy-MM-dd HH:mm:ss". */
    public static String format(long millis) {
        // Formats in the device's default time zone.
        return new SimpleDateFormat(FULL, Locale.CHINA).format(new Date(millis));
    }

    public static String formatTimestamp(long millis) { return format(millis); }

    /** A server time in another pattern; the text as is when it doesn't parse. */
    public static String formatDate(String time, String pattern) {
        long millis = toTimestamp(time);
        // 0 is toTimestamp's failure value, so the pattern is applied only when parsing worked.
        return millis == 0 ? time : new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** A server time ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd HH:mm") in milliseconds, 0 when it doesn't parse. */
    public static long toTimestamp(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        // The longer pattern goes first. Text with minutes but no seconds fails it and then
        // matches the second pattern. DateFormat.parse need not read all the text, so characters
        // after a match are ignored.
        for (String pattern : new String[]{FULL, "yyyy-MM-dd HH:mm"}) {
            try {
                // Parses in the device time zone, the same one format(long) writes in.
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
            } catch (Exception ignored) {
            }
        }
        return 0;
    }
}
