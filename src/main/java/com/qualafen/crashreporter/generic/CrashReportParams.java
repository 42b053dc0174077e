/*
 * Holds the crash-reporting settings gathered by CrashReportParamsBuilder. The constructor copies
 * each builder value once, and the getters then read those copies. Because build runs before the
 * constructor, an object made through build carries the builder's defaults plus build's fill-ins:
 * a default callback and a possibly derived tag. After construction extraInfo is the only field
 * with a setter, and the crash header and footer are not taken from the builder at all.
 */
package com.qualafen.crashreporter.generic;

public class CrashReportParams {
    /**
     * Log output settings; through the builder the directory, name and suffix default to empty
     * strings, maxFileSize to 0 and compressLogs to true.
     */
    private String logDir;
    private String logFileName;
    private String logSuffix;
    private int maxFileSize;
    private boolean compressLogs;

    /**
     * Identity strings, empty by default through the builder, except versionCode, which starts as
     * "0", and extraInfo and signature, which start null.
     */
    private String appVersion;
    private String versionCode;
    private String deviceId;
    private String userId;
    private String sessionId;
    private String extraInfo;
    private String signature;

    private String tag;

    /**
     * Through the builder, javaTimeoutMs defaults to 2000 and javaLogCountMax to 200.
     */
    private boolean javaEnabled;
    private int javaTimeoutMs;
    private int javaLogCountMax;

    /**
     * Through the builder, nativeTimeoutMs defaults to 1000 and nativeLogCountMax to 50.
     */
    private boolean nativeEnabled;
    private int nativeTimeoutMs;
    private int nativeLogCountMax;
    @Deprecated
    private int legacyFlags;
    /**
     * dumpAllThreads defaults to true; excludedThreads defaults to null, so readers of
     * getExcludedThreads must allow for a missing array.
     */
    private boolean dumpAllThreads;
    private String[] excludedThreads;


    private boolean anrEnabled;

    /**
     * Always set to empty strings by the constructor and never read from the builder.
     */
    private String crashHeader;
    private String crashFooter;
    private boolean dumpNetwork;
    private boolean dumpMemory;
    private boolean dumpLogcat;
    /**
     * sampleConfig defaults to a JSON text with one key mapped to an empty array, and sampleSize
     * defaults to 100.
     */
    private String sampleConfig;
    private int sampleSize;

    /**
     * Host settings default to empty strings, except hostKey, which starts null.
     */
    private String hostName;
    private String hostPort;
    private String hostPath;
    private String hostToken;
    private String hostKey;

    private boolean startupEnabled;
    private boolean strictMode;
    /**
     * Defaults to 5 through the builder, unlike the 100 that BlockStackCollector uses for its own
     * depth.
     */
    private int maxStackDepth;

    @Deprecated
    private String legacyName;
    @Deprecated
    private String legacyPath;

    /**
     * Non-null when the object comes from build, which installs a DefaultCrashCallback if none was
     * set; the constructor itself does not check.
     */
    private ICrashCallback callback;

    private boolean verboseLog;
    private boolean debugEnabled;

    /**
     * Reads every value through the builder's getters, so calling this constructor directly skips
     * the fill-ins that build makes for callback and tag.
     */
    public CrashReportParams(CrashReportParamsBuilder builder) {
        this.logDir = builder.getLogDir();
        this.logFileName = builder.getLogFileName();
        this.appVersion = builder.getAppVersion();
        this.deviceId = builder.getDeviceId();
        this.userId = builder.getUserId();
        this.sessionId = builder.getSessionId();
        this.extraInfo = builder.getExtraInfo();
        this.tag = builder.getTag();
        this.versionCode = builder.getVersionCode();

        this.javaEnabled = builder.isJavaEnabled();
        this.callback = builder.getCallback();

        this.nativeEnabled = builder.isNativeEnabled();
        this.javaLogCountMax = builder.getJavaLogCountMax();
        this.nativeLogCountMax = builder.getNativeLogCountMax();
        this.anrEnabled = builder.isAnrEnabled();

        this.dumpAllThreads = builder.isDumpAllThreads();
        this.dumpNetwork = builder.isDumpNetwork();
        this.logSuffix = builder.getLogSuffix();
        this.dumpMemory = builder.isDumpMemory();
        this.dumpLogcat = builder.isDumpLogcat();

        this.crashHeader = "";
        this.crashFooter = "";

        this.signature = builder.getSignature();

        this.hostName = builder.getHostName();
        this.hostPort = builder.getHostPort();
        this.hostPath = builder.getHostPath();

        this.hostToken = builder.getHostToken();
        this.hostKey = builder.getHostKey();

        this.legacyFlags = builder.getLegacyFlags();
        this.legacyName = builder.getLegacyName();
        this.legacyPath = builder.getLegacyPath();

        this.maxFileSize = builder.getMaxFileSize();
        this.compressLogs = builder.isCompressLogs();

        this.javaTimeoutMs = builder.getJavaTimeoutMs();
        this.nativeTimeoutMs = builder.getNativeTimeoutMs();

        this.sampleSize = builder.getSampleSize();
        this.sampleConfig = builder.getSampleConfig();

        this.startupEnabled = builder.isStartupEnabled();
        this.verboseLog = builder.isVerboseLog();
        this.strictMode = builder.isStrictMode();
        this.maxStackDepth = builder.getMaxStackDepth();
        this.excludedThreads = builder.getExcludedThreads();
        this.debugEnabled = builder.isDebugEnabled();
    }

    public boolean isDumpLogcat() {
        return dumpLogcat;
    }

    public boolean isVerboseLog() {
        return verboseLog;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * The only setter, so extraInfo is the only value that can differ from the builder after
     * construction.
     */
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getLogDir() {
        return logDir;
    }

    public String getLogFileName() {
        return logFileName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getTag() {
        return tag;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public int getJavaLogCountMax() {
        return javaLogCountMax;
    }

    public int getNativeLogCountMax() {
        return nativeLogCountMax;
    }

    public ICrashCallback getCallback() {
        return callback;
    }

    public String getSignature() {
        return signature;
    }

    public String getCrashHeader() {
        return crashHeader;
    }

    public String getCrashFooter() {
        return crashFooter;
    }

    public boolean isDumpAllThreads() {
        return dumpAllThreads;
    }

    public boolean isDumpNetwork() {
        return dumpNetwork;
    }

    public String getLogSuffix() {
        return logSuffix;
    }

    public boolean isDumpMemory() {
        return dumpMemory;
    }

    public String getHostName() {
        return hostName;
    }

    public String getHostPort() {
        return hostPort;
    }

    public String getHostPath() {
        return hostPath;
    }

    public String getHostToken() {
        return hostToken;
    }

    public int getMaxFileSize() {
        return maxFileSize;
    }

    public boolean isCompressLogs() {
        return compressLogs;
    }

    public int getJavaTimeoutMs() {
        return javaTimeoutMs;
    }

    public int getNativeTimeoutMs() {
        return nativeTimeoutMs;
    }

    public String getSampleConfig() {
        return sampleConfig;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    public boolean isStrictMode() {
        return strictMode;
    }

    public int getMaxStackDepth() {
        return maxStackDepth;
    }

    /**
     * May return null, which is the builder's default.
     */
    public String[] getExcludedThreads() {
        return excludedThreads;
    }

    public boolean isStartupEnabled() {
        return startupEnabled;
    }
}
