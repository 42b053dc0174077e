/*
 * Collects DNS settings through chained setters and turns them into a single DnsResolver. build
 * starts from DefaultDns and wraps it in TimeoutDns when timeouts are enabled. When caching is
 * enabled, it hands that resolver to a DnsCacheManager as its fallback, together with the HTTP
 * DNS, persist caches, host list, context and executors. Settings that feed only one layer, such
 * as the thread counts or the cache options, have no effect unless that layer is switched on.
 */
package org.velreren.net.dns;

import android.content.Context;

import e.a.DnsResolver;

import java.util.List;
import java.util.concurrent.Executor;

import okhttp3.ConnectionPoolCleaner;

import org.velreren.net.dns.httpdns.IHttpDns;
import org.velreren.net.performance.HostInfoEntity;

public class DnsConfigurations {

    private boolean dnsCacheEnable = false;
    /**
     * Starts at the entity default of ten minutes; the setter ignores values of zero or less.
     */
    private long dnsCacheExpireTimeMs = DnsCacheHostEntity.DEFAULT_CACHE_EXPIRE_DURATION;

    private boolean dnsTimeoutEnable = false;
    /**
     * Timeout in milliseconds handed to TimeoutDns, used only when dnsTimeoutEnable is true.
     */
    private long dnsTimeoutMs = 6000;

    /**
     * Passed to DnsCacheManager unchanged; this class gives the number no meaning of its own.
     */
    private int httpDnsPolicy = 0;
    private IHttpDns httpDnsImpl = null;
    private AbsLayersDnsCache httpDnsPersistCache;
    private AbsLayersDnsCache localDnsPersistCache;
    private AbsLayersDnsCache publicDnsPersistCache;
    private List<HostInfoEntity> hostInfoList = null;
    private Context context = null;
    /**
     * Null unless set, and passed as is to TimeoutDns along with the thread counts.
     */
    private Executor dnsTimeoutExecutor = null;
    private Executor dnsFetchExecutor = null;
    private ConnectionPoolCleaner connectionPoolCleaner;

    /**
     * Core and maximum thread counts for TimeoutDns. The setters keep the defaults 8 and 16 when
     * given zero or less.
     */
    private int coreThread = 8;
    private int maxThread = 16;

    public DnsConfigurations() {
    }

    public DnsConfigurations context(Context context) {
        this.context = context;
        return this;
    }

    /**
     * Support dns cache
     * # false(default)
     * # true
     */
    public DnsConfigurations dnsCacheEnable(boolean dnsCacheEnable) {
        this.dnsCacheEnable = dnsCacheEnable;
        return this;
    }

    /**
     * Dns cache expire time
     * # 10 * 60 * 1000(default)
     */
    public DnsConfigurations dnsCacheExpireTimeMs(long dnsCacheExpireTimeMs) {
        // A non-positive value is ignored and the previous setting stays, so build never sees a
        // zero expiry from here.
        if (dnsCacheExpireTimeMs > 0) {
            this.dnsCacheExpireTimeMs = dnsCacheExpireTimeMs;
        }
        return this;
    }

    /**
     * Support dns timeout
     * # false(default)
     * # true
     */
    public DnsConfigurations dnsTimeoutEnable(boolean dnsTimeoutEnable) {
        this.dnsTimeoutEnable = dnsTimeoutEnable;
        return this;
    }

    /**
     * Dns timeout ms
     * # 6000(default)
     */
    public DnsConfigurations dnsTimeoutMs(long dnsTimeoutMs) {
        if (dnsTimeoutMs > 0) {
            this.dnsTimeoutMs = dnsTimeoutMs;
        }
        return this;
    }

    /**
     * Policy for using HttpDns
     */
    public DnsConfigurations httpDnsPolicy(int policy) {
        this.httpDnsPolicy = policy;
        return this;
    }

    public DnsConfigurations httpDnsImpl(IHttpDns httpDns) {
        this.httpDnsImpl = httpDns;
        return this;
    }

    public DnsConfigurations httpDnsPersistCache(AbsLayersDnsCache cache) {
        this.httpDnsPersistCache = cache;
        return this;
    }

    public DnsConfigurations localDnsPersistCache(AbsLayersDnsCache cache) {
        this.localDnsPersistCache = cache;
        return this;
    }

    public DnsConfigurations publicDnsPersistCache(AbsLayersDnsCache cache) {
        this.publicDnsPersistCache = cache;
        return this;
    }

    public DnsConfigurations hostInfoList(List<HostInfoEntity> hostInfoList) {
        this.hostInfoList = hostInfoList;
        return this;
    }

    public DnsConfigurations dnsTimeoutExecutor(Executor executor) {
        this.dnsTimeoutExecutor = executor;
        return this;
    }

    public DnsConfigurations dnsFetchExecutor(Executor executor) {
        this.dnsFetchExecutor = executor;
        return this;
    }

    public DnsConfigurations connectionPoolCleaner(ConnectionPoolCleaner connectionPoolCleaner) {
        this.connectionPoolCleaner = connectionPoolCleaner;
        return this;
    }

    public DnsConfigurations coreThread(int nums) {
        if (nums > 0) {
            this.coreThread = nums;
        }
        return this;
    }

    public DnsConfigurations maxThread(int nums) {
        if (nums > 0) {
            this.maxThread = nums;
        }
        return this;
    }

    public DnsResolver build() {
        DnsResolver dnsResolver;
        // Order matters: the timeout wrapper sits directly around the system resolver, so the
        // fallback handed to DnsCacheManager is the timeout-bounded one.
        if (dnsTimeoutEnable && dnsTimeoutMs > 0) {
            dnsResolver = new TimeoutDns(
                    coreThread, maxThread, dnsTimeoutMs, new DefaultDns(), dnsTimeoutExecutor);
        } else {
            dnsResolver = new DefaultDns();
        }

        if (dnsCacheEnable && dnsCacheExpireTimeMs > 0) {
            DnsCacheManager.Builder builder = new DnsCacheManager.Builder();
            dnsResolver = builder
                    .executor(dnsFetchExecutor)
                    .context(context)
                    .dnsCacheExpiredTime(dnsCacheExpireTimeMs)
                    .httpDnsPolicy(httpDnsPolicy)
                    .httpDns(httpDnsImpl)
                    .httpDnsPersistCache(httpDnsPersistCache)
                    .publicDnsPersistCache(publicDnsPersistCache)
                    .localDnsPersistCache(localDnsPersistCache)
                    .hostInfoList(hostInfoList)
                    .connectionPoolCleaner(connectionPoolCleaner)
                    .fallbackDns(dnsResolver)
                    .build();
        }
        // For example, cache on and timeout off gives DnsCacheManager over DefaultDns, and both
        // off gives a bare DefaultDns.
        return dnsResolver;
    }
}
