/*
 * Resolves hosts through OkHttp's system resolver. qyLookup returns the same address list wrapped
 * in a DnsLookupResult whose type is set to 1.
 */
package org.velreren.net.dns;

import e.a.DnsResolver;
import e.a.DnsLookupResult;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

public class DefaultDns implements DnsResolver {

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        return Dns.SYSTEM.lookup(host);
    }

    @Override
    public DnsLookupResult qyLookup(String host) throws UnknownHostException {
        List<InetAddress> list = lookup(host);
        return new DnsLookupResult(list, 1);
    }

}
