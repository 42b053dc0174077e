// Stand-in for the video player SDK's player listener (player kernel not served): errors, failures and "video loaded".
package com.iqiyi.video.qyplayersdk.player;

import org.teldetix.video.b.c;
import org.teldetix.video.b.d;

public abstract class w {

    /** A playback error. */
    public void a(c errorInfo) {
    }

    /** The video could not be loaded. */
    public void a(d failureInfo) {
    }

    /** A new video is loaded and plays. */
    public void a() {
    }
}
