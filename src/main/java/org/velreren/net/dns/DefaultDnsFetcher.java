/*
 * Resolves hosts in the background and stores the answers in DNS caches keyed by the current
 * network. Each host becomes one task on the supplied executor. The task looks the host up, reads
 * the network key from NetworkKeyManager, writes the result to the memory cache and then the
 * persist cache, and reports the outcome to the optional callback. The Set and List overloads fan
 * out to the single-host form, so a callback fires once per host.
 */
package org.velreren.net.dns;

import android.text.TextUtils;

import e.a.DnsResolver;
import e.a.DnsLookupResult;

import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import org.velreren.net.HttpLog;

public class DefaultDnsFetcher implements IDnsFetcher {

    private Executor threadPoolExecutor;
    private IDnsApCache dnsMemoryCache;
    private IDnsApCache dnsPersistCache;
    private DnsResolver dns;
    private NetworkKeyManager networkKeyManager;

    public DefaultDnsFetcher(IDnsApCache dnsMemoryCache, IDnsApCache dnsPersistCache, DnsResolver dns, NetworkKeyManager networkKeyManager, Executor threadPoolExecutor) {
        this.threadPoolExecutor = threadPoolExecutor;
        this.dnsMemoryCache = dnsMemoryCache;
        this.dnsPersistCache = dnsPersistCache;
        this.dns = dns;
        this.networkKeyManager = networkKeyManager;
    }

    @Override
    public void prefetchDns(String host) {
        prefetchDns(host, null);
    }

    @Override
    public void prefetchDns(final String host, final IDnsPrefetchCallback callback) {
        // Null or empty hosts are dropped before any task is queued, so no callback is invoked for
        // them.
        if (!TextUtils.isEmpty(host)) {
            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    android.os.Process
                            .setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    HttpLog.v("start to get default dns for %s", host);
                    // With no resolver configured, the task only logs and the callback is never
                    // called.
                    if (dns != null) {
                        try {
                            DnsLookupResult dnsLookupResult = dns.qyLookup(host);
                            // The key is read after the lookup. DnsAddressCache.update skips the
                            // write when the key is null or empty, which happens on networks
                            // NetworkKeyManager cannot name.
                            String netWorkKey = networkKeyManager.getCurrentKey();
                            // Success needs both a non-null result and a memory cache. If either
                            // is missing, the callback gets a failure even when the lookup
                            // returned addresses.
                            if (dnsLookupResult != null && dnsMemoryCache != null) {
                                dnsMemoryCache.update(netWorkKey, host, dnsLookupResult);
                                if (dnsPersistCache != null) {
                                    dnsPersistCache.update(netWorkKey, host, dnsLookupResult);
                                }
                                if (callback != null) {
                                    callback.onDnsPrefetchSuccess(host, dnsLookupResult);
                                }
                            }else{
                                if(callback != null){
                                    callback.onDnsPrefetchFail(host);
                                }
                            }
                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                            if(callback != null){
                                callback.onDnsPrefetchFail(host);
                            }
                        }
                    }
                    HttpLog.v("finished getting default dns for %s", host);
                }
            });
        }
    }

    @Override
    public void prefetchDns(Set<String> hosts, IDnsPrefetchCallback callback) {
        if(hosts != null && !hosts.isEmpty()){
            Iterator<String> it = hosts.iterator();
            while (it.hasNext()){
                prefetchDns(it.next(), callback);
            }
        }
    }

    @Override
    public void prefetchDns(List<String> hosts) {
        prefetchDns(hosts, null);
    }

    @Override
    public void prefetchDns(List<String> hosts, IDnsPrefetchCallback callback) {
        if(hosts != null && !hosts.isEmpty()){
            for (String host : hosts) {
                prefetchDns(host, callback);
            }
        }
    }
}
