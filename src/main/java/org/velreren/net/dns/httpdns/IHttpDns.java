/*
 * Extends IDns with a batch lookup that returns each host's addresses by name, and with an integer
 * DNS type tag.
 */
package org.velreren.net.dns.httpdns;

import e.a.IDns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

/**
 * http dns
 */

public interface IHttpDns extends IDns{
    Map<String, List<InetAddress>> qyLookup(List<String> hostList) throws
            UnknownHostException;

    int getDnsType();
}
