/*
 * Formats epoch milliseconds with a date pattern, and parses text back into epoch milliseconds,
 * both in the Chinese locale.
 */
package com.taltanix.daijia.consumer.emclient.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * A new formatter is made on each call, since SimpleDateFormat is not thread-safe to share.
     */
    public static String getTime(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * Parses text with the pattern into epoch milliseconds; text that does not fit gives 0.
     */
    public static long parseTime(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
        } catch (ParseException e) {
            LogUtil.e("TimeUtil", "cannot parse " + text + " as " + pattern);
            // A failed parse is logged and gives 0, the epoch start.
            return 0;
        }
    }
}
