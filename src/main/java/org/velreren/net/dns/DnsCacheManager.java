/*
 * Resolves host names for OkHttp through layered caches and a fallback resolver, and refreshes
 * those caches in the background. The integer policy picks which layers are chained: 1 puts local
 * in front of HTTP DNS, 2 puts HTTP DNS in front of local, 3 puts public DNS in front of local,
 * and any other value uses local only. Lookups read the head memory layer, then the fallback
 * resolver, then the head persistent layer. Three fetchers share one executor and network key
 * manager, each getting its own memory and persistent cache. Failed calls and connectivity changes
 * trigger asynchronous refetches, and instances come only from Builder.build, which runs init.
 */
package org.velreren.net.dns;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LruCache;

import e.a.Dns;
import e.a.DnsRecord;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.ConnectionPoolCleaner;
import okhttp3.ConnectionPreCreator;
import okhttp3.EventListener;

import org.velreren.net.HttpLog;
import org.velreren.net.NetworkMonitor;
import org.velreren.net.dns.httpdns.DefaultHttpDns;
import org.velreren.net.dns.httpdns.HttpDnsFetcher;
import org.velreren.net.dns.httpdns.IHttpDns;
import org.velreren.net.dns.publicdns.PublicDnsFetcher;
import org.velreren.net.performance.HostInfoEntity;
import org.velreren.net.toolbox.NetworkUtils;

/**
 * Dns cache and prefetch manager.
 */
public class DnsCacheManager extends EventListener implements Dns, IDnsCache, INetworkListener {


    //Two consecutive prefetchDns can not start less than  {@link #PREFETCH_DNS_COLD_TIME} milliseconds apart.
    private static final int PREFETCH_DNS_COLD_TIME = 300;

    /**
     * Holds at most 10 entries, with key and value both the host name. Only qyLookup adds to it,
     * and onNetworkChanged and refreshDns read its keys as the hosts to refresh.
     */
    private LruCache<String, String> hostCache;
    /**
     * Supplies the current network key. Every cache read and write in this class passes that key
     * first, so records are kept per network.
     */
    private NetworkKeyManager networkKeyManager;
    private ConnectionPreCreator connectionPreCreator;
    private ConnectionPoolCleaner connectionPoolCleaner;

    /**
     * Times are SystemClock.elapsedRealtime milliseconds. This one gates the cooldown in
     * onNetworkChanged; the next two are set when batch prefetches go through the HTTP DNS or
     * public DNS fetcher.
     */
    private AtomicLong lastPrefetchDnsTime = new AtomicLong(0);
    private AtomicLong lastPrefetchDnsTimeByHttpDns = new AtomicLong(0);
    private AtomicLong lastPrefetchDnsTimeByPublicDns = new AtomicLong(0);
    /**
     * Which memory layers exist depends on the policy; initDnsAddressCache leaves a layer the
     * policy does not use at its current value, which starts as null.
     */
    private DnsAddressCache localDnsMemoryCache = null;
    private DnsAddressCache httpDnsMemoryCache = null;
    private DnsAddressCache publicDnsMemoryCache = null;
    private AbsLayersDnsCache httpDnsPersistCache = null;
    private AbsLayersDnsCache localDnsPersistCache = null;
    private AbsLayersDnsCache publicDnsPersistCache = null;

    /**
     * Head layers of the current chains; lookups read only these, and each forwards misses to its
     * next layer.
     */
    private DnsAddressCache finalMemoryCache = null;
    private AbsLayersDnsCache finalPersistCache = null;

    /**
     * Selects the layer order in initDnsAddressCache and the fetcher used for prefetches; see the
     * overview for the values.
     */
    private int httpDnsPolicy = 0;

    private List<HostInfoEntity> hostInfoList = null;

    private Dns fallbackDns;
    private DefaultDnsFetcher defaultDnsFetcher;
    private HttpDnsFetcher httpDnsFetcher;
    private PublicDnsFetcher publicDnsFetcher;
    private Executor fetcherExecutor;
    private IHttpDns fetcherHttpDns;
    private NetworkMonitor networkMonitor = null;

    private DnsCacheManager() {
    }

