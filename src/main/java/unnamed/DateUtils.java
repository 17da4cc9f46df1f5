/*
 * Static helpers that convert between millisecond timestamps, Date objects and fixed-pattern
 * strings, and that render the span between two "yyyy-MM-dd HH:mm:ss" strings as text. Every
 * method builds its own SimpleDateFormat, so no formatter instance is shared across calls or
 * threads. All of them parse and format in the JVM's default time zone and locale. The duration
 * methods parse both strings, split the millisecond difference into days, hours, minutes and
 * seconds, and pick a layout by the largest nonzero unit, zero-padding each part through the
 * private pad helpers. A ParseException is caught, printed, and turned into null or 0.
 */
package unnamed;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 类说明：时间工具类
 */
public class DateUtils {

    /**
     * 格式化持续时间:x天HH:mm:ss
     */
    public static String formatDuration(String dateStart, String dateEnd) {
        DateFormat dft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            // The end string is parsed after the start string; if either fails, the catch below
            // returns null.
            Date start = dft.parse(dateStart);
            long diff = dft.parse(dateEnd).getTime() - start.getTime();
            //x天
            long day = diff / (1000 * 60 * 60 * 24);
            //x小时
            long hour = diff / (1000 * 60 * 60) - (day * 24);
            //x分钟
            long minute = diff / (1000 * 60) - (day * 24 * 60) - (hour * 60);
            //x秒
            long second = diff / 1000 - (day * 24 * 60 * 60) - (hour * 60 * 60) - (minute * 60);

            // Each unit subtracts the larger units already counted, and integer division drops
            // leftover milliseconds. For example, diff = 90,061,000 ms gives day 1, hour 25 − 24 =
            // 1, minute 1501 − 1440 − 60 = 1 and second 90,061 − 86,400 − 3,600 − 60 = 1, so this
            // branch returns "01天01:01:01".
            if (day != 0) {
                return padDays(day) + "天" + padHours(hour) + ":" + padMinutes(minute) + ":" + padSeconds(second);
            } else if (hour != 0) {
                return padHours(hour) + ":" + padMinutes(minute) + ":" + padSeconds(second);
            } else if (minute != 0) {
                return padMinutes(minute) + ":" + padSeconds(second);
            } else if (second != 0) {
                // Only spans under one minute reach here, and only this branch appends 秒 instead
                // of using colons; e.g. diff = 45,000 ms returns "45秒".
                return padSeconds(second) + "秒";
            } else {
                // A span shorter than one second, including identical start and end, gives null,
                // the same result as a parse failure.
                return null;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 小时补0
     */
    private static String padHours(long hour) {
        // Takes the absolute value, so a negative part prints without its sign; an end earlier
        // than start makes the parts zero or negative under Java's truncating division. Values 0–9
        // get one leading zero (−3 → "03"), and larger values print as they are.
        if (Math.abs(hour) < 10) {
            return "0" + Math.abs(hour);
        }
        return String.valueOf(Math.abs(hour));
    }

    /**
     * 分钟补0
     */
    private static String padMinutes(long minute) {
        // Same rule as padHours: absolute value, one leading zero below 10.
        if (Math.abs(minute) < 10) {
            return "0" + Math.abs(minute);
        }
        return String.valueOf(Math.abs(minute));
    }

    /**
     * 秒钟补0
     */
    private static String padSeconds(long second) {
        // Same rule as padHours: absolute value, one leading zero below 10.
        if (Math.abs(second) < 10) {
            return "0" + Math.abs(second);
        }
        return String.valueOf(Math.abs(second));
    }

    /**
     * 天数补0
     */
    private static String padDays(long day) {
        // Days have no upper bound here, so 123 prints as "123"; only 0–9 are padded.
        if (Math.abs(day) < 10) {
            return "0" + Math.abs(day);
        }
        return String.valueOf(Math.abs(day));
    }

    /**
     * 毫秒时间戳格式化为 yyyy-MM-dd HH:mm:ss
     */
    public static String formatDateTime(long time) {
        // Formats in the default time zone, so the same millis can print differently on machines
        // with different zone settings.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(time));
    }

    /**
     * 毫秒时间戳格式化为 yyyy-MM-dd HH:mm
     */
    public static String formatDateTimeMinutes(long time) {
        // The pattern drops seconds and milliseconds by truncation, not rounding.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(new Date(time));
    }

    /**
     * 毫秒时间戳格式化为 yyyy-MM-dd
     */
    public static String formatDay(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(time));
    }

    /**
     * format Date
     */
    public static String formatDateWithPattern(Date data, String pattern) {
        // The pattern is used as given; an invalid pattern makes this constructor throw
        // IllegalArgumentException, which is not caught here.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(data);
    }

    /**
     * 解析 yyyy-MM-dd HH:mm:ss 为毫秒，失败返回0
     */
    public static long parseDateTime(String time) {
        // On ParseException, milliSecond keeps its initial 0, which the caller receives.
        // parse(String) reads from the start of the text and need not consume all of it, so
        // trailing text after the seconds is ignored.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date;
        long milliSecond = 0;
        try {
            date = format.parse(time);
            milliSecond = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return milliSecond;
    }

    /**
     * 解析 yyyy-MM-dd 为毫秒，失败返回0
     */
    public static long parseDate(String time) {
        // The result is midnight at the start of the parsed day in the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date;
        long milliSecond = 0;
        try {
            date = format.parse(time);
            milliSecond = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return milliSecond;
    }

    /**
     * parse Date 自定义日期格式字符串
     *
     * @param date   源字符串
     * @param format 日期格式
     * @return 解析结果，失败返回null
     */
    public static Date parseDateWithPattern(String date, String format) {
        Date data = null;
        try {
            // The constructor sits inside the try, and the catch takes any Exception, so a
            // malformed pattern also ends with null instead of propagating.
            SimpleDateFormat sp = new SimpleDateFormat(format);
            data = sp.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * parse yyyy-MM to millis
     */
    public static long parseYearMonth(String time) {
        // Parsing "yyyy-MM" yields midnight on the first day of that month in the default zone;
        // failure leaves 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        Date date;
        long milliSecond = 0;
        try {
            date = sdf.parse(time);
            milliSecond = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return milliSecond;
    }

    /**
     * 格式化持续时间:x天HH时mm分ss秒
     */
    public static String formatDurationChinese(String dateStart, String dateEnd) {
        // Splits the span the same way as formatDuration, with unit characters in place of colons;
        // e.g. diff = 90,061,000 ms gives "01天01时01分01秒".
        DateFormat dft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            Date start = dft.parse(dateStart);
            long diff = dft.parse(dateEnd).getTime() - start.getTime();
            //x天
            long day = diff / (1000 * 60 * 60 * 24);
            //x小时
            long hour = diff / (1000 * 60 * 60) - (day * 24);
            //x分钟
            long minute = diff / (1000 * 60) - (day * 24 * 60) - (hour * 60);
            //x秒
            long second = diff / 1000 - (day * 24 * 60 * 60) - (hour * 60 * 60) - (minute * 60);

            if (day != 0) {
                return padDays(day) + "天" + padHours(hour) + "时" + padMinutes(minute) + "分" + padSeconds(second) + "秒";
            } else if (hour != 0) {
                return padHours(hour) + "时" + padMinutes(minute) + "分" + padSeconds(second) + "秒";
            } else if (minute != 0) {
                return padMinutes(minute) + "分" + padSeconds(second) + "秒";
            } else if (second != 0) {
                return padSeconds(second) + "秒";
            } else {
                return null;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 格式化持续时间:x天HH时mm分钟
     */
    public static String formatDurationMinutes(String dateStart, String dateEnd) {
        // Seconds are computed but printed only when the span is under one minute. For example,
        // diff = 125,000 ms gives minute 2 and second 5 and returns "02分钟", dropping the 5
        // seconds.
        DateFormat dft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            Date start = dft.parse(dateStart);
            long diff = dft.parse(dateEnd).getTime() - start.getTime();
            //x天
            long day = diff / (1000 * 60 * 60 * 24);
            //x小时
            long hour = diff / (1000 * 60 * 60) - (day * 24);
            //x分钟
            long minute = diff / (1000 * 60) - (day * 24 * 60) - (hour * 60);
            //x秒
            long second = diff / 1000 - (day * 24 * 60 * 60) - (hour * 60 * 60) - (minute * 60);

            if (day != 0) {
                return padDays(day) + "天" + padHours(hour) + "时" + padMinutes(minute) + "分钟";
            } else if (hour != 0) {
                return padHours(hour) + "时" + padMinutes(minute) + "分钟";
            } else if (minute != 0) {
                return padMinutes(minute) + "分钟";
            } else if (second != 0) {
                return padSeconds(second) + "秒";
            } else {
                return null;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 格式化持续时间:x天HH:mm:ss
     */
    public static String formatDurationColon(String dateStart, String dateEnd) {
        // Same arithmetic and the same layouts as formatDuration: colon-separated, with 秒 only in
        // the seconds-only branch.
        DateFormat dft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            Date start = dft.parse(dateStart);
            long diff = dft.parse(dateEnd).getTime() - start.getTime();
            //x天
            long day = diff / (1000 * 60 * 60 * 24);
            //x小时
            long hour = diff / (1000 * 60 * 60) - (day * 24);
            //x分钟
            long minute = diff / (1000 * 60) - (day * 24 * 60) - (hour * 60);
            //x秒
            long second = diff / 1000 - (day * 24 * 60 * 60) - (hour * 60 * 60) - (minute * 60);

            if (day != 0) {
                return padDays(day) + "天" + padHours(hour) + ":" + padMinutes(minute) + ":" + padSeconds(second);
            } else if (hour != 0) {
                return padHours(hour) + ":" + padMinutes(minute) + ":" + padSeconds(second);
            } else if (minute != 0) {
                return padMinutes(minute) + ":" + padSeconds(second);
            } else if (second != 0) {
                return padSeconds(second) + "秒";
            } else {
                return null;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
