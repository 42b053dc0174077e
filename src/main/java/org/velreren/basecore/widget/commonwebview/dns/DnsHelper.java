package org.velreren.basecore.widget.commonwebview.dns;

import java.util.HashMap;
import java.util.Map;

/**
 * Addresses of hosts as an HTTP-DNS lookup gave them. No HTTP-DNS service is reached by this app:
 * the map stays empty and hosts resolve through the system.
 */
public class DnsHelper {
    private static DnsHelper instance;
    private final Map<String, String> ips = new HashMap<>();

    public static synchronized DnsHelper getInstance() {
        if (instance == null) {
            instance = new DnsHelper();
        }
        return instance;
    }

    public String getIp(String host) {
        return host == null ? null : ips.get(host);
    }
}
