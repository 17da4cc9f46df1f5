/*
 * Formats route durations and distances as Chinese text.
 */
package unnamed;

/**
 * Route summaries: a duration in seconds as "1小时5分钟" or "5分钟", a distance in metres as
 * "850米" or "12.3公里".
 */
public class RouteFormatter {
    public static String formatTime(int seconds) {
        // Rounds up to whole minutes: 61 s gives 2, and 3900 s gives 65, shown as "1小时5分钟"; an
        // exact hour drops the minutes part.
        int minutes = (seconds + 59) / 60;
        if (minutes >= 60) {
            return minutes / 60 + "小时" + (minutes % 60 > 0 ? minutes % 60 + "分钟" : "");
        }
        return minutes + "分钟";
    }

    public static String formatDistance(int metres) {
        if (metres < 1000) {
            return metres + "米";
        }
        // One decimal place: 12345 m gives "12.3公里".
        return String.format("%.1f公里", metres / 1000.0);
    }
}
