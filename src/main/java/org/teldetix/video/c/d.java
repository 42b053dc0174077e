package org.teldetix.video.c;

/**
 * Player kernel init settings, made by d.a: the SDK timeout code (TimeoutConfig) and whether the
 * kernel itself is initialised.
 */
public class d {

    private final int timeout;
    private final boolean loadKernel;

    private d(a builder) {
        timeout = builder.timeout;
        loadKernel = builder.loadKernel;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isLoadKernel() {
        return loadKernel;
    }

    public static class a {
        private int timeout;
        private boolean loadKernel;

        public a a(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public a a(boolean loadKernel) {
            this.loadKernel = loadKernel;
            return this;
        }

        public d a() {
            return new d(this);
        }
    }
}
