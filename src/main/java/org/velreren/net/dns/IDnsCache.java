/*
 * Looks up a cached DnsLookupResult for a host without any network key.
 */
package org.velreren.net.dns;

import e.a.DnsLookupResult;

public interface IDnsCache {

    public DnsLookupResult get(String host);
}
