package com.elrovio.utils;

public class TextUtil {

    /**
     * True for null and for the empty string; blanks count as text.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
