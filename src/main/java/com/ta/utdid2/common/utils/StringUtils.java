package com.ta.utdid2.common.utils;

/**
 * String checks of the utdid library.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String text) {
        // Null counts as empty. Text of only whitespace does not.
        return text == null || text.length() == 0;
    }
}
