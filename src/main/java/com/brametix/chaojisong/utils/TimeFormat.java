/*
 * Compares the time's calendar day with today, then with each of the next two days, moving a
 * calendar forward one day per step. The first match supplies the day name; any other day, past
 * days included, falls back to month-day.
 */
package com.brametix.chaojisong.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A departure time told relative to today: "今天 08:30", "明天 08:30", "后天 08:30", else "05-12 08:30".
 */
public class TimeFormat {
    private final long time;

    public TimeFormat(Context context, long time) {
        this.time = time;
    }

    public String getDetailTime() {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        // The calendars and both formats use the device's default time zone, so the same time can
        // fall on a different day on another device.
        String hm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(day.getTime());
        String[] names = {"今天", "明天", "后天"};
        for (String name : names) {
            // Both YEAR and DAY_OF_YEAR must match, and add() carries over into the next year, so
            // on 31 Dec a time on 1 Jan still gives "明天".
            if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                return name + " " + hm;
            }
            today.add(Calendar.DAY_OF_YEAR, 1);
        }
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(day.getTime());
    }
}
