/*
 * Formats dates as UTC timestamps in ISO 8601 form.
 */
package com.dc.angry.utils.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    private DateUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * The date in UTC as ISO 8601 with milliseconds, e.g. "2024-05-01T08:30:00.000Z".
     */
    public static String getISO8601Timestamp(Date date) {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe. Locale.US keeps
        // the digits ASCII.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // Without this, the literal 'Z' would mark device-local time as UTC.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
