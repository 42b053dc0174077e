/*
 * Immutable single-URL holder built through WebParamsBuilder; AppConfig.openWebView passes its URL
 * to the host's PayPlatform. The URL stays null if setUrl was never called.
 */
package com.iqiyi.basepay.api.web;

/**
 * An H5 page to open.
 */
public class WebParams {
    private final String url;

    private WebParams(WebParamsBuilder builder) {
        url = builder.url;
    }

    public String getUrl() {
        return url;
    }

    public static class WebParamsBuilder {
        private String url;

        public WebParamsBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public WebParams build() {
            return new WebParams(this);
        }
    }
}
