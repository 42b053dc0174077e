// Stand-in for the video player SDK's control settings (player kernel not served): codec, decoding, surface and auto-play settings, kept as given.
package com.iqiyi.video.qyplayersdk.model;

public class n {
    final int codecType;
    final int decodeType;
    final int surfaceType;
    final int screenMode;
    final boolean autoPlay;
    final int startPosition;

    private n(a builder) {
        codecType = builder.codecType;
        decodeType = builder.decodeType;
        surfaceType = builder.surfaceType;
        screenMode = builder.screenMode;
        autoPlay = builder.autoPlay;
        startPosition = builder.startPosition;
    }

    public static class a {
        int codecType;
        int decodeType;
        int surfaceType;
        int screenMode;
        boolean autoPlay = true;
        int startPosition;

        public a a(n base) {
            codecType = base.codecType;
            decodeType = base.decodeType;
            surfaceType = base.surfaceType;
            screenMode = base.screenMode;
            autoPlay = base.autoPlay;
            startPosition = base.startPosition;
            return this;
        }

        public a d(int codec) {
            codecType = codec;
            return this;
        }

        public a e(int decode) {
            decodeType = decode;
            return this;
        }

        public a c(int surface) {
            surfaceType = surface;
            return this;
        }

        public a b(int mode) {
            screenMode = mode;
            return this;
        }

        public a b(boolean play) {
            autoPlay = play;
            return this;
        }

        public a a(int position) {
            startPosition = position;
            return this;
        }

        public n a() {
            return new n(this);
        }
    }
}
