package com.taltanix.daijia.consumer.emclient.utils;

public class StringUtils {

    /**
     * True for null, "" and text of whitespace only.
     */
    public static boolean isBlank(CharSequence str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            // Character.isWhitespace does not count the no-break space U+00A0, so text made only
            // of it is not blank.
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence str) {
        return !isBlank(str);
    }

    /**
     * The trimmed text, or "" for null.
     */
    public static String trimToEmpty(String str) {
        // trim() removes only characters up to U+0020 from each end.
        return str == null ? "" : str.trim();
    }
}
