/*
 * Turns the gap between an event time and an end time, both "yyyy-MM-dd HH:mm:ss" strings, into
 * display text; an empty eventTime means the current moment. The overtime and countdown methods
 * compare the two times in whole seconds and pass them to DateUtils with the earlier time first,
 * adding a prefix only when the end has passed. The two remaining-duration methods split the
 * millisecond difference into days, hours, minutes and seconds themselves and pad each part to two
 * digits through the private format helpers.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Date;

public class DateDiffUtils {
    /**
     * 获取显示的超时时间
     */
    public static String getOvertimeText(String eventTime, String endTime) {
        // An empty or null endTime returns "" before any parsing.
        if (TextUtils.isEmpty(endTime)) {
            return "";
        }
        Date now = null;
        if (TextUtils.isEmpty(eventTime)) {
            // The current time is formatted and then parsed back, so it loses its milliseconds
            // just as a parsed eventTime would; eventTime is then set to that string for the
            // DateUtils call.
            String s = DateUtils.formatDateWithPattern(new Date(), "yyyy-MM-dd HH:mm:ss");
            now = DateUtils.parseDateWithPattern(s, "yyyy-MM-dd HH:mm:ss");
            eventTime = s;
        } else {
            now = DateUtils.parseDateWithPattern(eventTime, "yyyy-MM-dd HH:mm:ss");
        }
        Date date = DateUtils.parseDateWithPattern(endTime, "yyyy-MM-dd HH:mm:ss");
        String afterTime = DateUtils.formatDateWithPattern(date, "yyyy-MM-dd HH:mm:ss");
        String timeString = "";
        // If either string fails to parse to a Date, the result stays "".
        if (now != null && date != null) {
            Long currentTime = now.getTime() / 1000;
            Long afterTooLongTime = date.getTime() / 1000;
            Long nowMinusEndTime = currentTime - afterTooLongTime;
            // An event exactly at the end time counts as overdue, because the test is >= 0.
            if (nowMinusEndTime >= 0) {
                //已超时
                String time = DateUtils.formatDurationMinutes(afterTime, eventTime);
                timeString = "超" + (time != null ? time : "");
            } else {
                //未超时
                String time = DateUtils.formatDurationMinutes(eventTime, afterTime);
                timeString = (time != null ? time : "");
            }
        }
        return timeString;
    }

    /**
     * 订单相关显示时间文本，超时后加上前缀
     */
    public static String getCountdownText(String eventTime, String endTime, String prefix) {
        if (TextUtils.isEmpty(endTime)) {
            return "";
        }
        Date now = null;
        if (TextUtils.isEmpty(eventTime)) {
            String s = DateUtils.formatDateWithPattern(new Date(), "yyyy-MM-dd HH:mm:ss");
            now = DateUtils.parseDateWithPattern(s, "yyyy-MM-dd HH:mm:ss");
            eventTime = s;
        } else {
            now = DateUtils.parseDateWithPattern(eventTime, "yyyy-MM-dd HH:mm:ss");
        }
        Date date = DateUtils.parseDateWithPattern(endTime, "yyyy-MM-dd HH:mm:ss");
        String endDate = DateUtils.formatDateWithPattern(date, "yyyy-MM-dd HH:mm:ss");
        String timeString = "";
        if (now != null && date != null) {
            Long currentTime = now.getTime() / 1000;
            Long endTimeL = date.getTime() / 1000;
            Long nowMinusEndTime = currentTime - endTimeL;
            if (nowMinusEndTime >= 0) {
                //已超时
                String time = DateUtils.formatDurationColon(endDate, eventTime);
                timeString = prefix + (time != null ? time : "");
            } else {
                //未超时
                String time = DateUtils.formatDurationColon(eventTime, endDate);
                timeString = (time != null ? time : "");
            }
        }
        return timeString;
    }


    /**
     * 计算时间差
     */
    public static String getRemainingDuration(String eventTime, String endTime) {
        if (TextUtils.isEmpty(endTime)) {
            return "";
        }
        long hours = 0;
        long day = 0;
        long minutes = 0;
        long seconds = 0;
        try {
            Date now = null;
            if (TextUtils.isEmpty(eventTime)) {
                String s = DateUtils.formatDateWithPattern(new Date(), "yyyy-MM-dd HH:mm:ss");
                now = DateUtils.parseDateWithPattern(s, "yyyy-MM-dd HH:mm:ss");
            } else {
                now = DateUtils.parseDateWithPattern(eventTime, "yyyy-MM-dd HH:mm:ss");
            }

            Date date = DateUtils.parseDateWithPattern(endTime, "yyyy-MM-dd HH:mm:ss");
            DateUtils.formatDateWithPattern(date, "yyyy-MM-dd HH:mm:ss");
            if (now != null && date != null) {
                // diff is positive when now is past the end and negative before it; every part
                // below keeps that sign, and the format helpers drop it with Math.abs.
                long diff = now.getTime() - date.getTime();//差值为毫秒
                // Example: diff = 90061000 ms gives days 1, hours 25 - 24 = 1, minutes 1501 - 60 -
                // 1440 = 1 and seconds 90061 - 60 - 86400 - 3600 = 1, which prints "01天01:01:01".
                long days = diff / (1000 * 60 * 60 * 24);

                // Long division truncates toward zero, so for diff = -61000 the hours are 0, the
                // minutes -1 and the seconds -1, which prints "01:01".
                hours = (diff / (60 * 60 * 1000) - 24 * days);

                minutes = ((diff / (60 * 1000)) - hours * 60 - 24 * 60 * days);

                seconds = (diff / 1000 - 60 * minutes - 24 * 60 * 60 * days - 60 * 60 * hours);
                day = days;
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        // time stays null when every part is zero, so a gap under one second returns null rather
        // than "".
        String time = null;
        if (day != 0) {
            time = formatDays(day) + "天" + formatHours(hours) + ":" + formatMinutes(minutes) + ":" + formatSeconds(seconds);
        } else if (hours != 0) {
            time = formatHours(hours) + ":" + formatMinutes(minutes) + ":" + formatSeconds(seconds);
        } else if (minutes != 0) {
            time = formatMinutes(minutes) + ":" + formatSeconds(seconds);
        } else if (seconds != 0) {
            // Seconds alone print with the "秒" suffix, for example "05秒".
            time = formatSeconds(seconds) + "秒";
        }
        return time;
    }

    public static String getRemainingDurationShort(String eventTime, String endTime) {
        if (TextUtils.isEmpty(endTime)) {
            return "";
        }
        long hours = 0;
        long day = 0;
        long minutes = 0;
        long seconds = 0;
        try {
            Date now = null;
            if (TextUtils.isEmpty(eventTime)) {
                String s = DateUtils.formatDateWithPattern(new Date(), "yyyy-MM-dd HH:mm:ss");
                now = DateUtils.parseDateWithPattern(s, "yyyy-MM-dd HH:mm:ss");
            } else {
                now = DateUtils.parseDateWithPattern(eventTime, "yyyy-MM-dd HH:mm:ss");
            }

            Date date = DateUtils.parseDateWithPattern(endTime, "yyyy-MM-dd HH:mm:ss");
            DateUtils.formatDateWithPattern(date, "yyyy-MM-dd HH:mm:ss");
            if (now != null && date != null) {
                long diff = now.getTime() - date.getTime();//差值为毫秒
                long days = diff / (1000 * 60 * 60 * 24);

                hours = (diff / (60 * 60 * 1000) - 24 * days);

                minutes = ((diff / (60 * 1000)) - hours * 60 - 24 * 60 * days);

                seconds = (diff / 1000 - 60 * minutes - 24 * 60 * 60 * days - 60 * 60 * hours);
                day = days;
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        String time = null;
        if (day != 0) {
            time = formatDays(day) + "天" + formatHours(hours) + ":" + formatMinutes(minutes) + ":" + formatSeconds(seconds);
        } else if (hours != 0) {
            time = formatHours(hours) + ":" + formatMinutes(minutes) + ":" + formatSeconds(seconds);
        } else if (minutes != 0) {
            time = formatMinutes(minutes) + ":" + formatSeconds(seconds);
        } else if (seconds != 0) {
            // Unlike getRemainingDuration, seconds alone print as "00:05" rather than "05秒".
            time = "00:" + formatSeconds(seconds);
        }
        return time;
    }

    /**
     * All four helpers work the same way: they take the absolute value, zero-pad values below 10
     * and keep every digit otherwise, so 123 days prints "123".
     */
    private static String formatHours(long hour) {
        long i = Math.abs(hour);
        if (i < 10) {
            return "0" + i;
        }
        return i + "";
    }

    private static String formatDays(long day) {
        long i = Math.abs(day);
        if (i < 10) {
            return "0" + i;
        }
        return i + "";
    }

    private static String formatMinutes(long min) {
        long minI = Math.abs(min);
        if (minI < 10) {
            return "0" + minI;
        }
        return minI + "";
    }

    private static String formatSeconds(long sec) {
        long secI = Math.abs(sec);
        if (secI < 10) {
            return "0" + secI;
        }
        return secI + "";
    }
}
