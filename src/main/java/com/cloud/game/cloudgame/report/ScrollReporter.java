package com.cloud.game.cloudgame.report;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.cloud.game.cloudgame.pingback.PingbackReporter;
import com.cloud.game.cloudgame.utils.PingbackUtils;

import java.util.HashMap;

/**
 * Reports how far a card list has been scrolled: the distance adds up while the list moves and is
 * sent when it comes to rest.
 */
public class ScrollReporter {
    private static final ScrollReporter instance = new ScrollReporter();
    private int scrolledDistance;

    public static ScrollReporter getInstance() {
        return instance;
    }

    public void reportScrolled(Context context, int dy) {
        scrolledDistance += Math.abs(dy);
    }

    public void reportScrollState(RecyclerView recyclerView, int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE && scrolledDistance > 0) {
            HashMap<String, String> params = new HashMap<>();
            PingbackUtils.put(params, "scroll_px", String.valueOf(scrolledDistance));
            PingbackReporter.sendStatus(params);
            scrolledDistance = 0;
        }
    }
}
