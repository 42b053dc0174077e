/*
 * Immutable single-URL holder built through its Builder. The URL is null when setUrl was never
 * called, and WebPageJumper passes it on as is.
 */
package com.iqiyi.basepay.api.config;

/**
 * An H5 page to open (see WebPageJumper).
 */
public class WebViewConfiguration {
    private final String url;

    private WebViewConfiguration(Builder builder) {
        url = builder.url;
    }

    public String getUrl() {
        return url;
    }

    public static class Builder {
        private String url;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public WebViewConfiguration build() {
            return new WebViewConfiguration(this);
        }
    }
}
