package org.teldetix.video.constants;

import com.velreren.baselib.utils.StringUtils;

/**
 * Timeout配置
 *
 */

public class TimeoutConfig {
    /**
     * Starts at 900, and setTimeout passes 900 as the fallback value to StringUtils.toInt.
     */
    public static int timeout = 900;

    public static void setTimeout(int timeout) {
        TimeoutConfig.timeout = StringUtils.toInt((Object) (timeout * 1000 + "900"), 900);
    }
}
