/*
 * Checks TimeUtil: at start-up it must pick up a clock offset from a local time server, and day
 * and hour arithmetic must follow the GMT+8 zone. The first test starts local servers that report
 * a time one hour ahead and stops them in finally, so a later test is not affected.
 */
package com.yk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import standin.AppHost;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {

    @Test
    public void offsetFromTheTimeServerIsApplied() throws Exception {
        // 3600000 ms is one hour.
        StandInServers servers = AppHost.startStandIns(AppHost.dataWith("{}"), 3600000);
        try {
            Robolectric.buildActivity(AppActivity.class).setup();
            // Polls for up to 5000 ms until the corrected time is an hour ahead, within 2000 ms of
            // slack for the time the request takes.
            assertTrue(AppHost.await(() -> Math.abs(TimeUtil.getCurrentTimestampMillis()
                    - System.currentTimeMillis() - 3600000) < 2000, 5000));
            long millis = TimeUtil.getCurrentTimestampMillis();
            // Seconds must equal millis / 1000 within 1, which allows for a second boundary
            // passing between the two reads.
            assertEquals(millis / 1000, TimeUtil.getCurrentTimestamp(), 1);
        } finally {
            servers.stop();
        }
    }

    @Test
    public void daysAndHoursAreTakenInGmt8() {
        long lastSecondOfDay = 1614614399L; // 2021-03-01 23:59:59 GMT+8
        // 86399 seconds earlier is the first second of the same day, while one second later is the
        // next day, which pins the day boundary to midnight in GMT+8.
        assertTrue(TimeUtil.isSomeDay(lastSecondOfDay, lastSecondOfDay - 86399));
        assertFalse(TimeUtil.isSomeDay(lastSecondOfDay, lastSecondOfDay + 1));

        long today = TimeUtil.getCustomHourTimestampMillis(8, 30);
        // The calendar must show 8:30:00 for the hour that was asked for, with seconds zeroed.
        Calendar calendar = TimeUtil.getCalendarByTimestampMillis(today);
        assertEquals(8, calendar.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, calendar.get(Calendar.MINUTE));
        assertEquals(0, calendar.get(Calendar.SECOND));
        // The next day's 8:30 is exactly 86400000 ms later, since GMT+8 has no daylight saving
        // shift.
        assertEquals(86400000L, TimeUtil.getCustomHourTimestampMillis(8, 30, 1) - today);
    }
}
