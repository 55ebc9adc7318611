/*
 * Gives timestamps and calendar math fixed to the GMT+8 zone. getCurrentTimestampMillis adds
 * offsetTimestamp to the device time, and the second-based and day-based helpers build on it.
 * fixTimestampOffsetMillis sets that offset from a web server's Date header on a background
 * thread. Readings taken before that thread finishes use the uncorrected device clock.
 */
package com.yk;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.TimeZone;

public class TimeUtil {
    /**
     * The millisecond correction added to device time. It starts at 0 and is written only by the
     * thread started in fixTimestampOffsetMillis.
     */
    private static long offsetTimestamp = 0L;

    public TimeUtil() {
    }

    public static long getCurrentTimestamp() {
        // Integer division truncates, so 1700000000999 ms gives 1700000000 s.
        return getCurrentTimestampMillis() / 1000L;
    }

    public static long getCurrentTimestampMillis() {
        return getCalendar().getTimeInMillis() + offsetTimestamp;
    }

    // Uses the Date header of a remote server to correct the local clock.
    public static void fixTimestampOffsetMillis() {
        (new Thread(() -> {
            try {
                URL url = new URL("http://www.bing.com");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                long localTime = getCalendar().getTimeInMillis();
                // Server time minus device time, so a server that is 1500 ms ahead gives an offset
                // of 1500. The Date header has whole-second resolution, so the offset can be off
                // by up to a second.
                offsetTimestamp = conn.getDate() - localTime;
                Log.i("jswrapper", "fixTimestampOffsetMillis: " + offsetTimestamp);
                conn.disconnect();
            } catch (Exception e) {
                // On any failure the offset keeps its previous value.
                e.printStackTrace();
            }

        })).start();
    }

    public static long getCustomHourTimestampMillis(int hour, int minute) {
        return getCustomHourTimestampMillis(hour, minute, 0);
    }

    public static long getCustomHourTimestampMillis(int hour, int minute, int addDay) {
        Calendar calendar = getCalendar();
        // The day is shifted by whole 24-hour spans before the clock fields are overwritten. For
        // example, addDay 1 with hour 9 and minute 30 gives 09:30:00.000 GMT+8 tomorrow, measured
        // on the corrected clock.
        calendar.setTimeInMillis(getCurrentTimestampMillis() + 86400000L * addDay);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static int getCurrentHour() {
        return getCalendar().get(Calendar.HOUR_OF_DAY);
    }

    public static Calendar getCalendar() {
        // Returns a new Calendar on each call, so callers may change it freely. It holds device
        // time without the offset, which is what getCurrentHour reads.
        return Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
    }

    public static Calendar getCalendarByTimestamp(long timestamp) {
        return getCalendarByTimestampMillis(timestamp * 1000L);
    }

    public static Calendar getCalendarByTimestampMillis(long timestampMillis) {
        Calendar calendar = getCalendar();
        calendar.setTimeInMillis(timestampMillis);
        return calendar;
    }

    public static boolean isSomeDay(long timestamp1, long timestamp2) {
        return isSomeDayByMillis(1000L * timestamp1, 1000L * timestamp2);
    }

    /**
     * Both inputs are converted in GMT+8. Two instants on either side of 16:00 UTC fall on
     * different days here, even when they share a UTC date.
     */
    public static boolean isSomeDayByMillis(long timestampMillis1, long timestampMillis2) {
        Calendar calendar1 = getCalendarByTimestampMillis(timestampMillis1);
        Calendar calendar2 = getCalendarByTimestampMillis(timestampMillis2);
        // Compares calendar dates in GMT+8.
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) && calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH);
    }
}
