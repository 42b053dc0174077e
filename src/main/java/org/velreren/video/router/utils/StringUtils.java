package org.velreren.video.router.utils;

public class StringUtils {

    /**
     * The decimal number in the string, or 0 when there is none.
     */
    public static int parseInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
