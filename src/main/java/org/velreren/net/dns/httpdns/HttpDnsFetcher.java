/*
 * Fills a memory DNS cache, and optionally a persistent one, with answers from an IHttpDns, always
 * off the calling thread. Each prefetchDns variant returns at once, and for non-empty input it
 * queues a Runnable on the injected executor. Each task looks up the host or hosts, reads the
 * current network key only after the answer arrives, and stores each result under that key. It
 * then reports per-host success or failure to an optional callback. The batch paths also flush the
 * persistent cache, using lastFlushTime, which all tasks share under the instance lock.
 */
package org.velreren.net.dns.httpdns;

import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import e.a.QyAddress;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import org.velreren.net.HttpLog;
import org.velreren.net.dns.IDnsApCache;
import org.velreren.net.dns.IDnsFetcher;
import org.velreren.net.dns.IDnsPrefetchCallback;
import org.velreren.net.dns.NetworkKeyManager;

public class HttpDnsFetcher implements IDnsFetcher {
    private IHttpDns httpDns;
    private Executor threadPoolExecutor;
    private IDnsApCache dnsMemoryCache;
    private IDnsApCache dnsPersistCache;
    private NetworkKeyManager networkKeyManager;
    /**
     * Elapsed-realtime millis of the last batch write to the persistent cache, not of the last
     * flush; starting at 0 means the first batch write flushes if the device has been up more than
     * ten minutes.
     */
    private long lastFlushTime = 0;
    //不活跃十分钟后刷新
    private static final long FLUSH_COLD_TIME = 60 * 10 * 1000;
    /**
     * Either cache may be null: a null memory cache turns every lookup into a failure callback,
     * while a null persist cache only skips persistence. The executor and key manager must be
     * non-null for any non-empty prefetch.
     */
    public HttpDnsFetcher(IDnsApCache dnsMemoryCache, IDnsApCache dnsPersistCache, NetworkKeyManager networkKeyManager, IHttpDns httpDns, Executor threadPoolExecutor) {
        this.httpDns = httpDns;
        this.threadPoolExecutor = threadPoolExecutor;
        this.dnsMemoryCache = dnsMemoryCache;
        this.dnsPersistCache = dnsPersistCache;
        this.networkKeyManager = networkKeyManager;
    }

    /**
     * A null argument is ignored, so the field always keeps a lookup. Queued tasks read the field
     * only when they run, so they may use the new one.
     */
    public void setHttpDns(IHttpDns httpDns) {
        if (httpDns == null) {
            return;
        }
        this.httpDns = httpDns;
    }

    @Override
    public void prefetchDns(String host) {
        prefetchDns(host, null);
    }

