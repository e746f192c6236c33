package com.taltanix.daijia.consumer.emclient.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

    /**
     * Formats epoch milliseconds with a SimpleDateFormat pattern, e.g. "yyyy-MM-dd HH:mm".
     */
    public static String format(long millis, String pattern) {
        // A new formatter on every call, since SimpleDateFormat is not thread-safe. It uses the
        // device's default time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
