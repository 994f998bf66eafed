/*
 * Formats the current date with a fixed pattern. Locale.US keeps the digits ASCII whatever the
 * device language.
 */
package com.wh.authsdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Today's date as yyyy-MM-dd in the device's time zone: one value a day.
     */
    public static String formatToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
