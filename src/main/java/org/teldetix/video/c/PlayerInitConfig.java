package org.teldetix.video.c;

/**
 * Player kernel init settings, made by PlayerInitConfig.Builder: the SDK timeout code
 * (TimeoutConfig) and whether the kernel itself is initialised.
 */
public class PlayerInitConfig {

    private final int timeout;
    private final boolean loadKernel;

    private PlayerInitConfig(Builder builder) {
        timeout = builder.timeout;
        loadKernel = builder.loadKernel;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isLoadKernel() {
        return loadKernel;
    }

    public static class Builder {
        private int timeout;
        private boolean loadKernel;

        public Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder loadKernel(boolean loadKernel) {
            this.loadKernel = loadKernel;
            return this;
        }

        public PlayerInitConfig build() {
            return new PlayerInitConfig(this);
        }
    }
}
