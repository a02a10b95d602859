package com.evvidor.newtv.liveplugin.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class StringUtil {

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(String s) {
        // trim drops only chars up to U+0020, so text made only of non-breaking spaces isn't
        // blank.
        return s == null || s.trim().isEmpty();
    }

    /**
     * Base64 of the UTF-8 bytes, on one line, as the local SCE proxy takes it in "url=".
     */
    public static String getBase64EncodedStr(String s) {
        // NO_WRAP keeps the result on one line. It uses the standard alphabet, so '+', '/' and '='
        // may appear.
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
