/*
 * Queues, builds and delivers pingbacks. Pingback.send lands in send(), which holds pingbacks
 * until start() and then hands each one to the Sender registered under the default biz key. The
 * Sender builds the final URL from the delegate's default parameters, the global parameters and
 * the pingback's own parameters. It then schedules delivery on one shared background thread and
 * retries guaranteed pingbacks. Senders, global parameters, the waiting list, the context and the
 * default biz key are static and shared; after start(), a pingback sent with no sender registered
 * for the default biz key is dropped.
 */
package org.velreren.android.pingback;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.velreren.android.pingback.context.ParameterDelegate;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.params.StringParamGetter;

/**
 * Pingback entry: the registered senders (one per biz key), the global parameters every pingback
 * carries and the collector setting. Pingbacks sent before start() wait and go out on start().
 */
public final class PingbackManager {

    private static final String TAG = "PingbackManager";

    /**
     * Keyed by biz key; registering the same key again replaces the earlier sender.
     */
    private static final Map<String, Sender> sSenders = new ConcurrentHashMap<>();
    /**
     * Values are either a String or a StringParamGetter, the only two kinds the add methods put
     * in, and buildUrl's cast relies on that.
     */
    private static final Map<String, Object> sGlobalParams = new ConcurrentHashMap<>();
    /**
     * Guarded by its own monitor, together with sStarted.
     */
    private static final List<Pingback> sWaiting = new ArrayList<>();
    /**
     * One thread runs every delivery in turn, so a slow request delays the ones queued behind it.
     */
    private static final ScheduledExecutorService sExecutor = Executors.newSingleThreadScheduledExecutor();
    /** A guaranteed pingback is tried this many times in all, RETRY_DELAY_MS apart. */
    private static final int GUARANTEED_ATTEMPTS = 3;
    private static final long RETRY_DELAY_MS = 10000;
    private static final OkHttpClient sClient = new OkHttpClient();
    private static volatile Context sContext;
    private static volatile String sDefaultBizKey;
    /**
     * Setting: the system property naming the collector the pingbacks go to ("scheme://host[:port]").
     * When set, it takes the place of the scheme, host and port of each pingback's URL; the path
     * and query stay.
     */
    public static final String COLLECTOR_BASE_PROPERTY = "pingback.collector.base";
    private static boolean sStarted;

    private PingbackManager() {
    }

    static IPingbackManager register(Context context, Sender sender) {
        // The context of the last registered sender wins.
        sContext = context;
        sSenders.put(sender.getBizKey(), sender);
        return sender;
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    public static void setDefaultBizKey(String bizKey) {
        sDefaultBizKey = bizKey;
    }

    public static void addGlobalParameter(String key, String value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            sGlobalParams.put(key, value);
        }
    }

    public static void addGlobalParameter(String key, StringParamGetter getter) {
        if (!TextUtils.isEmpty(key) && getter != null) {
            sGlobalParams.put(key, getter);
        }
    }

    public static void removeGlobalParameter(String key) {
        if (key != null) {
            sGlobalParams.remove(key);
        }
    }

    public static void start() {
        List<Pingback> waiting;
        // Setting sStarted and draining the list under one lock means a concurrent send either
        // lands in the copied list or goes straight out, and is never lost between the two.
        synchronized (sWaiting) {
            sStarted = true;
            waiting = new ArrayList<>(sWaiting);
            sWaiting.clear();
        }
        for (Pingback pingback : waiting) {
            send(pingback);
        }
    }

    static void send(Pingback pingback) {
        synchronized (sWaiting) {
            if (!sStarted) {
                sWaiting.add(pingback);
                return;
            }
        }
        // Every pingback goes to the default biz key's sender; after start, a pingback with no
        // matching sender is logged and dropped, not queued.
        Sender sender = sDefaultBizKey != null ? sSenders.get(sDefaultBizKey) : null;
        if (sender == null) {
            PingbackLog.w(TAG, "no pingback manager for biz key ", sDefaultBizKey);
            return;
        }
        sender.send(pingback);
    }

