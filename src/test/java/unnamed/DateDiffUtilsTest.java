/*
 * Pins the text that DateDiffUtils.getOvertimeText and DateUtils.formatDuration give for sample
 * date-time strings, including blank, unparseable and zero-length input.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The remaining and overdue times that the order lists show. */
@RunWith(RobolectricTestRunner.class)
public class DateDiffUtilsTest {

    @Test
    public void overtimeCountsDownBeforeTheEndAndUpAfterIt() {
        assertEquals("01时30分钟", DateDiffUtils.getOvertimeText("2026-01-01 10:00:00", "2026-01-01 11:30:00"));
        // 1 day, 2 hours, 5 minutes and 20 seconds past the end: the seconds are dropped and 超
        // marks the time as overdue.
        assertEquals("超01天02时05分钟", DateDiffUtils.getOvertimeText("2026-01-02 13:35:20", "2026-01-01 11:30:00"));
        assertEquals("超", DateDiffUtils.getOvertimeText("2026-01-01 11:30:00", "2026-01-01 11:30:00"));
        assertEquals("", DateDiffUtils.getOvertimeText("2026-01-01 10:00:00", ""));
        assertEquals("", DateDiffUtils.getOvertimeText("yesterday", "2026-01-01 11:30:00"));
    }

    @Test
    public void durationShowsOnlyTheUnitsThatAreThere() {
        assertEquals("01天01:01:01", DateUtils.formatDuration("2026-01-01 00:00:00", "2026-01-02 01:01:01"));
        // Under a minute only seconds show, and a zero span gives null rather than an empty
        // string.
        assertEquals("05秒", DateUtils.formatDuration("2026-01-01 00:00:00", "2026-01-01 00:00:05"));
        assertEquals(null, DateUtils.formatDuration("2026-01-01 00:00:00", "2026-01-01 00:00:00"));
    }
}
