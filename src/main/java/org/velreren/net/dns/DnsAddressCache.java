/*
 * Keeps resolved addresses per network and per host in a two-level concurrent map from apKey to
 * host to DnsCacheHostEntity, and can delegate to a next cache layer. Reads fall through to the
 * next layer only when this layer has no entry for the host. expire also passes through to that
 * layer, while remove affects this layer alone. Each entry carries its own expiry clock, so
 * freshness checks and priority updates are delegated to the entity.
 */
package org.velreren.net.dns;

import android.os.SystemClock;
import android.text.TextUtils;

import e.a.DnsLookupResult;

import java.net.InetAddress;
import java.util.AbstractMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.net.HttpLog;

/**
 * DNS缓存类，负责对DNS数据进行缓存
 */
public class DnsAddressCache extends AbsLayersDnsCache {

    // access the cache concurrently
    private ConcurrentHashMap<String, ConcurrentHashMap<String, DnsCacheHostEntity>> apCache =
            new ConcurrentHashMap<String, ConcurrentHashMap<String, DnsCacheHostEntity>>(2);

    // DNS cache valid time
    private long dnsCacheExpireTime;

    /**
     * Entities created later take this duration. A value of zero or less makes them fall back to
     * the ten-minute default.
     */
    public DnsAddressCache(long dnsCacheExpireTime) {
        this.dnsCacheExpireTime = dnsCacheExpireTime;
    }

    public DnsAddressCache(long dnsCacheExpireTime, IDnsApCache nextLayerCache) {
        this.dnsCacheExpireTime = dnsCacheExpireTime;
        this.nextLayerCache = nextLayerCache;
    }

    @Override
    public DnsLookupResult get(String apKey, String host, boolean ignoreExpired) {
        if (!TextUtils.isEmpty(apKey)) {
            ConcurrentHashMap<String, DnsCacheHostEntity> hostAddrCache = apCache.get(apKey);
            DnsCacheHostEntity hostCacheInfo;
            if (hostAddrCache != null && (hostCacheInfo = hostAddrCache.get(host)) != null) {
                // An existing entry decides the answer on its own. When it is expired and
                // ignoreExpired is false, it yields null and the next layer is not consulted.
                return hostCacheInfo.getAddressList(ignoreExpired);
            }
            // Reached when the network or the host has no entry in this layer.
            if (this.getNextLayerCache() != null) {
                return this.getNextLayerCache().get(apKey, host, ignoreExpired);
            }
        }
        return null;
    }

    @Override
    public void update(String apKey, String host, DnsLookupResult addressList) {
        if (!TextUtils.isEmpty(apKey) && !TextUtils.isEmpty(host)) {
            HttpLog.v("update dnscache for %s, type = %s", host, addressList.getType());
            ConcurrentHashMap<String, DnsCacheHostEntity> hostAddrCache = apCache.get(apKey);
            if (hostAddrCache == null) {
                hostAddrCache = new ConcurrentHashMap<String, DnsCacheHostEntity>();
                // putIfAbsent settles a race between two first writers for the same network. The
                // loser adopts the map the winner stored, so no update lands in a map that gets
                // dropped.
                ConcurrentHashMap<String, DnsCacheHostEntity> old = apCache.putIfAbsent(apKey, hostAddrCache);
                if (old != null) {
                    hostAddrCache = old;
                }
            }
            DnsCacheHostEntity hostCacheInfo = hostAddrCache.get(host);
            if (hostCacheInfo == null) {
                // The expiry duration is fixed when the entity is created, so a later
                // setDnsCacheExpireTime does not change existing entries.
                hostCacheInfo = new DnsCacheHostEntity(dnsCacheExpireTime);
                DnsCacheHostEntity old = hostAddrCache.putIfAbsent(host, hostCacheInfo);
                if (old != null) {
                    hostCacheInfo = old;
                }
            }
            // Stamps the entry with the boot-relative clock, which is what isExpired and
            // isExpiredSystemTime measure against.
            hostCacheInfo.updateInfo(SystemClock.elapsedRealtime(), addressList);
        }
    }

