package com.tv.core.utils;

public class StringUtils {

    /**
     * Whitespace counts as text here; " " is not empty. Use isBlank for that.
     */
    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * True for null, "" and text of whitespace only.
     */
    public static boolean isBlank(CharSequence cs) {
        // trim drops every char up to U+0020, so tabs and newlines alone are blank too.
        return cs == null || cs.toString().trim().isEmpty();
    }
}
