// Stand-in for the device-id (IQID) SDK: its configuration (the app context and the app's ids).
package org.velreren.video;

import android.content.Context;

import org.velreren.video.v2.IParamProvider;
import org.velreren.video.v2.net.impl.OkHttpFetcher;

public class Config {
    final Context context;
    final IParamProvider paramProvider;

    private Config(Builder builder) {
        context = builder.context;
        paramProvider = builder.paramProvider;
    }

    public static class Builder {
        private final Context context;
        private IParamProvider paramProvider;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder paramProvider(IParamProvider provider) {
            paramProvider = provider;
            return this;
        }

        /** The stand-in asks no server, so the fetcher is not used. */
        public Builder networkFetcher(OkHttpFetcher fetcher) {
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }
}
