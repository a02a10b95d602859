package com.tv.core.utils;

import java.util.Locale;

public class Utils {

    /**
     * The UI language as the server and the text assets name it: "zh", "en", or "id" for any
     * other locale.
     */
    public static String getLanguage() {
        String language = Locale.getDefault().getLanguage();
        // getLanguage is the language code only, so any Chinese locale, e.g. zh-TW, gives "zh".
        if ("zh".equals(language) || "en".equals(language)) {
            return language;
        }
        return "id";
    }
}
