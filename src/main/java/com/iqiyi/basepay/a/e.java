package com.iqiyi.basepay.a;

/**
 * Settings of the billing library, built by the host with {@link e.a}.
 */
public class e {
    public final c account;
    public final d platform;
    public final b_2 initListener;

    private e(a builder) {
        account = builder.account;
        platform = builder.platform;
        initListener = builder.initListener;
    }

    public static class a {
        private c account;
        private d platform;
        private b_2 initListener;

        public a a(c account) {
            this.account = account;
            return this;
        }

        public a a(d platform) {
            this.platform = platform;
            return this;
        }

        public a a(b_2 initListener) {
            this.initListener = initListener;
            return this;
        }

        public e a() {
            return new e(this);
        }
    }
}
