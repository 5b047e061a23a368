/*
 * Calendar helpers: days in a month, numbered string arrays, and lookup of a value's index.
 */
package cn.zalvovo.carcarer.utils;

import java.util.Calendar;

public class TimeUtils {

    /** 某年某月(1-12)的天数 */
    public static int getDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time's fields so only the set date counts. The month is
        // converted to Calendar's 0-based form, so February is 2 here.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** "1" .. "count" */
    public static String[] getDayArray(int count) {
        return getYEARArray(1, count);
    }

    /** value 在 array 中的位置, 找不到时为 0 */
    public static int getNumData(String value, String[] array) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(value)) return i;
        }
        // A missing value gives 0, the same result as a match at the first index.
        return 0;
    }

    /** 从 start 起 count 个年份 */
    public static String[] getYEARArray(int start, int count) {
        String[] array = new String[count];
        for (int i = 0; i < count; i++) {
            array[i] = String.valueOf(start + i);
        }
        return array;
    }
}
