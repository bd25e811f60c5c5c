/*
 * Reads the clock as whole epoch seconds and formats second values as a date or as hour and
 * minute, using the device's default locale and time zone.
 */
package com.example.shrinkconvert.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间单位为秒 (与服务器的 expiration_time 一致)
 */
public class DateUtil {

    /**
     * 当前时间, 自 1970 年起的秒数
     */
    public static long getCurrentDate() {
        // Integer division drops the milliseconds, so 1500 ms and 1999 ms both give 1.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 秒 -> "yyyy-MM-dd"
     */
    public static String getDateToString(long seconds) {
        // Seconds are multiplied back to milliseconds for Date, and each call builds its own
        // SimpleDateFormat because that class is not thread safe.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /**
     * 秒 -> "HH:mm"
     */
    public static String getDateToHourMinString(long seconds) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(seconds * 1000));
    }
}
