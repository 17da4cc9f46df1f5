/*
 * Converts between date strings, Date objects and epoch milliseconds with SimpleDateFormat in the
 * device's default time zone. Every method builds its own formatter, so no formatter is shared
 * between threads. Parse failures are caught and turned into 0 or null, never thrown. The public
 * pattern constants are used by strToDate to choose a format and are available to callers of
 * dateToStr.
 */
package com.brametix.chaojisong.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtils {
    public static String DATE_FORMAT = "yyyyMMdd";
    public static String DATE_FORMAT_DATE = "yyyy年MM月dd日";
    public static String DATE_FORMAT_FULL = "yyyy-MM-dd HH:mm:ss.SSS";
    public static String DATE_FORMAT_NORMAL = "yyyy-MM-dd HH:mm:ss";
    public static String DATE_FORMAT_NORMAL_CN = "yyyy年MM月dd日HH:mm:ss";
    public static String DATE_FORMAT_QUERY = "yyyy-MM-dd HH:mm";
    public static String DATE_FORMAT_YYYYMMDDHHmmss = "yyyyMMddHHmmss";
    public static String DATE_FORMAT_YYYY_MM_DD = "yyyy-MM-dd";
    public static String DATE_FORMAT_YYYY_MM_DD_HH = "yyyy-MM-dd HH";
    private static int weeks;

    /**
     * 将时间转换为时间戳
     */
    public static long dateToStamp(String s) {
        long temp;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = format.parse(s);
            temp = date.getTime();
        } catch (ParseException e) {
            // Returns 0 on a bad string, which callers cannot tell apart from the epoch itself.
            temp = 0;
            e.printStackTrace();
        }
        return temp;
    }

    public static long dateToStampD(String s) {
        long temp;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = format.parse(s);
            temp = date.getTime();
        } catch (ParseException e) {
            temp = 0;
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Parses "yyyy-MM" to midnight on the first day of that month.
     */
    public static long dateToStampY(String s) {
        long temp;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        try {
            Date date = format.parse(s);
            temp = date.getTime();
        } catch (ParseException e) {
            temp = 0;
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * 将时间戳转换为时间
     */
    public static String stampToDate(long timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(timestamp);
        return simpleDateFormat.format(date);
    }
    /**
     * Formats only the date part, as "yyyy-MM-dd", despite the method's name.
     */
    public static String yyyyMMdd(long timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(timestamp);
        return simpleDateFormat.format(date);
    }

    public static Date strToDate(String strDate) {
        try {
            SimpleDateFormat formatter = null;
            // Chooses the pattern by length: 16 characters means "yyyy-MM-dd HH:mm", 10 means a
            // date only, and 19 means full seconds. Any other length leaves the formatter null;
            // the exception this causes is caught and the method returns null.
            if (strDate.length() == DATE_FORMAT_QUERY.length()) {
                formatter = new SimpleDateFormat(DATE_FORMAT_QUERY);
            } else if (strDate.length() == DATE_FORMAT_YYYY_MM_DD.length()) {
                formatter = new SimpleDateFormat(DATE_FORMAT_YYYY_MM_DD);
            } else if (strDate.length() == DATE_FORMAT_NORMAL.length()) {
                formatter = new SimpleDateFormat(DATE_FORMAT_NORMAL);
            }

            return formatter.parse(strDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The format string is any SimpleDateFormat pattern, such as the constants above.
     */
    public static String dateToStr(Date date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }
}