    @Override
    public void prefetchDns(final String host, final IDnsPrefetchCallback prefetchCallback) {
        // An empty or null host returns without queueing work or calling the callback.
        if (TextUtils.isEmpty(host)) {
            return;
        }
        threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // 10 is Android's background priority; it is set on the pool thread and is not
                // restored afterwards.
                Process.setThreadPriority(10);
                HttpLog.v("start to get http dns for %s", host);
                try {
                    QyAddress qyAddress = httpDns.qyLookup(host);
                    // The key is read after the lookup, so if the network changed during the
                    // request, the answer is filed under the new network.
                    String currentNetworkKey = networkKeyManager.getCurrentKey();
                    // A null answer and a missing memory cache both count as failure, and the
                    // persistent cache is then left untouched too.
                    if (qyAddress == null || dnsMemoryCache == null) {
                        if (prefetchCallback != null) {
                            prefetchCallback.onDnsPrefetchFail(host);
                        }
                    } else {
                        // This single-host path writes the persistent cache but never flushes it
                        // or updates lastFlushTime.
                        dnsMemoryCache.update(currentNetworkKey, host, qyAddress);
                        if (dnsPersistCache != null) {
                            dnsPersistCache.update(currentNetworkKey, host, qyAddress);
                        }
                        if (prefetchCallback != null) {
                            prefetchCallback.onDnsPrefetchSuccess(host, qyAddress);
                        }
                    }
                } catch (IOException e) {
                    // The catch covers UnknownHostException from the lookup, which extends
                    // IOException. Runtime exceptions from the lookup or the caches escape the
                    // task, and no callback fires.
                    e.printStackTrace();
                    if (prefetchCallback != null) {
                        prefetchCallback.onDnsPrefetchFail(host);
                    }
                }
                HttpLog.v("finished getting http dns for %s", host);
            }
        });
    }

    @Override
    public void prefetchDns(final Set<String> hostSet, final IDnsPrefetchCallback prefetchCallback) {
        if (hostSet == null || hostSet.isEmpty()) {
            return;
        }
        threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(10);
                HttpLog.v("start to get multi http dns");
                try {
                    Map<String, List<InetAddress>> hostIpMap = httpDns.qyLookup(new ArrayList<String>(hostSet));
                    String currentNetworkKey = networkKeyManager.getCurrentKey();
                    // A null or empty map is a total failure: every requested host gets
                    // onDnsPrefetchFail.
                    if (hostIpMap != null && !hostIpMap.isEmpty() && dnsMemoryCache != null) {
                        // Callbacks follow the map's keys, so a requested host missing from the
                        // map gets neither success nor failure.
                        for (String host : hostIpMap.keySet()) {
                            List<InetAddress> address = hostIpMap.get(host);
                            if (address == null) {
                                if (prefetchCallback != null) {
                                    prefetchCallback.onDnsPrefetchFail(host);
                                }
                            } else {
                                // Batch results are bare address lists, so each one is wrapped
                                // with the IHttpDns's type number.
                                QyAddress qyAddress = new QyAddress(address, httpDns.getDnsType());
                                dnsMemoryCache.update(currentNetworkKey, host, qyAddress);
                                //持久化
                                if (dnsPersistCache != null) {
                                    dnsPersistCache.update(currentNetworkKey, host, qyAddress);
                                    // Batch tasks for this instance may run at the same time on
                                    // executor threads, and all of them read and write
                                    // lastFlushTime.
                                    synchronized (HttpDnsFetcher.this) {
                                        long now = SystemClock.elapsedRealtime();
                                        //不活跃十分钟后刷新一次
                                        if (now - lastFlushTime > FLUSH_COLD_TIME) {
                                            dnsPersistCache.flush();
                                        }
                                        // lastFlushTime moves on every write, so only a write
                                        // after a gap of over ten minutes flushes. Writes at
                                        // 700000 and 701000 ms after boot flush once, at the
                                        // first, and a write every minute after that never
                                        // flushes.
                                        lastFlushTime = now;
                                    }
                                }
                                if (prefetchCallback != null) {
                                    prefetchCallback.onDnsPrefetchSuccess(host, qyAddress);
                                }
                            }
                        }

                    } else {
                        if (prefetchCallback != null) {
                            for (String host : hostSet) {
                                prefetchCallback.onDnsPrefetchFail(host);
                            }
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    if (prefetchCallback != null) {
                        for (String host : hostSet) {
                            prefetchCallback.onDnsPrefetchFail(host);
                        }
                    }
                }
                HttpLog.v("finished multi http dns");
            }
        });
    }

    @Override
    public void prefetchDns(List<String> hostList) {
        prefetchDns(hostList, null);
    }

    @Override
    public void prefetchDns(final List<String> hostList, final IDnsPrefetchCallback prefetchCallback) {
        if (hostList == null || hostList.isEmpty()) {
            return;
        }
        threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(10);
                HttpLog.v("start to get multi http dns");
                try {
                    Map<String, List<InetAddress>> hostIpMap = httpDns.qyLookup(hostList);
                    String currentNetworkKey = networkKeyManager.getCurrentKey();
                    if (hostIpMap != null && !hostIpMap.isEmpty() && dnsMemoryCache != null) {
                        for (String host : hostIpMap.keySet()) {
                            List<InetAddress> address = hostIpMap.get(host);
                            if (address == null) {
                                if (prefetchCallback != null) {
                                    prefetchCallback.onDnsPrefetchFail(host);
                                }
                            } else {
                                QyAddress qyAddress = new QyAddress(address, httpDns.getDnsType());
                                dnsMemoryCache.update(currentNetworkKey, host, qyAddress);
                                //持久化
                                if (dnsPersistCache != null) {
                                    dnsPersistCache.update(currentNetworkKey, host, qyAddress);
                                    synchronized (HttpDnsFetcher.this) {
                                        long now = SystemClock.elapsedRealtime();
                                        //不活跃十分钟后刷新一次
                                        if (now - lastFlushTime > FLUSH_COLD_TIME) {
                                            dnsPersistCache.flush();
                                        }
                                        lastFlushTime = now;
                                    }
                                }
                                if (prefetchCallback != null) {
                                    prefetchCallback.onDnsPrefetchSuccess(host, qyAddress);
                                }
                            }
                        }

                    } else {
                        if (prefetchCallback != null) {
                            for (String host : hostList) {
                                prefetchCallback.onDnsPrefetchFail(host);
                            }
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    if (prefetchCallback != null) {
                        for (String host : hostList) {
                            prefetchCallback.onDnsPrefetchFail(host);
                        }
                    }
                }
                HttpLog.v("finished multi http dns");
            }
        });
    }
}
