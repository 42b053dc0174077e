// Stand-in for the video player SDK's player view (player kernel not served): it keeps its settings and state but plays nothing, so every play request is answered with a failure.
package com.iqiyi.video.qyplayersdk.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.model.m;
import com.iqiyi.video.qyplayersdk.player.w;

import org.teldetix.video.b.d;
import org.teldetix.video.mode.PlayData;

public class a_2 {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private m config = new m.a().a();
    private w listener;
    private boolean muted;
    private boolean playing;

    public a_2(Activity activity) {
    }

    /** The player's current settings. */
    public m i() {
        return config;
    }

    /** The container the video is drawn in (nothing is drawn here). */
    public void a(ViewGroup container) {
    }

    public void a(m settings) {
        config = settings;
    }

    public void a(w playerListener) {
        listener = playerListener;
    }

    /** A play request: without a player kernel the video cannot load, which the listener hears. */
    public void a(PlayData playData) {
        playing = false;
        final w current = listener;
        if (current != null) {
            handler.post(() -> current.a(new d("no player kernel in this build: " + playData.getTvId())));
        }
    }

    /** Sound on (true) or off. */
    public void c(boolean soundOn) {
        muted = !soundOn;
    }

    /** The page became active; false: it is not in multi-window. */
    public void b(boolean multiWindow) {
    }

    /** Resume playing. */
    public void b() {
        playing = true;
    }

    /** Pause. */
    public void c() {
        playing = false;
    }

    /** The page paused. */
    public void d() {
    }

    /** The page stopped. */
    public void e() {
    }

    /** The page is gone: release. */
    public void f() {
        listener = null;
    }

    /** Stop; true: also release the surface. */
    public void a(boolean release) {
        playing = false;
    }
}
