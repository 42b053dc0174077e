// Stand-in for the player kernel's play request (player kernel not served): which video, from where, at which bitrate.
package org.teldetix.video.mode;

import com.iqiyi.video.qyplayersdk.player.b.a.h;

public class PlayData {
    private final String tvId;
    private final int playTime;
    private final h bitRate;

    private PlayData(a builder) {
        tvId = builder.tvId;
        playTime = builder.playTime;
        bitRate = builder.bitRate;
    }

    public String getTvId() {
        return tvId;
    }

    public static class a {
        private String tvId;
        private int playTime;
        private h bitRate;

        /** The video (tv id / qipu id). */
        public a e(String id) {
            tvId = id;
            return this;
        }

        /** Start position, ms. */
        public a g(int time) {
            playTime = time;
            return this;
        }

        public a a(h rate) {
            bitRate = rate;
            return this;
        }

        public PlayData a() {
            return new PlayData(this);
        }
    }
}
