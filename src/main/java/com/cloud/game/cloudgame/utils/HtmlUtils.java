package com.cloud.game.cloudgame.utils;

/**
 * Server text made safe to show: null becomes "", escaped line breaks become real ones.
 */
public class HtmlUtils {

    public static String normalize(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\\n", "\n").replace("\\r", "").trim();
    }
}
