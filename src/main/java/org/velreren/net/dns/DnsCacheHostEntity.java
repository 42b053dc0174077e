/*
 * Holds one host's cached address list together with the boot-relative time it was stored.
 * Freshness is judged against two limits: the per-entity expiry duration and a fixed two-second
 * window. DnsAddressCache creates one entity per host and replaces its contents through
 * updateInfo.
 */
package org.velreren.net.dns;

import android.os.SystemClock;

import e.a.DnsLookupResult;

import java.net.InetAddress;

import okhttp3.QYCacheInetAddressList;

import org.velreren.net.HttpLog;

public class DnsCacheHostEntity {
    private long savedTime;
    private QYCacheInetAddressList addressList;
    private long dnsCacheExpireTime = 0;

    private static final long SYSTEM_EXPIRED_TIME = 2000; //system dns expired time

    /**
     * Ten minutes in milliseconds, 600000.
     */
    public final static long DEFAULT_CACHE_EXPIRE_DURATION = 10 * 60 * 1000;

    public DnsCacheHostEntity(long dnsCacheExpireTime) {
        savedTime = 0;
        // Zero or negative durations fall back to DEFAULT_CACHE_EXPIRE_DURATION.
        if (dnsCacheExpireTime > 0) {
            this.dnsCacheExpireTime = dnsCacheExpireTime;
        } else {
            this.dnsCacheExpireTime = DEFAULT_CACHE_EXPIRE_DURATION;
        }
        addressList = null;
    }

    public DnsCacheHostEntity(long savedTime, QYCacheInetAddressList addressList) {
        this.savedTime = savedTime;
        this.addressList = addressList;
    }

    /**
     * Update inetAddress's priority.
     * If inetAddress not found, no-op
     *
     * @param inetAddress inetAddress to qualify
     * @param priority    priority to update
     * @return true if inetAddress found, else false
     */
    public boolean updateInetAddressPriority(InetAddress inetAddress, int priority) {
        // Reading the field once keeps the null check and the call on the same list if updateInfo
        // swaps it meanwhile.
        QYCacheInetAddressList addressList = this.addressList;
        if (addressList != null) {
            return addressList.updateInetAddressPriority(inetAddress, priority);
        }
        return false;
    }

    public synchronized void updateInfo(long savedTime, DnsLookupResult inetAddressList) {
        this.savedTime = savedTime;
        // Each update builds a new list object from the lookup result instead of modifying the
        // previous one.
        addressList = new QYCacheInetAddressList(inetAddressList);
    }

    public DnsLookupResult getAddressList(boolean ignoreExpired) {
        // A missing or empty list gives null, whatever ignoreExpired says.
        if (addressList != null && !addressList.isAddressListEmpty()) {
            if (isExpired()) {
                if (ignoreExpired) {
                    HttpLog.d("DNS cache expired, but ignore expired, still return.");
                    return addressList.getQyInetAddressList();
                } else {
                    return null;
                }
            }
            return addressList.getQyInetAddressList();
        }
        return null;
    }

    public boolean isExpiredSystemTime() {
        return SystemClock.elapsedRealtime() - savedTime > SYSTEM_EXPIRED_TIME;
    }

    public boolean isExpired() {
        return (SystemClock.elapsedRealtime() - savedTime) > dnsCacheExpireTime;
    }

    public void expire() {
        // Zero makes the elapsed time equal to device uptime, so isExpired reports true once
        // uptime exceeds the expiry duration.
        savedTime = 0;
    }
}
