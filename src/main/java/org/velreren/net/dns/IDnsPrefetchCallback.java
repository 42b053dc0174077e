/*
 * Reports one prefetch outcome per host: the result on success, the host alone on failure.
 */
package org.velreren.net.dns;

import e.a.DnsLookupResult;

public interface IDnsPrefetchCallback {

    void onDnsPrefetchSuccess(String host, DnsLookupResult dnsLookupResult);

    void onDnsPrefetchFail(String host);
}
