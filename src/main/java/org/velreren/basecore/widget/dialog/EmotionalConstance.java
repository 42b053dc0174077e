/*
 * Returns one of two image URL strings for each of six icon kinds. The dark set is used when
 * ThemeUtils reports the app in night mode, and the light set is used otherwise. The two nested
 * classes hold the URL constants. Each static getter repeats the same pattern: a null check on the
 * context, then a single night-mode query, with light as the fallback.
 */
package org.velreren.basecore.widget.dialog;

import android.content.Context;

import org.velreren.context.theme.ThemeUtils;

public class EmotionalConstance {

    /**
     * URLs used when the app is not in night mode or when no context is given. Each constant has a
     * partner with the same name in DarkModeIcon.
     */
    public class LightModeIcon {
        public static final String PUSH = "http://img1.cdn.example/common/20200921/644946ea7c86447cab85cda659616b4b.png";
        public static final String SUBSCRIBE = "http://img1.cdn.example/common/20200921/6af16bbf6f8a4e0981b10f927c6b235b.png";
        public static final String LOG_OUT = "http://img3.cdn.example/common/20200922/4919fb0ddf894a8588b850b81f245fa0.png";
        public static final String TEEN = "http://img3.cdn.example/common/20200921/f054d8eb42ac4022aeb81dc3e8bcba9e.png";
        public static final String CELEBRATE = "http://img0.cdn.example/common/20200921/d4d2d8bbbcf0480f81189388817e3f22.png";
        public static final String LOCATION = "http://img1.cdn.example/common/20200921/daee4a9f4bdf49a28afaa715fcb63c21.png";
        public static final String MULTI_DEVISE = "http://img0.cdn.example/common/20200922/a2f520aa476b45cbbdb941a8a4dce199.png";
    }

    /**
     * URLs used only when ThemeUtils.isAppNightMode returns true for a non-null context.
     */
    public class DarkModeIcon {
        public static final String PUSH = "http://img3.cdn.example/common/20200921/8e3cbef3ece44db6963449d08043462b.png";
        public static final String SUBSCRIBE = "http://img0.cdn.example/common/20200921/1466d071f5c342b2bbe536fb4d377d6d.png";
        public static final String LOG_OUT = "http://img2.cdn.example/common/20200922/7dc2cd413fc24d54946c38510ce9d6a7.png";
        public static final String TEEN = "http://img2.cdn.example/common/20200921/5bb1b957f52649d2b48859c2c6db67c2.png";
        public static final String CELEBRATE = "http://img2.cdn.example/common/20200921/432bebbc174342459aa91da3fd27a698.png";
        public static final String LOCATION = "http://img3.cdn.example/common/20200921/6bc3fb09fe2e49a18510d8274730243e.png";
        public static final String MULTI_DEVISE = "http://img1.cdn.example/common/20200922/1e2b14b9c16c4f40858900e4c48bf348.png";
    }

    /**
     * The theme cannot be queried without a context, so a null context gets the light icon rather
     * than a lookup. Otherwise the night-mode check picks between the two PUSH constants.
     */
    public static String getPushIcon(Context context) {
        if (context == null) {
            return LightModeIcon.PUSH;
        }
        if (ThemeUtils.isAppNightMode(context)) {
            return DarkModeIcon.PUSH;
        } else {
            return LightModeIcon.PUSH;
        }
    }
    /**
     * Follows the same null-then-night-mode rule as getPushIcon, using the LOCATION pair.
     */
    public static String getLocationIcon(Context context) {
        if (context == null) {
            return LightModeIcon.LOCATION;
        }
        if (ThemeUtils.isAppNightMode(context)) {
            return DarkModeIcon.LOCATION;
        } else {
            return LightModeIcon.LOCATION;
        }
    }
    /**
     * Follows the same rule for the CELEBRATE pair. For example, a null context returns
     * LightModeIcon.CELEBRATE even if the app is dark.
     */
    public static String getCelebrateIcon(Context context) {
        if (context == null) {
            return LightModeIcon.CELEBRATE;
        }
        if (ThemeUtils.isAppNightMode(context)) {
            return DarkModeIcon.CELEBRATE;
        } else {
            return LightModeIcon.CELEBRATE;
        }
    }
    /**
     * Follows the same rule for the SUBSCRIBE pair.
     */
    public static String getSubscribeIcon(Context context) {
        if (context == null) {
            return LightModeIcon.SUBSCRIBE;
        }
        if (ThemeUtils.isAppNightMode(context)) {
            return DarkModeIcon.SUBSCRIBE;
        } else {
            return LightModeIcon.SUBSCRIBE;
        }
    }
    /**
     * Follows the same rule for the LOG_OUT pair.
     */
    public static String getLogOutIcon(Context context) {
        if (context == null) {
            return LightModeIcon.LOG_OUT;
        }
        if (ThemeUtils.isAppNightMode(context)) {
            return DarkModeIcon.LOG_OUT;
        } else {
            return LightModeIcon.LOG_OUT;
        }
    }
    /**
     * Follows the same rule for the MULTI_DEVISE pair. The method name differs in spelling from
     * the constant name.
     */
    public static String getMultiDeviceIcon(Context context) {
        if (context == null) {
            return LightModeIcon.MULTI_DEVISE;
        }
        if (ThemeUtils.isAppNightMode(context)) {
            return DarkModeIcon.MULTI_DEVISE;
        } else {
            return LightModeIcon.MULTI_DEVISE;
        }
    }

}
