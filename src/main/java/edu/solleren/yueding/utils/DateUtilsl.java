/*
 * Returns the current local time as yyyy-MM-dd HH:mm:ss text, building a new formatter on each
 * call.
 */
package edu.solleren.yueding.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtilsl {

    /**
     * @return 当前时间，用作列表的上次刷新时间
     */
    public static String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