    /**
     * Order matters: the key manager, caches and executor must exist before initDnsFetcher, which
     * passes the cache fields and builder.executor to the fetchers.
     */
    private void init(Builder builder) {
        hostCache = new LruCache<>(10);

        fallbackDns = builder.fallbackDns;
        httpDnsPolicy = builder.httpDnsPolicy;
        httpDnsPersistCache = builder.httpDnsPersistCache;
        localDnsPersistCache = builder.localDnsPersistCache;
        publicDnsPersistCache = builder.publicDnsPersistCache;
        connectionPreCreator = builder.connectionPreCreator;
        connectionPoolCleaner = builder.connectionPoolCleaner;
        hostInfoList = builder.hostInfoList;

        // Without a caller-supplied resolver, system lookups go through DefaultDns.
        if (fallbackDns == null) {
            fallbackDns = new DefaultDns();
        }

        networkKeyManager = new NetworkKeyManager(builder.context);

        networkMonitor = new NetworkMonitor(builder.context);
        // Registers this instance so connectivity changes reach onNetworkChanged.
        networkMonitor.addNetworkListener(this);

        // Default expiry is 10 * 60 * 1000 = 600000 ms; a zero or negative builder value keeps it.
        long expireTimeMs = 10 * 60 * 1000;
        if (builder.dnsCacheExpireTime > 0) {
            expireTimeMs = builder.dnsCacheExpireTime;
        }

        initDnsAddressCache(builder.httpDnsPolicy, expireTimeMs);

        // The default pool is written back into the builder because initDnsFetcher reads
        // builder.executor, not the field.
        if (builder.executor == null) {
            int corePoolSize = 8;
            int maximumPoolSize = 8;
            builder.executor = initExecutor(corePoolSize, maximumPoolSize);
        }
        fetcherExecutor = builder.executor;
        // Kept, possibly null, so changeDnsPolicy can rebuild the fetchers with the same client
        // and executor.
        fetcherHttpDns = builder.httpDns;

        initDnsFetcher(builder);
    }

    /**
     * Links each policy's layers into a chain. Clearing the tail's next layer before linking
     * prevents a loop when the chain is rebuilt. For example, after policy 1 set local -> HTTP,
     * switching to 2 sets HTTP -> local, and the old local -> HTTP link would otherwise close a
     * cycle.
     */
    private void initDnsAddressCache(int httpDnsPolicy, long expireTimeMs) {
        if (httpDnsPolicy == 2) {
            if (this.httpDnsPersistCache != null) {
                if (this.localDnsPersistCache != null) {
                    localDnsPersistCache.setNextLayerCache((AbsLayersDnsCache) null);
                }
                httpDnsPersistCache.setNextLayerCache(this.localDnsPersistCache);
                finalPersistCache = this.httpDnsPersistCache;
            } else {
                finalPersistCache = this.localDnsPersistCache;
            }
            // Fresh memory caches are built on every call, so a policy change through
            // changeDnsPolicy drops all records cached in memory.
            localDnsMemoryCache = new DnsAddressCache(expireTimeMs);
            httpDnsMemoryCache = new DnsAddressCache(expireTimeMs, localDnsMemoryCache);
            finalMemoryCache = httpDnsMemoryCache;
        } else if (httpDnsPolicy == 3){
            if (this.publicDnsPersistCache != null) {
                if (this.localDnsPersistCache != null) {
                    localDnsPersistCache.setNextLayerCache((AbsLayersDnsCache) null);
                }
                publicDnsPersistCache.setNextLayerCache(this.localDnsPersistCache);
                finalPersistCache = this.publicDnsPersistCache;
            } else {
                finalPersistCache = this.localDnsPersistCache;
            }
            localDnsMemoryCache = new DnsAddressCache(expireTimeMs);
            publicDnsMemoryCache = new DnsAddressCache(expireTimeMs, localDnsMemoryCache);
            finalMemoryCache = publicDnsMemoryCache;
        } else if (httpDnsPolicy == 1){
            if (this.localDnsPersistCache != null) {
                if (this.httpDnsPersistCache != null) {
                    httpDnsPersistCache.setNextLayerCache((AbsLayersDnsCache) null);
                }
                localDnsPersistCache.setNextLayerCache(this.httpDnsPersistCache);
                finalPersistCache = this.localDnsPersistCache;
            } else {
                finalPersistCache = this.httpDnsPersistCache;
            }
            httpDnsMemoryCache = new DnsAddressCache(expireTimeMs);
            localDnsMemoryCache = new DnsAddressCache(expireTimeMs, httpDnsMemoryCache);
            finalMemoryCache = localDnsMemoryCache;
        } else {
            localDnsMemoryCache = new DnsAddressCache(expireTimeMs);
            finalMemoryCache = localDnsMemoryCache;
            finalPersistCache = this.localDnsPersistCache;
        }
    }

