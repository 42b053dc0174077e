/*
 * Holds one call's collected timings, sizes and response details, plus up to ten child records for
 * separate indexes. QYEventListener writes the public fields directly; select then reduces the
 * root and its children to the record that stands for the call, either the root with the winner's
 * connection fields copied in or the winning child itself. Fields start at 0, null or empty
 * strings, and 0 timestamps are read as unset.
 */
package org.velreren.net.httpengine.eventlistener;

import java.io.IOException;

import okhttp3.complex.ComplexIndexHelper;

import org.json.JSONArray;

public class StatisticsEntity {
    /**
     * When true, select throws if a record in a child-using mode has no children, instead of
     * returning itself.
     */
    public static boolean DEBUG;

    public String traceId;
    /**
     * Indexed by the listener's index minus one; slots stay null until select in the listener
     * fills them.
     */
    public StatisticsEntity[] complex = new StatisticsEntity[10];

    public String url = null;

    public long complexStartTime = 0;
    public long callStartTime = 0;
    public long dnsStartTime = 0;
    public long dnsEndTime = 0;
    public long connectStartTime = 0;
    public long secureConnectStartTime = 0;
    public long secureConnectEndTime = 0;
    public long connectEndTime = 0;
    public long requestHeaderStartTime = 0;
    public long requestHeaderEndTime = 0;
    public long requestBodyStartTime = 0;
    public long requestBodyEndTime = 0;
    public long responseHeaderStartTime = 0;
    public long responseHeaderEndTime = 0;
    public long responseBodyStartTime = 0;
    public long responseBodyEndTime = 0;
    public long callEndTime = 0;

    /**
     * One-based; 0 means no winner was reported, and select then uses the first non-null child.
     */
    public int complexWinnerIndex = 0;
    public int complexType = 0;

    public long complexWaitDuration = 0;
    public long callDuration = 0;
    public long dnsDuration = 0;
    public long connectDuration = 0;
    public long secureConnectDuration = 0;
    public long requestHeaderDuration = 0;
    public long requestBodyDuration = 0;
    public long requestBodyLength = 0;
    public long requestHeaderLength = 0;
    public long responseHeaderDuration = 0;
    public long responseBodyDuration = 0;
    public long responseBodyLength = 0;
    public long responseHeaderLength = 0;

    public String host = null;
    public String path = null;
    public String queryParam = null;
    public String method = "";
    public String scheme = "";
    public String protocol = "";
    public String serverIP = "";
    public int respCode = 0;

    public IOException exception = null;

    // 响应结束-请求结束
    public long networkLatency = 0;
    public String respComp = "";
    public String connAlive = "";
    public String tlsVersion = "";
    public JSONArray followUpInfo = null;
    public int errno = 0;
    public static final StatisticsEntity EMPTY_STATIC_ENTITY = new StatisticsEntity();

    public int dnsType = 0;
    public int streamNum = 0;
    public int networkType = 0;

    public MoreStatisticsInfoEntity moreStatisticsInfoEntity = null;

    /**
     * Returns the root itself in the none and invalid modes. Otherwise the winner is
     * complex[complexWinnerIndex - 1], e.g. winner 2 reads complex[1], or the first non-null slot
     * when no winner is set.
     */
    public StatisticsEntity select() {
        if (complexType == ComplexIndexHelper.COMPLEX_MODE_NONE || complexType == ComplexIndexHelper.COMPLEX_MODE_INVALID) {
            return this;
        }
        StatisticsEntity entity = null;

        if (complexWinnerIndex <= 0) {
            for (StatisticsEntity entityTmp : complex) {
                if (entityTmp != null) {
                    entity = entityTmp;
                    break;
                }
            }
        } else {
            entity = complex[complexWinnerIndex - 1];
        }
        if (entity != null) {
            // In connection mode the winner's connect, TLS, address and protocol fields overwrite
            // the root's, while dnsType and errno only fill root values that are still unset, so
            // an error already on the root is kept.
            if (complexType == ComplexIndexHelper.COMPLEX_MODE_CONNECTION) {
                if (dnsType <= 0) {
                    dnsType = entity.dnsType;
                }
                if (errno == 0) {
                    errno = entity.errno;
                }
                complexType = entity.complexType;
                complexStartTime = entity.complexStartTime;
                complexWaitDuration = entity.complexWaitDuration;
                connectStartTime = entity.connectStartTime;
                connectEndTime = entity.connectEndTime;
                connectDuration = entity.connectDuration;
                secureConnectStartTime = entity.secureConnectStartTime;
                secureConnectEndTime = entity.secureConnectEndTime;
                secureConnectDuration = entity.secureConnectDuration;
                tlsVersion = entity.tlsVersion;
                serverIP = entity.serverIP;
                protocol = entity.protocol;
            } else if (complexType == ComplexIndexHelper.COMPLEX_MODE_REQUEST) {
                // In request mode the child itself is the result, carrying the winner index, and
                // the root is left unchanged.
                entity.complexWinnerIndex = complexWinnerIndex;
                return entity;
            }
        } else {
            if (DEBUG) {
                throw new IllegalStateException("complex mode no StatisticsEntity");
            } else {
                return this;
            }
        }
        return this;
    }

    @Override
    public String toString() {
        // Builds a multi-line summary; durations come from elapsedRealtime differences and so are
        // in milliseconds.
        StringBuilder builder = new StringBuilder();
        builder.append("\n").append("url = ").append(url);
        builder.append("\n").append("    ").append("server ip = ").append(serverIP);
        builder.append("\n").append("    ").append("ip type = ").append(dnsType);
        builder.append("\n").append("    ").append("net type = ").append(networkType);
        builder.append("\n").append("    ").append("resp code = ").append(respCode);
        builder.append("\n").append("    ").append("protocol = ").append(protocol);
        builder.append("\n").append("    ").append("tls = ").append(tlsVersion);
        builder.append("\n").append("    ").append("response body length = ").append(responseBodyLength);
        builder.append("\n").append("    ").append("call duration = ").append(callDuration);
        builder.append("\n").append("    ").append("dns duration = ").append(dnsDuration);
        builder.append("\n").append("    ").append("connect duration = ").append(connectDuration);
        builder.append("\n").append("    ").append("secure connect duration = ").append(secureConnectDuration);
        builder.append("\n").append("    ").append("request header duration = ").append(requestHeaderDuration);
        builder.append("\n").append("    ").append("request body duration = ").append(requestBodyDuration);
        builder.append("\n").append("    ").append("response header duration = ").append(responseHeaderDuration);
        builder.append("\n").append("    ").append("response body duration = ").append(responseBodyDuration);
        builder.append("\n");

        return builder.toString();
    }
}
