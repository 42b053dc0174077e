package org.velreren.net.dns;

import e.a.DnsLookupResult;

/**
 * Cache for dns
 */

public interface IDnsApCache {

    /**
     * Get dns info from cache
     *
     * @param apKey
     * @param host
     * @param ignoreExpired return expired data
     * @return
     */
    DnsLookupResult get(String apKey, String host, boolean ignoreExpired);

    /**
     * Stores a result for a host under a network key.
     */
    void update(String apKey, String host, DnsLookupResult lookupResult);

    void remove(String apKey, String host);

    /**
     * Marks the entry stale rather than dropping it, as remove does.
     */
    void expire(String apKey, String host);

    /**
     * No persist action, only flush memory data to persist layer
     */
    void flush();

}
