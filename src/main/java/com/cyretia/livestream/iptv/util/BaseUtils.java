/*
 * Null-tolerant emptiness checks for strings, maps, arrays and collections, plus a fallback for
 * empty strings.
 */
package com.cyretia.livestream.iptv.util;

import java.util.Collection;
import java.util.Map;

public class BaseUtils {

    /**
     * Only null and length 0 count; a string of spaces is not empty.
     */
    public static boolean isEmpty(String string) {
        return string == null || string.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(String[] strings) {
        return strings == null || strings.length == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * emptyAs(null, "x") and emptyAs("", "x") both give "x"; " " is returned as is.
     */
    public static String emptyAs(String str, String defaultValue) {
        return isEmpty(str) ? defaultValue : str;
    }
}