    @Override
    public void remove(String apKey, String host) {
        ConcurrentHashMap<String, DnsCacheHostEntity> cache = apCache.get(apKey);
        if (cache != null) {
            // Only this layer loses the host; a next layer, if any, keeps its copy.
            cache.remove(host);
        }
    }

    public boolean removeIfExpiredSystemTime(String apKey, String host) {
        ConcurrentHashMap<String, DnsCacheHostEntity> cache = apCache.get(apKey);
        if (cache != null) {
            DnsCacheHostEntity hostCacheInfo = cache.get(host);
            // Uses the entity's fixed two-second window rather than the configured expiry, so a
            // host updated more than 2000 ms ago is removed here.
            if (hostCacheInfo != null && hostCacheInfo.isExpiredSystemTime()) {
                cache.remove(host);
                return true;
            }
        }
        return false;
    }

    public boolean isExpiredSystemTime(String apKey, String host) {
        ConcurrentHashMap<String, DnsCacheHostEntity> cache = apCache.get(apKey);
        if (cache != null) {
            DnsCacheHostEntity hostCacheInfo = cache.get(host);
            if (hostCacheInfo != null) {
                return hostCacheInfo.isExpiredSystemTime();
            }
        }
        return false;
    }

    @Override
    public void expire(String apKey, String host) {
        ConcurrentHashMap<String, DnsCacheHostEntity> cache = apCache.get(apKey);
        if (cache != null) {
            DnsCacheHostEntity entity = cache.get(host);
            if (entity != null) {
                // Marks the entry stale in place rather than deleting it, so get with
                // ignoreExpired set can still return its addresses.
                entity.expire();
            }
        }
        if (this.getNextLayerCache() != null) {
            this.getNextLayerCache().expire(apKey, host);
        }
    }

    public boolean isExpired(String apKey, String host) {
        ConcurrentHashMap<String, DnsCacheHostEntity> cache = apCache.get(apKey);
        if (cache != null) {
            DnsCacheHostEntity entity = cache.get(host);
            if (entity != null) {
                return entity.isExpired();
            }
        }
        return false;
    }

    /**
     * Update inetAddress priority.
     * If address not found, no-op
     *
     * @param apKey key for AP
     * @param host  host for which waiting for qualify
     * @param inetAddress inetAddress to qualify
     * @param priority priority to update
     * @return true if inetAddress found, else false
     */
    public boolean updateInetAddressPriority(String apKey, String host, InetAddress inetAddress, int priority) {
        if (TextUtils.isEmpty(apKey)) {
            return false;
        }
        ConcurrentHashMap<String, DnsCacheHostEntity> cache = apCache.get(apKey);
        if (cache != null) {
            DnsCacheHostEntity entity = cache.get(host);
            if (entity != null) {
                return entity.updateInetAddressPriority(inetAddress, priority);
            }
        }
        return false;
    }

    /**
     * Remove dns cache by apKey
     *
     * @param apKey key for AP
     */
    public void remove(String apKey) {
        apCache.remove(apKey);
    }

    public void setDnsCacheExpireTime(long dnsCacheExpireTime) {
        this.dnsCacheExpireTime = dnsCacheExpireTime;
    }

    public Set<String> getHostSet(String apKey) {
        if (!TextUtils.isEmpty(apKey)) {
            ConcurrentHashMap<String, DnsCacheHostEntity> hostAddrCache = apCache.get(apKey);
            if (hostAddrCache != null) {
                // Returns the map's live key view, so later updates and removals for this network
                // show through it. Null means the key was empty or the network has no map.
                return ((AbstractMap<String, DnsCacheHostEntity>) hostAddrCache).keySet();
            }
        }
        return null;
    }

}
