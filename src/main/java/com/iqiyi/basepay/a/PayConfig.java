/*
 * Immutable settings object: the builder collects the host's account, platform and init listener,
 * and build copies them into final fields. Any part not set stays null.
 */
package com.iqiyi.basepay.a;

/**
 * Settings of the billing library, built by the host with {@link PayConfig.Builder}.
 */
public class PayConfig {
    public final PayAccount account;
    public final PayPlatform platform;
    public final PayInitListener initListener;

    private PayConfig(Builder builder) {
        account = builder.account;
        platform = builder.platform;
        initListener = builder.initListener;
    }

    /**
     * Setters return the builder for chaining; each build call makes a new PayConfig from the
     * current values.
     */
    public static class Builder {
        private PayAccount account;
        private PayPlatform platform;
        private PayInitListener initListener;

        public Builder account(PayAccount account) {
            this.account = account;
            return this;
        }

        public Builder platform(PayPlatform platform) {
            this.platform = platform;
            return this;
        }

        public Builder initListener(PayInitListener initListener) {
            this.initListener = initListener;
            return this;
        }

        public PayConfig build() {
            return new PayConfig(this);
        }
    }
}
