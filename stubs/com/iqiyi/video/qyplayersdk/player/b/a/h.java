// Stand-in for the video player SDK's bitrate choice (player kernel not served): the rate and its type, kept as given.
package com.iqiyi.video.qyplayersdk.player.b.a;

public class h {
    private final int rate;
    private final int type;

    private h(int rate, int type) {
        this.rate = rate;
        this.type = type;
    }

    public static class a {
        private int rate;
        private int type;

        public a a(int bitrate) {
            rate = bitrate;
            return this;
        }

        public a b(int rateType) {
            type = rateType;
            return this;
        }

        public h a() {
            return new h(rate, type);
        }
    }
}
