/*
 * Resolves a single host, a batch of hosts, or one host as a QyAddress by passing each request to
 * a single DnsResolver built from fixed entrance, server-host and biz-code values. Any IOException
 * from the resolver is rethrown as an UnknownHostException that carries it as the cause, so
 * callers see only the IDns failure type.
 */
package org.velreren.net.dns.httpdns;

import e.a.QyAddress;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import org.velreren.net.httpengine.impl.DnsResolver;

public class DefaultHttpDns implements IHttpDns {

    public static final String HTTP_DNS_ENTRANCE_IP = "203.0.113.140";
    public static final String HTTP_DNS_SERVER_HOST = "httpdns.example";
    public static final String HTTP_DNS_BIZ_CODE = "gphone_baseline";
    /**
     * One resolver per instance, shared by all three lookup methods.
     */
    private DnsResolver dnsResolver = new DnsResolver(HTTP_DNS_ENTRANCE_IP, HTTP_DNS_SERVER_HOST, HTTP_DNS_BIZ_CODE, 0);
    @Override
    public Map<String, List<InetAddress>> qyLookup(List<String> hostList) throws UnknownHostException {
        try {
            return dnsResolver.getMultiDomainIpList(hostList);
        } catch (IOException e) {
            // The new exception has no message, so the resolver's error survives only through
            // initCause.
            UnknownHostException unknownHostException = new UnknownHostException();
            unknownHostException.initCause(e);
            throw unknownHostException;
        }
    }

    @Override
    public QyAddress qyLookup(String host) throws UnknownHostException {
        try {
            return dnsResolver.getDomainQYInetAddressList(host);
        } catch (IOException e) {
            UnknownHostException unknownHostException = new UnknownHostException();
            unknownHostException.initCause(e);
            throw unknownHostException;
        }
    }

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        try {
            return dnsResolver.getDomainIpList(host);
        } catch (IOException e) {
            UnknownHostException unknownHostException = new UnknownHostException();
            unknownHostException.initCause(e);
            throw unknownHostException;
        }
    }

    @Override
    public int getDnsType() {
        // HttpDnsFetcher stamps this value onto each QyAddress it builds from batch results.
        return 2;
    }
}
