/*
 * Turns one stored millisecond timestamp into chat-style labels that depend on how far it lies
 * from "now", where "now" is read from JCoreInterface.getReportTime on each call. The constructor
 * only stores the Context and timestamp, and either public method can be called any number of
 * times. Both methods render the message time and the current time through formatDate with the
 * same pattern resource. They then cut fields out of those strings at fixed offsets and walk the
 * same calendar decision tree. formatRelativeTime attaches the hour and minute to its labels,
 * while formatDateLabel keeps only the day part except for same-day messages.
 */
package com.brametix.chaojisong.utils;

import android.content.Context;

import cn.jiguang.api.JCoreInterface;

import com.brametix.R;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class ChatTimeFormatter {
    /**
     * Milliseconds since the epoch; compared against the report time converted to milliseconds.
     */
    private long timeMillis;
    /**
     * Used both to load the time-pattern resource and to load the localized weekday names.
     */
    private Context context;

    public ChatTimeFormatter(Context context, long timeMillis) {
        this.context = context;
        this.timeMillis = timeMillis;
    }

    public String formatRelativeTime() {
        Date date1 = new Date(timeMillis);
        // The substrings below assume the formatted text puts year at 0-3, month at 5-6, day at
        // 8-9, hour at 11-12 and minute at 14-15. A pattern with another layout would misparse or
        // throw.
        String messageTime = formatDate(date1, context.getString(R.string.jmui_time_format_accuracy));
        String messageYear = messageTime.substring(0, 4);
        // Month and day are parsed to int, so a leading zero is dropped ("03" becomes 3), whereas
        // hour and minute stay strings and keep theirs ("09").
        int oldMonth = Integer.parseInt(messageTime.substring(5, 7));
        int oldDay = Integer.parseInt(messageTime.substring(8, 10));
        String hour = messageTime.substring(11, 13);
        String minute = messageTime.substring(14, 16);

        // The report time is treated as seconds, and the 1000L factor makes the product a long.
        long nowTime = JCoreInterface.getReportTime() * 1000L;
        Date date2 = new Date(nowTime);
        String currentTime = formatDate(date2, context.getString(R.string.jmui_time_format_accuracy));
        String currentYear = currentTime.substring(0, 4);
        int currentMonth = Integer.parseInt(currentTime.substring(5, 7));
        int currentDay = Integer.parseInt(currentTime.substring(8, 10));
        String hour2 = currentTime.substring(11, 13);
        String minute2 = currentTime.substring(14, 16);

        long sub = nowTime - timeMillis;
        long subDay = sub / 86400000;
        long subHour = sub / 3600000;
        long subMinute = sub / 60000;
        long subSecond = sub / 1000;
        String timeFormat;
        // Years are compared as strings, so a message from December viewed in January always lands
        // here and never reaches the month-rollover branches below.
        if (!messageYear.equals(currentYear)) {
            timeFormat = messageYear + "-" + oldMonth + "-" + oldDay + " " + hour + ":" + minute;
        } else if (oldMonth == currentMonth) {
            // Same day shows only the time, e.g. "09:05".
            if (oldDay == currentDay) {
                timeFormat = hour + ":" + minute;
            } else {
                // Day gap within one month, e.g. day 3 seen on day 5 gives 2, which produces the
                // day-before-yesterday label.
                int sub_day = currentDay - oldDay;
                if (sub_day == 1) {
                    timeFormat = "昨天 " + hour + ":" + minute;
                } else if (sub_day == 2) {
                    timeFormat = "前天 " + hour + ":" + minute;
                } else if (sub_day > 2 && sub_day < 8) {
                    int dayForWeek = date1.getDay();
                    if (dayForWeek == 1) {
                        timeFormat = context.getString(R.string.jmui_monday) + " " + hour + ":" + minute;
                    } else if (dayForWeek == 2) {
                        timeFormat = context.getString(R.string.jmui_tuesday) + " " + hour + ":" + minute;
                    } else if (dayForWeek == 3) {
                        timeFormat = context.getString(R.string.jmui_wednesday) + " " + hour + ":" + minute;
                    } else if (dayForWeek == 4) {
                        timeFormat = context.getString(R.string.jmui_thursday) + " " + hour + ":" + minute;
                    } else if (dayForWeek == 5) {
                        timeFormat = context.getString(R.string.jmui_friday) + " " + hour + ":" + minute;
                    } else if (dayForWeek == 6) {
                        timeFormat = context.getString(R.string.jmui_saturday) + " " + hour + ":" + minute;
                    } else {
                        timeFormat = context.getString(R.string.jmui_sunday) + " " + hour + ":" + minute;
                    }
                } else {
                    // Reached for gaps of 8 or more, and also for a negative gap when the message
                    // day is later than the current day in the same month.
                    timeFormat = oldMonth + "-" + oldDay + " " + hour + ":" + minute;
                }
            }
        } else if (currentMonth != oldMonth + 1) {
            timeFormat = oldMonth + "-" + oldDay + " " + hour + ":" + minute;
        } else {
            // Previous month with 31 days: day 31 seen on day 1 gives yesterday; day 30 seen on
            // day 1, or day 31 seen on day 2, gives the day-before label.
            if (oldMonth == 1 || oldMonth == 3 || oldMonth 
                    == 5 || oldMonth == 7 || oldMonth 
                    == 8 || oldMonth == 10 || oldMonth 
                    == 12) {
                if (currentDay == 1 && oldDay == 30) {
                    timeFormat = "前天 " + hour + ":" + minute;
                } else if (currentDay == 1 && oldDay == 31) {
                    timeFormat = "昨天 " + hour + ":" + minute;
                } else if (currentDay == 2 && oldDay == 31) {
                    timeFormat = "前天 " + hour + ":" + minute;
                } else {
                    timeFormat = oldMonth + "-" + oldDay + " " + hour + ":" + minute;
                }
            } else if (oldMonth == 2) {
                // February is handled as ending on day 28: day 28 seen on day 1 gives yesterday,
                // and day 27 on day 1 or day 28 on day 2 gives the day-before label.
                if (currentDay == 1 && oldDay == 27 || currentDay == 2 && oldDay == 28) {
                    timeFormat = "前天 " + hour + ":" + minute;
                } else if (currentDay == 1 && oldDay == 28) {
                    timeFormat = "昨天 " + hour + ":" + minute;
                } else {
                    timeFormat = oldMonth + "-" + oldDay + " " + hour + ":" + minute;
                }
            } else if (oldMonth == 4 || oldMonth == 6 || oldMonth 
                    == 9 || oldMonth == 11) {
                // Previous month with 30 days: day 30 seen on day 1 gives yesterday; day 29 on day
                // 1 or day 30 on day 2 gives the day-before label.
                if (currentDay == 1 && oldDay == 29) {
                    timeFormat = "前天 " + hour + ":" + minute;
                } else if (currentDay == 1 && oldDay == 30) {
                    timeFormat = "昨天 " + hour + ":" + minute;
                } else if (currentDay == 2 && oldDay == 30) {
                    timeFormat = "前天 " + hour + ":" + minute;
                } else {
                    timeFormat = oldMonth + "-" + oldDay + " " + hour + ":" + minute;
                }
            } else {
                // Returned when the parsed month matches none of the three month groups.
                timeFormat = "";
            }
        }
        return timeFormat;
    }



    /**
     * Follows the same branches as formatRelativeTime, but other-year messages lose the time
     * ("yyyy-M-d"), and relative and weekday labels carry no time.
     */
    public String formatDateLabel() {
        Date date1 = new Date(timeMillis);
        String messageTime = formatDate(date1, context.getString(R.string.jmui_time_format_accuracy));
        String year = messageTime.substring(0, 4);
        int month = Integer.parseInt(messageTime.substring(5, 7));
        int day = Integer.parseInt(messageTime.substring(8, 10));
        String hour = messageTime.substring(11, 13);
        String minute = messageTime.substring(14, 16);

        long nowTime = JCoreInterface.getReportTime() * 1000L;
        Date date2 = new Date(nowTime);
        String currentTime = formatDate(date2, context.getString(R.string.jmui_time_format_accuracy));
        String currentYear = currentTime.substring(0, 4);
        int currentMonth = Integer.parseInt(currentTime.substring(5, 7));
        int currentDay = Integer.parseInt(currentTime.substring(8, 10));
        String hour2 = currentTime.substring(11, 13);
        String minute2 = currentTime.substring(14, 16);

        long sub = nowTime - timeMillis;
        long subDay = sub / 86400000;
        long subHour = sub / 3600000;
        long subMinute = sub / 60000;
        long subSecond = sub / 1000;
        String timeFormat;
        if (!year.equals(currentYear)) {
            // Month and day are unpadded here, e.g. month 3 day 7 gives "3-7" after the year.
            timeFormat = year + "-" + month + "-" + day;
        } else if (month == currentMonth) {
            if (day == currentDay) {
                timeFormat = hour + ":" + minute;
            } else {
                int sub_day = currentDay - day;
                if (sub_day == 1) {
                    timeFormat = "昨天";
                } else if (sub_day == 2) {
                    timeFormat = "前天";
                } else if (sub_day > 2 && sub_day < 8) {
                    // Same weekday mapping as above: 0 is Sunday and falls to the last else.
                    int dayForWeek = date1.getDay();
                    if (dayForWeek == 1) {
                        timeFormat = context.getString(R.string.jmui_monday);
                    } else if (dayForWeek == 2) {
                        timeFormat = context.getString(R.string.jmui_tuesday);
                    } else if (dayForWeek == 3) {
                        timeFormat = context.getString(R.string.jmui_wednesday);
                    } else if (dayForWeek == 4) {
                        timeFormat = context.getString(R.string.jmui_thursday);
                    } else if (dayForWeek == 5) {
                        timeFormat = context.getString(R.string.jmui_friday);
                    } else if (dayForWeek == 6) {
                        timeFormat = context.getString(R.string.jmui_saturday);
                    } else {
                        timeFormat = context.getString(R.string.jmui_sunday);
                    }
                } else {
                    timeFormat = month + "-" + day;
                }
            }
        } else if (currentMonth != month + 1) {
            timeFormat = month + "-" + day;
        } else {
            if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
                if (currentDay == 1 && day == 30) {
                    timeFormat = "前天";
                } else if (currentDay == 1 && day == 31) {
                    timeFormat = "昨天";
                } else if (currentDay == 2 && day == 31) {
                    timeFormat = "前天";
                } else {
                    timeFormat = month + "-" + day;
                }
            } else if (month == 2) {
                if (currentDay == 1 && day == 27 || currentDay == 2 && day == 28) {
                    timeFormat = "前天";
                } else if (currentDay == 1 && day == 28) {
                    timeFormat = "昨天";
                } else {
                    timeFormat = month + "-" + day;
                }
            } else if (month == 4 || month == 6 || month == 9 || month == 11) {
                if (currentDay == 1 && day == 29) {
                    timeFormat = "前天";
                } else if (currentDay == 1 && day == 30) {
                    timeFormat = "昨天";
                } else if (currentDay == 2 && day == 30) {
                    timeFormat = "前天";
                } else {
                    timeFormat = month + "-" + day;
                }
            } else {
                // Empty label when the month fits none of the groups.
                timeFormat = "";
            }
        }
        return timeFormat;
    }

    /**
     * A new SimpleDateFormat is built for each call, using the default locale and time zone.
     * Because nothing is shared between calls, this sidesteps SimpleDateFormat's lack of thread
     * safety.
     */
    public static String formatDate(Date date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }
}
