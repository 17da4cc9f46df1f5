/*
 * Reads the current system time through a new Calendar on each call and returns its parts as
 * numbers or zero-padded strings. It also builds weekday labels, relative day labels for server
 * order times, and formatted dates offset by a number of days. Each string helper calls
 * getCalendar several times, so each read takes the clock separately.
 */
package com.brametix.chaojisong.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 系统时间工具类
 */
public class CalendarUtil {

    //获取Calendar实例
    private static Calendar getCalendar() {
        // Locale.CHINA sets the calendar's week rules; the time zone is still the device default.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        Date myDate = new Date();//获取系统时间
        calendar.setTime(myDate);
        return calendar;
    }

    //获取当前年
    public static int getYear() {
        return getCalendar().get(Calendar.YEAR);
    }

    //获取当前月
    public static int getMonth() {
        // Calendar.MONTH counts from 0, so January is 0 and becomes 1 here.
        return getCalendar().get(Calendar.MONTH) + 1;
    }

    //获取当前月
    public static String getMonthStr() {
        // Pads to two digits: March is 2 + 1 = 3, which becomes "03".
        if (getCalendar().get(Calendar.MONTH) + 1 < 10) {
            return "0" + (getCalendar().get(Calendar.MONTH) + 1);
        } else {
            return "" + (getCalendar().get(Calendar.MONTH) + 1);
        }
    }

    public static String getMonthStr(int i) {
        Calendar calendar = getCalendar();
        // add rolls over into the next or previous year, so December with i = 1 gives January,
        // "01".
        calendar.add(Calendar.MONTH, i);
        int month = calendar.get(Calendar.MONTH) + 1;
        if (month < 10) {
            return "0" + month;
        } else {
            return "" + month;
        }
    }

    //获取当前日期
    public static int getDayOfMonth() {
        return getCalendar().get(Calendar.DAY_OF_MONTH);
    }

    //获取当前日期
    public static String getDayStr() {
        if (getCalendar().get(Calendar.DAY_OF_MONTH) < 10)
            return "0" + getCalendar().get(Calendar.DAY_OF_MONTH);
        else
            return "" + getCalendar().get(Calendar.DAY_OF_MONTH);
    }

    //获取当前日期
    public static String getDayStr(int i) {
        Calendar calendar = getCalendar();
        // Crosses month ends: on the 31st with i = 1 the day becomes 1, returned as "01".
        calendar.add(Calendar.DAY_OF_MONTH, i);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (day < 10) return "0" + day;
        else return "" + day;
    }

    //获取当前小时（24小时制）
    public static int getHour() {
        return getCalendar().get(Calendar.HOUR_OF_DAY);
    }

    //获取当前分钟
    public static int getMinute() {
        return getCalendar().get(Calendar.MINUTE);
    }

    //获取当前小时（24小时制）
    public static String getHourStr() {
        if (getCalendar().get(Calendar.HOUR_OF_DAY) >= 10)
            return "" + getCalendar().get(Calendar.HOUR_OF_DAY);
        else return "0" + getCalendar().get(Calendar.HOUR_OF_DAY);
    }

    //获取当前分钟
    public static String getMinuteStr() {
        if (getCalendar().get(Calendar.MINUTE) < 10)
            return "0" + getCalendar().get(Calendar.MINUTE);
        else return "" + getCalendar().get(Calendar.MINUTE);
    }

    //获取当前星期X
    public static String getWeek(int i) {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. One subtraction of 7 wraps the
        // offset: Friday (6) + 2 = 8, which becomes 1, "周日". Any result still outside 1–7 gets the
        // empty string.
        int week = getCalendar().get(Calendar.DAY_OF_WEEK) + i;
        if (week > 7) week = week - 7;
        switch (week) {
            case 1:
                return "周日";
            case 2:
                return "周一";
            case 3:
                return "周二";
            case 4:
                return "周三";
            case 5:
                return "周四";
            case 6:
                return "周五";
            case 7:
                return "周六";
            default:
                return "";
        }
    }

    /**
     * 将服务器返回的下订单时间 转换为  日期（今天）时间（11:33）
     *
     * @param time 服务器返回的下单时间
     */
    public static String mTime(String time) {
        // Expects a "date time" string such as "yyyy-MM-dd HH:mm:ss"; the date part is everything
        // before the first space, and a string with no space throws here.
        String split = time.substring(0, time.indexOf(" "));

        Date date = new Date();
        String todayStr, yesterdayStr, tomorrowStr;
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // The one calendar is moved -1, +1, +1 so it yields yesterday, today and tomorrow in turn,
        // all formatted the same way as the server date.
        cal.add(Calendar.DATE, -1);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        yesterdayStr = sdf.format(cal.getTime());
        cal.add(Calendar.DATE, +1);
        todayStr = sdf.format(cal.getTime());
        cal.add(Calendar.DATE, +1);
        tomorrowStr = sdf.format(cal.getTime());

        // Today, tomorrow and yesterday get words. Any other date keeps only the part after its
        // last hyphen plus "日", so "…-08" becomes "08日".
        String startName = todayStr.equals(split) ? "今天" : tomorrowStr.equals(split) ? "明天" : yesterdayStr.equals(split) ? "昨天" :
                split.substring(split.lastIndexOf("-") + 1, split.length()) + "日";

        // Keeps everything from the space up to the last colon, which drops the seconds: "
        // 11:33:20" becomes " 11:33", leading space included.
        return startName + time.substring(time.indexOf(" "), time.lastIndexOf(":"));
    }

    /**
     * 获取i天后的日期（yyyy/MM/dd）
     */
    public static String getYear(int i) {
        // Despite its name this returns a full date; a negative i gives a past day.
        SimpleDateFormat simplefmt = new SimpleDateFormat("yyyy/MM/dd");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, i);
        return simplefmt.format(tomorrow.getTime());
    }

    /**
     * 获取i天后的日期（MM/dd）
     */
    public static String getTime(int i) {
        SimpleDateFormat simplefmt = new SimpleDateFormat("MM/dd");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, i);
        return simplefmt.format(tomorrow.getTime());
    }

    /**
     * 获取i天后的日期（MM-dd）
     */
    public static String getDay(int i) {
        SimpleDateFormat simplefmt = new SimpleDateFormat("MM-dd");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, i);
        return simplefmt.format(tomorrow.getTime());
    }
}
