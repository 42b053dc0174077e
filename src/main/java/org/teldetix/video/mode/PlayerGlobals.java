/*
 * Static, mutable holder for an app Context plus display width, height and density; nothing here
 * fills them in.
 */
package org.teldetix.video.mode;

import android.content.Context;

public class PlayerGlobals {
    /**
     * 全局播放器相关信息
     */
    public static Context appContext;
    public static int displayWidth;
    public static int displayHeight;
    public static int displayDensity;
}
