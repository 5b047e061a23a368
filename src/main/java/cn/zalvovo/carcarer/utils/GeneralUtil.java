/*
 * Emptiness checks for text and collections.
 */
package cn.zalvovo.carcarer.utils;

import java.util.Collection;

public class GeneralUtil {

    /** null 或只含空白 */
    public static boolean isNull(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** null 或空集合 */
    public static boolean isNull(Object obj) {
        // Overloads are chosen at compile time, so a String typed as Object comes here and counts
        // as empty only when it is null.
        return obj == null || (obj instanceof Collection && ((Collection<?>) obj).isEmpty());
    }
}
