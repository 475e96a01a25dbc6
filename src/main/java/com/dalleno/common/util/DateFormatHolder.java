/*
 * Holds four private static SimpleDateFormat slots, each starting null; ResourceUtil extends this
 * class.
 */
package com.dalleno.common.util;

import java.text.SimpleDateFormat;

public class DateFormatHolder {

    static private SimpleDateFormat dateFormat = null;
    static private SimpleDateFormat dateTimeFormat = null;
    static private SimpleDateFormat timeFormat = null;
    static private SimpleDateFormat monthDayFormat = null;

}