    /**
     * When 8 threads are busy and the 80-slot queue (10 * 8) is full, DiscardOldestPolicy drops
     * the oldest queued task to admit the new one. Core threads may also exit after 30 seconds
     * idle.
     */
    private Executor initExecutor(int corePoolSize, int maximumPoolSize) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize,
                30L, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(10 * maximumPoolSize),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "DnsCacheManager");
                    }
                },
                new ThreadPoolExecutor.DiscardOldestPolicy());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /**
     * All three fetchers are always created, even when their caches are null for the current
     * policy.
     */
    private void initDnsFetcher(Builder builder) {
        defaultDnsFetcher = new DefaultDnsFetcher(localDnsMemoryCache, localDnsPersistCache, fallbackDns, networkKeyManager, builder.executor);
        IHttpDns httpDns = builder.httpDns;
        if (httpDns == null) {
            httpDns = new DefaultHttpDns();
        }
        httpDnsFetcher = new HttpDnsFetcher(httpDnsMemoryCache, httpDnsPersistCache, networkKeyManager, httpDns, builder.executor);
        publicDnsFetcher = new PublicDnsFetcher(publicDnsMemoryCache, publicDnsPersistCache, networkKeyManager, builder.executor);
    }

    /**
     * Returns the IP addresses of {@code hostname}, in the order they will be attempted by OkHttp.
     * If a connection to an address fails, OkHttp will retry the connection with the next address
     * until either a connection is made, the set of IP addresses is exhausted.
     *
     * @param hostname
     * @throws UnknownHostException if the address lookup fails.
     */
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // OkHttp tries the returned addresses in list order, so their order in the record sets
        // connection priority.
        return qyLookup(hostname).getAddresses();
    }

    @Override
    public DnsRecord qyLookup(String host) throws UnknownHostException {
        // Remembers matching hosts so that network changes refresh them.
        if (host.contains("corp.example")) {
            hostCache.put(host, host);
        }
        // Public lookups always permit the system resolver as the second step.
        return getDnsByPolicy(host, httpDnsPolicy, true);
    }

    /**
     * Resolves the host from the memory cache, then the system lookup (if allowed),
     * then the persistent cache.
     *
     * @throws UnknownHostException if no address could be found.
     */
    public DnsRecord getDnsByPolicy(String host, int dnsPolicy, boolean allowLocalDns) throws UnknownHostException {
        // Order: fresh memory record, system lookup (or an expired memory record if it fails),
        // then the persistent chain with expired records allowed. For example, if memory misses,
        // the system lookup throws, and no expired memory or persistent record exists, the
        // system's UnknownHostException is rethrown.
        String key = networkKeyManager.getCurrentKey();
        boolean returnExpiredDns = false;
        DnsRecord dns = getDnsFromCache(finalMemoryCache, key, host, returnExpiredDns, dnsPolicy);
        if (dns != null && dns.getAddresses() != null && dns.getAddresses().size() > 0) {
            return dns;
        }

        UnknownHostException unknownHostException = null;
        if (allowLocalDns) {
            boolean failOnLocalDns = false;
            try {
                // Runs synchronously on the caller's thread, so a slow resolver delays the OkHttp
                // call.
                dns = defaultSystemLookup(host);
            } catch (UnknownHostException e) {
                failOnLocalDns = true;
                unknownHostException = e;
                // After a system failure, an expired memory record is preferred to failing
                // outright.
                dns = getDnsFromCache(finalMemoryCache, key, host, true, dnsPolicy);
            }

            if (!failOnLocalDns && dns != null && dns.getAddresses() != null && dns.getAddresses().size() > 0) {
                // Only successful system results are written back, and always into the local
                // memory layer, whatever the policy.
                if (key != null) {
                    updateLocalDnsCache(host, dns);
                }
            }
        }
        if (dns != null && dns.getAddresses() != null && dns.getAddresses().size() > 0) {
            return dns;
        }

        returnExpiredDns = true;
        // The persistent chain is consulted last and may return stale addresses.
        dns = getDnsFromCache(finalPersistCache, key, host, returnExpiredDns, dnsPolicy);
        if (dns != null && dns.getAddresses() != null && dns.getAddresses().size() > 0) {
            return dns;
        }
        // Prefers the resolver's own exception over the generic one.
        if (unknownHostException != null) {
            throw unknownHostException;
        } else {
            // A non-null record with no addresses is returned rather than thrown.
            if (dns == null) {
                throw new UnknownHostException("Dns failed for " + host);
            }
        }

        return dns;
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        // Only retryable network errors lead to a refetch.
        if (!NetworkUtils.isNetworkErrnorRetryable(ioe)) {
            return;
        }
        String key = networkKeyManager.getCurrentKey();
        String host = call.request().url().host();

        // Nothing to refresh without a network key or host, or for hosts with this suffix.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(host) || host.endsWith("corp.domain.example")) {
            return;
        }
        HostInfoEntity coreHostEntity = HostInfoEntity.findHostInfoEntity(hostInfoList, host);

        IDnsPrefetchCallback callback = null;
        // The rebuild callback is built only for configured hosts flagged for it, and only when a
        // connection pre-creator exists. Otherwise prefetches run with a null callback.
        if (coreHostEntity != null && coreHostEntity.isRebuiltWhenFail() && connectionPreCreator != null) {
            callback = new IDnsPrefetchCallback() {
                @Override
                public void onDnsPrefetchSuccess(String hostname, DnsRecord dnsRecord) {
                    HttpLog.v("success to fetch dns for %s ", hostname);
                    //If connection can be re-built, do it.
                    connectionPreCreator.preCreateConnection(hostname, coreHostEntity.isEnableHttps(), coreHostEntity.isEnableH2());
                }

                @Override
                public void onDnsPrefetchFail(String hostname) {
                    HttpLog.v("failed to fetch dns for %s ", hostname);
                }
            };
        }
        // A fresh, unexpired record in the head chain means the failure is not blamed on DNS.
        DnsRecord dnsRecord = getDnsFromCache(finalMemoryCache, key, host, false, httpDnsPolicy);
        if (dnsRecord != null && !finalMemoryCache.isExpiredSystemTime(key, host)) {
            //Dns not expire, no need to prefetch
            return;
        }
        // With no usable record, prefetches through the policy's fetcher right away, without
        // checking the per-layer expiry below.
        if (ioe instanceof UnknownHostException) {
            //Local dns cache does not exist, need to prefetch dns asynchronously
            HttpLog.v("callFailed, UnknownHostException, prefetch for %s : %s", key, host);
            if (httpDnsPolicy == 2) {
                prefetchDnsByHttpDns(host, callback);
            } else if (httpDnsPolicy == 3) {
                prefetchDnsByPublicDns(host, callback);
            } else {
                prefetchDns(host, callback);
            }
            return;
        }
        //prefetch if dns expired
        if (httpDnsPolicy == 3 && publicDnsMemoryCache.isExpiredSystemTime(key, host)) {
            HttpLog.v("callFailed, public dns cache expired, prefetch for %s : %s", key, host);
            prefetchDnsByPublicDns(host, callback);
        } else if (httpDnsPolicy == 2 && httpDnsMemoryCache.isExpiredSystemTime(key, host)) {
            HttpLog.v("callFailed, http dns cache expired, prefetch for %s : %s", key, host);
            prefetchDnsByHttpDns(host, callback);
        } else if ((httpDnsPolicy == 0 || httpDnsPolicy == 1)
                && localDnsMemoryCache.isExpiredSystemTime(key, host)) {
            HttpLog.v("callFailed, local dns cache expired, prefetch for %s : %s", key, host);
            prefetchDns(host, callback);
        } else {
            HttpLog.v("callFailed, but dns cache is new for %s : %s", key, host);
        }
    }

    /**
     * Returns null when the layer is absent, such as finalPersistCache with no persistent cache
     * configured. Whether expired records come back is decided by the layer from returnExpiredDns.
     */
    private DnsRecord getDnsFromCache(AbsLayersDnsCache cache, String key, String host, boolean returnExpiredDns, int httpDnsPolicy) {
        if (cache == null) {
            return null;
        }
        DnsRecord dns = cache.get(key, host, returnExpiredDns);
        if (dns != null) {
            HttpLog.v("get dns from cache for %s : %s, type: %s", key, host, dns.getType());
            return dns;
        }
        return null;
    }

    private DnsRecord defaultSystemLookup(String host) throws UnknownHostException {
        HttpLog.v("get dns by system lookup for %s", host);
        // Delegates to the configured fallback resolver, which may be replaced later by
        // setFallbackDns.
        return fallbackDns.qyLookup(host);
    }

    private void updateLocalDnsCache(String host, DnsRecord dnsRecord) {
        // Re-reads the key because updateCurrentKeyAsync may have changed it since the lookup
        // began; an empty key skips the write.
        String key = networkKeyManager.getCurrentKey();
        if (!TextUtils.isEmpty(key)) {
            HttpLog.v("update local dns cache for %s : %s", key, host);
            localDnsMemoryCache.update(key, host, dnsRecord);
        }
    }

    @Override
    public void onNetworkChanged(NetworkUtils.NetworkStatus status) {
        // Only cellular 3G, 4G, 5G and Wi-Fi statuses trigger a refresh; any other status is
        // ignored.
        if (status == NetworkUtils.NetworkStatus.MOBILE_4G || status == NetworkUtils.NetworkStatus.MOBILE_5G
                || status == NetworkUtils.NetworkStatus.MOBILE_3G || status == NetworkUtils.NetworkStatus.WIFI) {
            long currentTime = SystemClock.elapsedRealtime();
            // The key update runs before the cooldown check, so it happens even when the prefetch
            // is skipped.
            networkKeyManager.updateCurrentKeyAsync(currentTime);
            // Cooldown example: changes at 1000 ms and 1200 ms are 200 ms apart, under the 300 ms
            // limit, so the second prefetch is skipped.
            if (currentTime - lastPrefetchDnsTime.get() < PREFETCH_DNS_COLD_TIME) {
                HttpLog.v("prefetch dns too frequently, ignore it.");
                return;
            }

            HttpLog.v("prefetch dns");
            lastPrefetchDnsTime.set(currentTime);

            // Refreshes recently used hosts plus configured hosts flagged for refresh, without
            // repeating any host already in the snapshot.
            Set<String> hosts = hostCache.snapshot().keySet();
            List<String> hostsList = new ArrayList<>(hosts);
            if (hostInfoList != null) {
                for (HostInfoEntity hostInfoEntity : hostInfoList) {
                    if (hostInfoEntity.isRefreshDnsWhenFail() && !hosts.contains(hostInfoEntity.getHostName())) {
                        hostsList.add(hostInfoEntity.getHostName());
                    }
                }
            }
            if (httpDnsPolicy == 2) {
                // The callback expects exactly hostsList.size() results before rebuilding
                // connections.
                prefetchDnsByHttpDns(hostsList, new DnsCallbackImpl(hostsList.size(), connectionPoolCleaner, connectionPreCreator));
            } else if (httpDnsPolicy == 3) {
                prefetchDnsByPublicDns(hostsList, new DnsCallbackImpl(hostsList.size(), connectionPoolCleaner, connectionPreCreator));
            } else {
                prefetchDns(hostsList, new DnsCallbackImpl(hostsList.size(), connectionPoolCleaner, connectionPreCreator));
            }
        }
    }

    /**
     * Single-host variants leave the prefetch timestamps untouched; list and set variants record
     * the time first.
     */
    public void prefetchDns(String host) {
        defaultDnsFetcher.prefetchDns(host);
    }

    public void prefetchDns(String host, IDnsPrefetchCallback callback) {
        defaultDnsFetcher.prefetchDns(host, callback);
    }

    public void prefetchDns(Set<String> hostnames, IDnsPrefetchCallback callback) {
        lastPrefetchDnsTime.set(SystemClock.elapsedRealtime());
        defaultDnsFetcher.prefetchDns(hostnames, callback);
    }

    public void prefetchDns(List<String> hostnames) {
        prefetchDns(hostnames, null);
    }

    public void prefetchDns(List<String> hostnames, IDnsPrefetchCallback callback) {
        lastPrefetchDnsTime.set(SystemClock.elapsedRealtime());
        defaultDnsFetcher.prefetchDns(hostnames, callback);
    }

    public void prefetchDnsByHttpDns(String host) {
        httpDnsFetcher.prefetchDns(host);
    }

    public void prefetchDnsByHttpDns(String host, IDnsPrefetchCallback callback) {
        httpDnsFetcher.prefetchDns(host, callback);
    }

    public void prefetchDnsByHttpDns(List<String> hostnames) {
        lastPrefetchDnsTimeByHttpDns.set(SystemClock.elapsedRealtime());
        httpDnsFetcher.prefetchDns(hostnames);
    }

    public void prefetchDnsByHttpDns(List<String> hostnames, IDnsPrefetchCallback callback) {
        lastPrefetchDnsTimeByHttpDns.set(SystemClock.elapsedRealtime());
        httpDnsFetcher.prefetchDns(hostnames, callback);
    }

    public void prefetchDnsByPublicDns(String host)  {
        publicDnsFetcher.prefetchDns(host);
    }

    public void prefetchDnsByPublicDns(String host, IDnsPrefetchCallback callback) {
        publicDnsFetcher.prefetchDns(host, callback);
    }

    public void prefetchDnsByPublicDns(List<String> hostnames) {
        lastPrefetchDnsTimeByPublicDns.set(SystemClock.elapsedRealtime());
        publicDnsFetcher.prefetchDns(hostnames);
    }

    public void prefetchDnsByPublicDns(List<String> hostnames, IDnsPrefetchCallback callback) {
        lastPrefetchDnsTimeByPublicDns.set(SystemClock.elapsedRealtime());
        publicDnsFetcher.prefetchDns(hostnames, callback);
    }

    /**
     * Picks the fetcher and timestamp by policy: 2 uses HTTP DNS, 3 uses public DNS, and anything
     * else uses local. No callback is passed when no pre-creator exists.
     */
    public void prefetchDnsAndCreateConn(List<String> hostnames, final Map<String, Boolean> schemeMap, int dnsPolicy) {
        IDnsFetcher dnsFetcher;
        AtomicLong lastPrefetchDnsTimeCache;
        if (dnsPolicy == 2) {
            HttpLog.v("prefetchDnsAndCreateConn by http dns.");
            lastPrefetchDnsTimeCache = this.lastPrefetchDnsTimeByHttpDns;
            dnsFetcher = this.httpDnsFetcher;
        } else if (dnsPolicy == 3) {
            HttpLog.v("prefetchDnsAndCreateConn by public dns.");
            lastPrefetchDnsTimeCache = this.lastPrefetchDnsTimeByPublicDns;
            dnsFetcher = this.publicDnsFetcher;
        } else {
            HttpLog.v("prefetchDnsAndCreateConn by local dns.");
            lastPrefetchDnsTimeCache = this.lastPrefetchDnsTime;
            dnsFetcher = this.defaultDnsFetcher;
        }
        lastPrefetchDnsTimeCache.set(SystemClock.elapsedRealtime());
        dnsFetcher.prefetchDns(hostnames, connectionPreCreator == null ? null : new IDnsPrefetchCallback() {
            @Override
            public void onDnsPrefetchSuccess(String hostname, DnsRecord result) {
                // Pre-creates a connection only for hosts present in schemeMap, whose value is the
                // HTTPS flag. A null or empty map, or an unlisted host, creates nothing, and
                // failures are ignored.
                if (schemeMap != null && !schemeMap.isEmpty()) {
                    Boolean isHttps = schemeMap.get(hostname);
                    if (isHttps == null) {
                        return;
                    }
                    //TODO need enableH2?
                    HttpLog.v("create connection for %s", hostname);
                    connectionPreCreator.preCreateConnection(hostname, isHttps);
                }
            }

            @Override
            public void onDnsPrefetchFail(String hostname) {

            }
        });
    }

    /**
     * Here policy 1 refreshes HTTP DNS hosts and 2 refreshes public DNS hosts through their
     * fetchers, while the known hosts still go through the local fetcher.
     */
    public void refreshDns(int dnsPolicy) {
        // Copy the snapshot keys so that configured hosts can be added to them.
        Set<String> hosts = new LinkedHashSet<>(hostCache.snapshot().keySet());
        if (hostInfoList != null) {
            for (HostInfoEntity hostInfoEntity : hostInfoList) {
                hosts.add(hostInfoEntity.getHostName());
            }
        }
        List<String> hostsList = new ArrayList<>(hosts);
        String key = networkKeyManager.getCurrentKey();
        Set<String> needRefreshHttpDnsHosts = null;
        if (dnsPolicy == 1) {
            // Hosts currently cached under this network key in the chosen memory layer.
            needRefreshHttpDnsHosts = httpDnsMemoryCache.getHostSet(key);
        } else if (dnsPolicy == 2){
            needRefreshHttpDnsHosts = publicDnsMemoryCache != null ? publicDnsMemoryCache.getHostSet(key) : new LinkedHashSet<String>();
        } else {
            needRefreshHttpDnsHosts = localDnsMemoryCache.getHostSet(key);
        }
        List<String> needRefreshHttpDnsHostsList = new ArrayList<>(needRefreshHttpDnsHosts);
        if (dnsPolicy == 1) {
            HttpLog.v("refresh dns by HttpDns...");
            prefetchDnsByHttpDns(needRefreshHttpDnsHostsList);
            prefetchDns(hostsList);
        } else if (dnsPolicy == 2) {
            HttpLog.v("refresh dns by PublicDns...");
            prefetchDnsByPublicDns(needRefreshHttpDnsHostsList);
            prefetchDns(hostsList);
        } else {
            HttpLog.v("refresh dns by LocalDns...");
            // For local refresh, both host lists go to the local fetcher in one batch.
            hostsList.addAll(needRefreshHttpDnsHostsList);
            prefetchDns(hostsList);
        }

    }

    /**
     * Here 3 selects public DNS, 2 selects HTTP DNS, and any other value selects local, matching
     * the build-time policy values.
     */
    public void refreshDns(int dnsPolicy, List<String> hostsList) {
        if (dnsPolicy == 3) {
            prefetchDnsByPublicDns(hostsList);
        } else if (dnsPolicy == 2) {
            prefetchDnsByHttpDns(hostsList);
        } else {
            prefetchDns(hostsList);
        }
    }

    /**
     * Create connections for the given hosts.
     * @param connNum host to https flag
     */
    public void preCreateConnection(Map<String, Boolean> connNum) {
        HttpLog.v("preCreateConnection");
        if (connectionPreCreator == null) {
            HttpLog.e("connectionPreCreator is null, can't create connection.");
            return;
        }
        connectionPreCreator.preCreateConnection(connNum);
    }

    public void setFallbackDns(Dns fallbackDns) {
        this.fallbackDns = fallbackDns;
        // Rebuilds the local fetcher so prefetches also use the new resolver; it keeps the same
        // caches, key manager and executor.
        defaultDnsFetcher = new DefaultDnsFetcher(localDnsMemoryCache, localDnsPersistCache, this.fallbackDns, networkKeyManager, fetcherExecutor);
    }

    public void setDnsCacheExpireTimeMs(long expireTimeMS) {
        // Changes only the local memory layer; the other layers keep their expiry.
        localDnsMemoryCache.setDnsCacheExpireTime(expireTimeMS);
    }

    public void setConnectionPreCreator(ConnectionPreCreator connectionPreCreator) {
        this.connectionPreCreator = connectionPreCreator;
    }

    public void setHttpDnsPolicy(int httpDnsPolicy) {
        // Changes only the field; cache chains and fetchers stay as built, unlike changeDnsPolicy.
        this.httpDnsPolicy = httpDnsPolicy;
    }

    public HttpDnsFetcher getHttpDnsFetcher() {
        return httpDnsFetcher;
    }

    @Override
    public DnsRecord get(String hostname) {
        // Fresh-only read of the head memory chain; returns null on a miss, with no network or
        // persistent fallback.
        String key = networkKeyManager.getCurrentKey();
        return getDnsFromCache(finalMemoryCache, key, hostname, false, httpDnsPolicy);
    }

    /**
     * Adjust the inetAddress priority in the DNS cache.
     * The key of dns cache is the current network key.
     *
     * @param inetAddress the inetAddress which you want to adjust its priority
     * @param rrt         the measured grade of the address
     */
    public void updateInetAddressPriority(String hostname, InetAddress inetAddress, int rrt) {
        // Under policy 2 or 3, the local layer is adjusted only when the front layer's update
        // returns false. Under other policies, it is always adjusted.
        String key = networkKeyManager.getCurrentKey();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        boolean update;
        if (httpDnsPolicy == 2) {
            update = !httpDnsMemoryCache.updateInetAddressPriority(key, hostname, inetAddress, rrt);
        } else if (httpDnsPolicy == 3) {
            update = !publicDnsMemoryCache.updateInetAddressPriority(key, hostname, inetAddress, rrt);
        } else {
            update = true;
        }
        if (update) {
            localDnsMemoryCache.updateInetAddressPriority(key, hostname, inetAddress, rrt);
        }
    }

    /**
     * Rebuilds chains with the fixed 10-minute expiry rather than the builder's value, and
     * discards memory records. Fetchers are rebuilt from a new Builder carrying only the stored
     * HTTP DNS client and executor.
     */
    public void changeDnsPolicy(int newDnsPolicy) {
        httpDnsPolicy = newDnsPolicy;
        long expireTimeMs = 10 * 60 * 1000;
        initDnsAddressCache(httpDnsPolicy, expireTimeMs);
        initDnsFetcher(new Builder().httpDns(fetcherHttpDns).executor(fetcherExecutor));
    }

    /**
     * Counts success and failure callbacks alike. When the count reaches sum, it evicts backup
     * connections, pre-creates connections and notifies the pool cleaner. For example, with sum 3
     * the third callback does this work.
     */
    public static class DnsCallbackImpl implements IDnsPrefetchCallback {
        private AtomicInteger num = new AtomicInteger(0);
        private int sum = 0;
        private ConnectionPoolCleaner connectionPoolCleaner;
        private ConnectionPreCreator connectionPreCreator;

        public DnsCallbackImpl(int sum, ConnectionPoolCleaner connectionPoolCleaner,
                               ConnectionPreCreator connectionPreCreator) {
            this.sum = sum;
            this.connectionPoolCleaner = connectionPoolCleaner;
            this.connectionPreCreator = connectionPreCreator;
        }

        @Override
        public void onDnsPrefetchSuccess(String hostname, DnsRecord dnsRecord) {
            num.incrementAndGet();
            checkFinished();
        }

        @Override
        public void onDnsPrefetchFail(String hostname) {
            num.incrementAndGet();
            checkFinished();
        }

        public void checkFinished() {
            // With >=, the finishing work runs on the callback that brings the count to sum and
            // again on any later callback.
            if (num.get() >= sum) {
                //Pre-create connections for new dns.
                if (connectionPreCreator != null) {
                    connectionPreCreator.evictAllBackupConnections();
                    connectionPreCreator.preCreateConnection();
                }
                //Notify the pool cleaner of the network change.
                if (connectionPoolCleaner != null) {
                    connectionPoolCleaner.onNetworkChanged();
                }
            }

        }
    }


    /**
     * Fields are package-private and read directly by init. Unset values keep their defaults:
     * policy 0 (local only), expiry 0 (which init replaces with 10 minutes), and null for the
     * resolver, caches and executor.
     */
    public static class Builder {
        Dns fallbackDns;
        ConnectionPreCreator connectionPreCreator;
        long dnsCacheExpireTime;
        int httpDnsPolicy;
        IHttpDns httpDns;
        ConnectionPoolCleaner connectionPoolCleaner;
        List<HostInfoEntity> hostInfoList = null;
        AbsLayersDnsCache httpDnsPersistCache;
        AbsLayersDnsCache localDnsPersistCache;
        AbsLayersDnsCache publicDnsPersistCache;
        Context context = null;
        Executor executor = null;

        public Builder dnsCacheExpiredTime(long expireTimeMs) {
            this.dnsCacheExpireTime = expireTimeMs;
            return this;
        }

        public Builder fallbackDns(Dns dns) {
            this.fallbackDns = dns;
            return this;
        }

        public Builder connectionPreCreator(ConnectionPreCreator connectionPreCreator) {
            this.connectionPreCreator = connectionPreCreator;
            return this;
        }

        public Builder httpDnsPolicy(int dnsPolicy) {
            this.httpDnsPolicy = dnsPolicy;
            return this;
        }

        public Builder httpDns(IHttpDns iHttpDns) {
            this.httpDns = iHttpDns;
            return this;
        }

        public Builder httpDnsPersistCache(AbsLayersDnsCache cache) {
            this.httpDnsPersistCache = cache;
            return this;
        }

        public Builder localDnsPersistCache(AbsLayersDnsCache cache) {
            this.localDnsPersistCache = cache;
            return this;
        }

        public Builder publicDnsPersistCache(AbsLayersDnsCache cache) {
            this.publicDnsPersistCache = cache;
            return this;
        }

        public Builder connectionPoolCleaner(ConnectionPoolCleaner cleaner) {
            this.connectionPoolCleaner = cleaner;
            return this;
        }

        public Builder hostInfoList(List<HostInfoEntity> hostInfoList) {
            this.hostInfoList = hostInfoList;
            return this;
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder executor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public DnsCacheManager build() {
            // The constructor is private, so this is the only way to obtain a configured instance,
            // and init must run before any lookup.
            DnsCacheManager dnsCacheManager = new DnsCacheManager();
            dnsCacheManager.init(this);
            return dnsCacheManager;
        }
    }
}
