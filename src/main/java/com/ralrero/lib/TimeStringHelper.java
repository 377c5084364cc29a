/*
 * Formats epoch-millisecond timestamps, or the current time, as strings with SimpleDateFormat,
 * through a lazily created shared instance; every overload ends in getTimeString(long, String).
 */
package com.ralrero.lib;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * TimeStringHelper
 */

public class TimeStringHelper
{
    /**
     * Yields a 17-digit string of year, month, day, hour, minute, second and millisecond with no
     * separators.
     */
    private static final String DEFAULT_TIMEFORMAT = "yyyyMMddHHmmssSSS";

    private static final String m_className = "TimeStringHelper";

    private static TimeStringHelper m_inst = null;

    /**
     * @brief 	getInstance
     * @param	forceNew	discard the existing instance first
     * @return 	TimeStringHelper
     */
    public static TimeStringHelper getInstance(boolean forceNew)
    {
        // Dropping the instance makes the following getInstance build a new one.
        if ( forceNew )
            m_inst = null;

        return TimeStringHelper.getInstance();
    }

    public static TimeStringHelper getInstance()
    {
        if ( m_inst == null )
        {
            m_inst = new TimeStringHelper();
        }

        return m_inst;
    }

    /**
     * @brief 	TimeStringHelper
     */
    private TimeStringHelper() { init(); }

    public String getCurrentTimeString() {
        return getCurrentTimeString(DEFAULT_TIMEFORMAT);
    }

    public String getCurrentTimeString(String timeFormat) {
        Calendar c = Calendar.getInstance();
        long timestamp = c.getTimeInMillis();
        return getTimeString(timestamp, timeFormat);
    }

    public String getTimeString(long timestamp) {
        return getTimeString(timestamp, DEFAULT_TIMEFORMAT);
    }

    public String getTimeString(long timestamp, String timeFormat) {
        String resultStr = "";
        SimpleDateFormat sdf;
        try {
            // A formatter is built per call with the default locale and time zone; a null or
            // invalid pattern throws, which is logged and turns into an empty string.
            sdf = new SimpleDateFormat(timeFormat);
            resultStr = sdf.format(new Date(timestamp));
        } catch (Exception ex) {
            Logger.w(m_className, "ex: " + ex.toString());
        }

        return resultStr;
    }

    /**
     * @brief 	init
     */
    private void init()
    {
    }
}