    static String buildUrl(Pingback pingback, ParameterDelegate delegate) {
        Uri uri = Uri.parse(pingback.getUrl());
        // Only the scheme and authority are swapped; the pingback's path and existing query are
        // kept, and the new parameters are appended after that query.
        String collector = System.getProperty(COLLECTOR_BASE_PROPERTY);
        if (!TextUtils.isEmpty(collector)) {
            Uri base = Uri.parse(collector);
            uri = uri.buildUpon().scheme(base.getScheme()).encodedAuthority(base.getEncodedAuthority()).build();
        }
        // Later puts overwrite earlier ones in place. A global parameter beats the delegate's
        // value for the same key, and the pingback's own value beats both, while the key keeps its
        // first position.
        Map<String, String> params = new LinkedHashMap<>();
        if (pingback.isAddDefaultParams()) {
            if (delegate != null) {
                params.put("p1", delegate.p1());
                params.put("u", delegate.u());
                params.put("pu", delegate.pu());
                params.put("v", delegate.v());
                params.put("de", delegate.de());
                params.put("dfp", delegate.dfp());
                params.put("mkey", delegate.mkey());
                params.put("mod", delegate.mod());
                params.put("hu", delegate.hu());
                params.put("lang", delegate.lang());
                params.put("qyidv2", delegate.qyidv2());
            }
            for (Map.Entry<String, Object> entry : sGlobalParams.entrySet()) {
                Object value = entry.getValue();
                params.put(entry.getKey(), value instanceof StringParamGetter
                        ? ((StringParamGetter) value).get() : (String) value);
            }
        }
        // The pingback's own parameters are added even when default parameters are disabled.
        params.putAll(pingback.getParams());
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value becomes an empty parameter instead of being left out.
            builder.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return builder.build().toString();
    }

    /**
     * The IPingbackManager of one biz key: sends each pingback as a GET to its collector URL.
     */
    static final class Sender implements IPingbackManager {
        private final String bizKey;
        private final ParameterDelegate delegate;
        private final boolean monitorQos;

        Sender(String bizKey, ParameterDelegate delegate, boolean monitorQos) {
            this.bizKey = bizKey;
            this.delegate = delegate;
            this.monitorQos = monitorQos;
        }

        @Override
        public String getBizKey() {
            return bizKey;
        }

        @Override
        public void send(final Pingback pingback) {
            if (TextUtils.isEmpty(pingback.getUrl())) {
                PingbackLog.w(TAG, "pingback without url dropped");
                return;
            }
            schedule(pingback, buildUrl(pingback, delegate), pingback.getDelayMillis(),
                    pingback.isGuaranteed() ? GUARANTEED_ATTEMPTS : 1);
        }

        private void schedule(final Pingback pingback, final String url, long delayMillis, final int attemptsLeft) {
            sExecutor.schedule(new Runnable() {
                @Override
                public void run() {
                    // Only a failed delivery with attempts left is retried. A guaranteed pingback
                    // with delay 0 that keeps failing is tried at 0 s, 10 s and 20 s, then given
                    // up.
                    if (!deliver(url, pingback.isPost()) && attemptsLeft > 1) {
                        schedule(pingback, url, RETRY_DELAY_MS, attemptsLeft - 1);
                    }
                }
            }, delayMillis, TimeUnit.MILLISECONDS);
        }

        private boolean deliver(String url, boolean post) {
            long start = SystemClock.elapsedRealtime();
            Request request;
            try {
                request = post ? postRequest(HttpUrl.get(url)) : new Request.Builder().url(url).get().build();
            } catch (IllegalArgumentException e) {
                PingbackLog.w(TAG, "send failed: ", url, " ", e);
                // A URL that OkHttp cannot parse counts as done, since trying it again cannot
                // succeed.
                return true;
            }
            try (Response response = sClient.newCall(request).execute()) {
                if (monitorQos) {
                    PingbackLog.i(TAG, "sent ", url, " code=", response.code(),
                            " time=", SystemClock.elapsedRealtime() - start);
                }
                // Only a 5xx answer is a failure to retry; a 4xx answer counts as delivered.
                return response.code() < 500;
            } catch (IOException e) {
                PingbackLog.w(TAG, "send failed: ", url, " ", e);
                // Network errors return false, so a guaranteed pingback is retried.
                return false;
            }
        }

        /** The URL's query parameters as the form body of a POST to the URL without them. */
        private Request postRequest(HttpUrl url) {
            FormBody.Builder form = new FormBody.Builder();
            for (int i = 0; i < url.querySize(); i++) {
                String value = url.queryParameterValue(i);
                // A parameter written without a value comes back as null and is sent as empty.
                form.add(url.queryParameterName(i), value == null ? "" : value);
            }
            // The query is cleared so the parameters travel only in the body.
            return new Request.Builder().url(url.newBuilder().query(null).build()).post(form.build()).build();
        }
    }
}
