/*
 * A read-only HTTP call record: the class declares getters but no setters. Apart from the three
 * plugin strings, which start as "", every field keeps Java's default: null for Strings and 0 for
 * numbers. Its device fields come from BaseModel's constructor, so each record captures network
 * status and memory at the moment it is created.
 */
package com.velreren.qyapm.agent.android.model;

/**
 * One HTTP call as the network listener measured it (protocol, address, timings, sizes, result).
 * The network listener that fills these records is not in this build, so they read their defaults.
 */
public class HttpModel extends BaseModel {

    /**
     * Only these three fields have initializers, so their getters return "" where the other String
     * getters return null.
     */
    private String mainPlugin = "";
    private String pluginName = "";
    private String pluginVersion = "";
    private String proto;
    private String protov;
    private String host;
    /**
     * port and errno are ints that read 0 when unset, while httpCode is a String that reads null.
     */
    private int port;
    private String path;
    private String query;
    private int errno;
    private String errmsg;
    private String serverIp;
    private String method;
    private String compressType;
    /**
     * Each phase time is a long that defaults to 0, so an unmeasured phase cannot be told from a
     * zero-length one.
     */
    private long queueTm;
    private long dnsTm;
    private long tcpTm;
    private long tslTm;
    private long sendRequestTm;
    private long waitResponseTm;
    private long receiveResponseTm;
    private String connection;
    private String httpCode;
    private long requestLen;
    private long responseLen;
    private long startTp;
    /**
     * totalTm is stored on its own rather than derived from the phase times, so nothing here keeps
     * it equal to their sum.
     */
    private long totalTm;
    private int fixedSample;
    private String apptt;
    private String extraJson;

    public String getMainPlugin() {
        return mainPlugin;
    }

    public String getPluginName() {
        return pluginName;
    }

    public String getPluginVersion() {
        return pluginVersion;
    }

    public String getProto() {
        return proto;
    }

    public String getProtov() {
        return protov;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getPath() {
        return path;
    }

    public String getQuery() {
        return query;
    }

    public int getErrno() {
        return errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public String getServerIp() {
        return serverIp;
    }

    public String getMethod() {
        return method;
    }

    public String getCompressType() {
        return compressType;
    }

    public long getQueueTm() {
        return queueTm;
    }

    public long getDnsTm() {
        return dnsTm;
    }

    public long getTcpTm() {
        return tcpTm;
    }

    public long getTslTm() {
        return tslTm;
    }

    public long getSendRequestTm() {
        return sendRequestTm;
    }

    public long getWaitResponseTm() {
        return waitResponseTm;
    }

    public long getReceiveResponseTm() {
        return receiveResponseTm;
    }

    public String getConnection() {
        return connection;
    }

    public String getHttpCode() {
        return httpCode;
    }

    public long getRequestLen() {
        return requestLen;
    }

    public long getResponseLen() {
        return responseLen;
    }

    public long getStartTp() {
        return startTp;
    }

    public long getTotalTm() {
        return totalTm;
    }

    public int getFixedSample() {
        return fixedSample;
    }

    public String getApptt() {
        return apptt;
    }

    public String getExtraJson() {
        return extraJson;
    }
}
