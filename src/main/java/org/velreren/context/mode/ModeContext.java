package org.velreren.context.mode;

import java.util.Locale;

/**
 * The app's area and language mode: this app runs in the mainland mode.
 */
public class ModeContext {
    private static final String AREA_MODE_CN = "cn_s";
    private static final int AREA_MODE_CODE_CN = 0;

    public static boolean isTaiwanMode() {
        return false;
    }

    public static String getAreaModeString() {
        return AREA_MODE_CN;
    }

    public static int getAreaModeCode() {
        return AREA_MODE_CODE_CN;
    }

    public static String getPingbackMode() {
        return AREA_MODE_CN;
    }

    /** The system language, such as zh_CN. */
    public static String getSysLangString() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "_" + locale.getCountry();
    }
}
