/*
 * Gathers crash-reporting settings in fields that have initial defaults. Each setter returns this,
 * so calls can be chained, and build hands the builder itself to the CrashReportParams
 * constructor. Before that, build fills two gaps and stores the results back in this builder: a
 * missing callback becomes a DefaultCrashCallback, and an empty tag is replaced by
 * Utility.getDefaultTag(context) when a context is present. A later build on the same builder
 * therefore reuses that callback and tag.
 */
package com.qualafen.crashreporter.generic;

import android.content.Context;
import android.text.TextUtils;

import com.qualafen.crashreporter.utils.Utility;

public class CrashReportParamsBuilder {
    /**
     * Strings default to empty rather than null, so getters return "" unless a setter was given
     * null; extraInfo, signature, hostKey and the deprecated name and path start null.
     */
    private String logDir = "";
    private String logFileName = "";
    private String appVersion = "";
    private String deviceId = "";
    private String userId = "";
    private String sessionId = "";
    private String extraInfo = null;
    private String tag = "";
    /**
     * versionCode starts as the text "0", not as an empty string.
     */
    private String versionCode = "0";
    private boolean javaEnabled = false;
    private boolean nativeEnabled = false;
    /**
     * Default caps are 200 and 50; the setters store any int without a range check.
     */
    private int javaLogCountMax = 200;
    private int nativeLogCountMax = 50;
    /**
     * Left null until build, which substitutes a DefaultCrashCallback.
     */
    private ICrashCallback callback;
    private boolean anrEnabled = false;
    private boolean dumpAllThreads = true;
    private boolean dumpNetwork = false;
    private String logSuffix = "";
    private boolean dumpMemory = true;
    private boolean dumpLogcat = false;
    /**
     * Read only by build to derive a tag; while it is null, an empty tag stays empty.
     */
    private Context context;
    /**
     * Has no initializer, so it starts at 0.
     */
    private int maxFileSize;
    private boolean compressLogs = true;
    /**
     * Defaults are 2000 and 1000; the setters store any value without a check.
     */
    private int javaTimeoutMs = 2000;
    private int nativeTimeoutMs = 1000;
    /**
     * The default sample config is a JSON text with one key mapped to an empty array.
     */
    private String sampleConfig = "{\"qyid\": []}";
    private int sampleSize = 100;
    private String signature;
    private boolean startupEnabled = false;
    private String hostName = "";
    private String hostPort = "";
    private String hostPath = "";
    private String hostToken = "";
    private String hostKey;
    private boolean strictMode = false;
    /**
     * Default depth is 5; setMaxStackDepth stores any value, including 0 or negative numbers.
     */
    private int maxStackDepth = 5;
    private String[] excludedThreads = null;
    @Deprecated
    private int legacyFlags;
    @Deprecated
    private String legacyName;
    @Deprecated
    private String legacyPath;
    private boolean verboseLog = false;
    private boolean debugEnabled = false;

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public boolean isStrictMode() {
        return strictMode;
    }

    /**
     * Like every setter here, stores the value as given and returns this for chaining.
     */
    public CrashReportParamsBuilder setStrictMode(boolean strictMode) {
        this.strictMode = strictMode;
        return this;
    }

    public int getMaxStackDepth() {
        return maxStackDepth;
    }

    public CrashReportParamsBuilder setMaxStackDepth(int maxStackDepth) {
        this.maxStackDepth = maxStackDepth;
        return this;
    }

    public String[] getExcludedThreads() {
        return excludedThreads;
    }

    /**
     * Stores the caller's array itself, not a copy, so later edits the caller makes to that array
     * show through getExcludedThreads.
     */
    public CrashReportParamsBuilder setExcludedThreads(String[] excludedThreads) {
        this.excludedThreads = excludedThreads;
        return this;
    }

    public boolean isVerboseLog() {
        return verboseLog;
    }

    public CrashReportParamsBuilder setVerboseLog(boolean verboseLog) {
        this.verboseLog = verboseLog;
        return this;
    }

    public boolean isJavaEnabled() {
        return javaEnabled;
    }


    public boolean isAnrEnabled() {
        return anrEnabled;
    }

    public CrashReportParamsBuilder setAnrEnabled(boolean anrEnabled) {
        this.anrEnabled = anrEnabled;
        return this;
    }


