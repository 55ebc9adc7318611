package com.yk;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.TimeZone;

public class TimeUtil {
    private static long offsetTimestamp = 0L;

    public TimeUtil() {
    }

    public static long getCurrentTimestamp() {
        return getCurrentTimestampMillis() / 1000L;
    }

    public static long getCurrentTimestampMillis() {
        // offsetTimestamp is 0 until fixTimestampOffsetMillis completes, so earlier calls return
        // plain device time.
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
                offsetTimestamp = conn.getDate() - localTime;
                Log.i("jswrapper", "fixTimestampOffsetMillis: " + offsetTimestamp);
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }

        })).start();
    }

    public static long getCustomHourTimestampMillis(int hour, int minute) {
        return getCustomHourTimestampMillis(hour, minute, 0);
    }

    public static long getCustomHourTimestampMillis(int hour, int minute, int addDay) {
        Calendar calendar = getCalendar();
        // addDay shifts by whole 24-hour blocks before the time of day is set. For example, addDay
        // 1 with hour 8 and minute 30 gives 08:30:00.000 tomorrow, GMT+8.
        calendar.setTimeInMillis(getCurrentTimestampMillis() + 86400000L * (long)addDay);
        // Fields 11, 12, 13 and 14 are Calendar.HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND.
        calendar.set(11, hour);
        calendar.set(12, minute);
        calendar.set(13, 0);
        calendar.set(14, 0);
        return calendar.getTimeInMillis();
    }

    public static int getCurrentHour() {
        // Hour of day, 0–23, in GMT+8.
        return getCalendar().get(11);
    }

    public static Calendar getCalendar() {
        // All hour and day logic uses fixed GMT+8, never the device time zone.
        return Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
    }

    public static Calendar getCalendarByTimestamp(long timestamp) {
        // Takes seconds and converts them to milliseconds.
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

    public static boolean isSomeDayByMillis(long timestampMillis1, long timestampMillis2) {
        Calendar calendar1 = getCalendarByTimestampMillis(timestampMillis1);
        Calendar calendar2 = getCalendarByTimestampMillis(timestampMillis2);
        // Fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, so this compares calendar dates in
        // GMT+8.
        return calendar1.get(1) == calendar2.get(1) && calendar1.get(2) == calendar2.get(2) && calendar1.get(5) == calendar2.get(5);
    }
}