    public boolean isNativeEnabled() {
        return nativeEnabled;
    }

    public String getLogDir() {
        return logDir;
    }

    /**
     * Accepts null or empty; unlike the tag, no later step replaces it.
     */
    public CrashReportParamsBuilder setLogDir(String logDir) {
        this.logDir = logDir;
        return this;
    }

    public String getLogFileName() {
        return logFileName;
    }

    public CrashReportParamsBuilder setLogFileName(String logFileName) {
        this.logFileName = logFileName;
        return this;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public CrashReportParamsBuilder setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public CrashReportParamsBuilder setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getTag() {
        return tag;
    }

    public CrashReportParamsBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public String getSignature() {
        return signature;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public ICrashCallback getCallback() {
        return callback;
    }

    public int getJavaLogCountMax() {
        return javaLogCountMax;
    }

    public CrashReportParamsBuilder setJavaLogCountMax(int javaLogCountMax) {
        this.javaLogCountMax = javaLogCountMax;
        return this;
    }


    public boolean isDumpAllThreads() {
        return dumpAllThreads;
    }

    public CrashReportParamsBuilder setDumpAllThreads(boolean dumpAllThreads) {
        this.dumpAllThreads = dumpAllThreads;
        return this;
    }

    public boolean isDumpNetwork() {
        return dumpNetwork;
    }

    public String getHostToken() {
        return hostToken;
    }

    public CrashReportParamsBuilder setHostToken(String hostToken) {
        this.hostToken = hostToken;
        return this;
    }

    public String getLogSuffix() {
        return logSuffix;
    }


    public boolean isDumpMemory() {
        return dumpMemory;
    }

    public boolean isDumpLogcat() {
        return dumpLogcat;
    }

    public CrashReportParamsBuilder setDumpMemory(boolean dumpMemory) {
        this.dumpMemory = dumpMemory;
        return this;
    }

    public CrashReportParamsBuilder setDumpLogcat(boolean dumpLogcat) {
        this.dumpLogcat = dumpLogcat;
        return this;
    }

    public int getNativeLogCountMax() {
        return nativeLogCountMax;
    }

    public CrashReportParamsBuilder setNativeLogCountMax(int nativeLogCountMax) {
        this.nativeLogCountMax = nativeLogCountMax;
        return this;
    }

    public String getHostKey() {
        return hostKey;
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

    @Deprecated
    public int getLegacyFlags() {
        return legacyFlags;
    }

    public int getMaxFileSize() {
        return maxFileSize;
    }

    public CrashReportParamsBuilder setMaxFileSize(int maxFileSize) {
        this.maxFileSize = maxFileSize;
        return this;
    }

    @Deprecated
    public String getLegacyName() {
        return legacyName;
    }

    @Deprecated
    public String getLegacyPath() {
        return legacyPath;
    }


    public boolean isCompressLogs() {
        return compressLogs;
    }

    public CrashReportParamsBuilder setCompressLogs(boolean compressLogs) {
        this.compressLogs = compressLogs;
        return this;
    }

    public int getJavaTimeoutMs() {
        return javaTimeoutMs;
    }

    public CrashReportParamsBuilder setJavaTimeoutMs(int javaTimeoutMs) {
        this.javaTimeoutMs = javaTimeoutMs;
        return this;
    }

    public int getNativeTimeoutMs() {
        return nativeTimeoutMs;
    }

    public CrashReportParamsBuilder setNativeTimeoutMs(int nativeTimeoutMs) {
        this.nativeTimeoutMs = nativeTimeoutMs;
        return this;
    }

    public String getSampleConfig() {
        return sampleConfig;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    public CrashReportParamsBuilder setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
        return this;
    }

    public boolean isStartupEnabled() {
        return startupEnabled;
    }

    public CrashReportParams build() {
        // A callback set earlier is kept; only null is replaced.
        if (null == callback) {
            callback = new DefaultCrashCallback();
        }
        // TextUtils.isEmpty treats null and "" alike, so setTag(null) also triggers derivation;
        // with no context the tag stays as it was.
        if (TextUtils.isEmpty(tag)) {
            if (context != null) {
                tag = Utility.getDefaultTag(context);
            }
        }
        // Passes this builder, not a snapshot, so the params constructor reads the values as they
        // stand at this moment.
        return new CrashReportParams(this);
    }
}
