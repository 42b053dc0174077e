/*
 * Holds the state of one plugin download and carries it between components through Parcel or Java
 * serialization. That state covers the source and resolved URLs, save location, byte counters,
 * status and error data, plus a nested config of queue, retry, network and verification options.
 * Objects come either from Builder, whose setters fill private copies that build() hands to the
 * private constructor, or from the no-arg constructor followed by direct field writes. The Parcel
 * constructor and writeToParcel must keep one field order. getErrorCode turns the textual
 * errorCode into an int, falling back to reason, and equality and hashing depend on downloadUrl
 * alone.
 */
package org.velreren.video.module.plugincenter.exbean.download;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/**
 * PluginDownloadObject 插件下载对象
 */
public class PluginDownloadObject implements Parcelable, Serializable {
    /**
     * Typed as plain Serializable, so any serializable object fits, including TinyOnlineInstance.
     * toJSON records only its toString() text.
     */
    public Serializable onlineInstance;        // --插件实例信息
    public String originalUrl;            // --原下载地址
    public String downloadUrl;            // --真实下载地址
    public String downloadPath;            // --下载缓存目录地址
    public String fileName;                // --文件名称
    public PluginDownloadConfig pluginDownloadConfig; // --额外配置

    /**
     * The 0 and -1 defaults hold only for objects from the no-arg constructor. The Builder path
     * copies the builder's own fields, which start at 0, so currentStatus is 0 there unless
     * currentStatus() is called.
     */
    public long totalSizeBytes = 0L;            // --总大小（字节）
    public long downloadedBytes = 0L;        // --已下载大小（字节）
    public int currentStatus = -1;            // --当前下载状态
    public String errorCode;                 // --错误码（总错误码）

    public String statistics;               // --统计相关
    /**
     * Numeric fallback code. getErrorCode returns it when errorCode is empty or not numeric, and
     * getErrorReason prints it as text.
     */
    public int reason;
    public boolean isPatch;

    private PluginDownloadObject(Builder builder) {
        onlineInstance = builder.onlineInstance;
        originalUrl = builder.originalUrl;
        downloadUrl = builder.downloadUrl;
        downloadPath = builder.savePath;
        fileName = builder.fileName;
        pluginDownloadConfig = builder.pluginDownloadConfig;

        totalSizeBytes = builder.totalSizeBytes;
        downloadedBytes = builder.downloadedBytes;
        currentStatus = builder.currentStatus;
        errorCode = builder.errorCode;
        statistics = builder.statistics;
        reason = builder.reason;
        isPatch = builder.isPatch;

        // A reason of 0 is derived from errorCode. getErrorCode falls back to reason, which is 0
        // here, so an empty or non-numeric errorCode leaves it at 0. For example, errorCode
        // "3#1005" sets reason to 1005.
        if (reason == 0) {
            reason = getErrorCode();
        }
    }

    public PluginDownloadObject() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A change of order on only one
     * side shifts every later field. isPatch arrives as an int, and any positive value means true.
     */
    protected PluginDownloadObject(Parcel in) {
        onlineInstance = in.readSerializable();
        originalUrl = in.readString();
        downloadUrl = in.readString();
        downloadPath = in.readString();
        fileName = in.readString();
        // This cast holds because writeToParcel stores pluginDownloadConfig with
        // writeSerializable. A different write type would break it.
        pluginDownloadConfig = (PluginDownloadConfig) in.readSerializable();

        totalSizeBytes = in.readLong();
        downloadedBytes = in.readLong();
        currentStatus = in.readInt();
        errorCode = in.readString();
        statistics = in.readString();
        reason = in.readInt();
        isPatch = in.readInt() > 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(onlineInstance);
        dest.writeString(originalUrl);
        dest.writeString(downloadUrl);
        dest.writeString(downloadPath);
        dest.writeString(fileName);
        dest.writeSerializable(pluginDownloadConfig);

        dest.writeLong(totalSizeBytes);
        dest.writeLong(downloadedBytes);
        dest.writeInt(currentStatus);
        dest.writeString(errorCode);
        dest.writeString(statistics);
        dest.writeInt(reason);
        dest.writeInt(isPatch ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PluginDownloadObject> CREATOR = new Creator<PluginDownloadObject>() {
        @Override
        public PluginDownloadObject createFromParcel(Parcel in) {
            return new PluginDownloadObject(in);
        }

        @Override
        public PluginDownloadObject[] newArray(int size) {
            return new PluginDownloadObject[size];
        }
    };

    /**
     * Picks the number out of errorCode. A '#' is checked before a '-', and the second piece is
     * used when there are at least two. Traces: "E#2001#x" gives 2001. "5#" splits to ["5"],
     * because trailing empty pieces are dropped, so it gives 5. "-7" splits to ["", "7"] and gives
     * 7, not -7. "abc" fails to parse and gives reason.
     */
    public int getErrorCode() {
        if (TextUtils.isEmpty(errorCode)) {
            return reason;
        }
        String temp;
        if (errorCode.contains("#")) {
            String[] strings = errorCode.split("#");
            temp = strings.length >= 2 ? strings[1] : strings[0];
        } else if (errorCode.contains("-")) {
            String[] strings = errorCode.split("-");
            temp = strings.length >= 2 ? strings[1] : strings[0];
        } else {
            temp = errorCode;
        }
        // A non-numeric piece is not thrown to the caller. It yields reason, which for an object
        // from build() may itself be 0.
        try {
            return Integer.parseInt(temp);
        } catch (NumberFormatException e) {
            return reason;
        }
    }

    /**
     * Prefers the raw errorCode text, keeping any '#' or '-' parts. Only when it is empty does
     * this fall back to reason as decimal text.
     */
    public String getErrorReason() {
        if (TextUtils.isEmpty(errorCode)) {
            return String.valueOf(reason);
        } else {
            return errorCode;
        }
    }

    @Override
    public String toString() {
        return toJSON().toString();
    }

    /**
     * The JSON form omits statistics and nests pluginDownloadConfig as its own object. A
     * JSONException yields an empty object instead of propagating, so toString never throws for
     * that reason.
     */
    public JSONObject toJSON() {
        try {
            JSONObject json = new JSONObject();
            if (onlineInstance != null) {
                json.put("onlineInstance", onlineInstance.toString());
            }
            json.put("originalUrl", originalUrl)
                .put("downloadUrl", downloadUrl)
                .put("downloadPath", downloadPath)
                .put("fileName", fileName);
            if (pluginDownloadConfig != null) {
                json.put("pluginDownloadConfig", pluginDownloadConfig.toJSON());
            }
            json.put("totalSizeBytes", totalSizeBytes)
                .put("downloadedBytes", downloadedBytes)
                .put("currentStatus", currentStatus)
                .put("errorCode", errorCode)
                .put("reason", reason)
                .put("isPatch", isPatch);
            return json;
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PluginDownloadObject that = (PluginDownloadObject) o;
        // Two objects are equal when their downloadUrl matches, even if progress, status or path
        // differ. TextUtils.equals also treats two null URLs as equal.
        return TextUtils.equals(downloadUrl, that.downloadUrl);
    }

    @Override
    public int hashCode() {
        // This matches equals by hashing only downloadUrl, with a null URL hashing to 0, so hashed
        // collections keep one entry per URL.
        return downloadUrl != null ? downloadUrl.hashCode() : 0;
    }

    /**
     * Serializable only, not Parcelable. The outer class moves it through a Parcel with
     * writeSerializable. Defaults are: priority 0, maxRetryTimes -1, resume on, mobile network
     * off, no queue jumping, not manual, no verification.
     */
    public static class PluginDownloadConfig implements Serializable {
        public int priority = 0;                // --下载优先级
        public int maxRetryTimes = -1;         // --最大重试次数
        public boolean needResume = true;        // --是否需要断点续传
        public boolean allowedInMobile = false;    // --移动网络下是否允许下载
        public boolean supportJumpQueue = false;    // --是否支持插队
        public boolean isManual = false;            // --是否手动触发
        public boolean needVerify = false;            // 是否需要验签
        public int verifyWay;        // 校验方式
        public String verifyKey;        // 校验值

        @Override
        public String toString() {
            return toJSON().toString();
        }

        /**
         * verifyKey is left out of the JSON form, and every other field is written.
         */
        public JSONObject toJSON() {
            try {
                JSONObject json = new JSONObject();
                json.put("priority", priority)
                    .put("maxRetryTimes", maxRetryTimes)
                    .put("needResume", needResume)
                    .put("allowedInMobile", allowedInMobile)
                    .put("supportJumpQueue", supportJumpQueue)
                    .put("isManual", isManual)
                    .put("needVerify", needVerify)
                    .put("verifyWay", verifyWay);
                return json;
            } catch (JSONException e) {
                return new JSONObject();
            }
        }
    }

    /**
     * A compact copy of five OnLineInstance fields that can cross a Parcel or be serialized.
     */
    public static class TinyOnlineInstance implements Parcelable, Serializable {
        public String pluginId;    // --插件ID
        public String pluginPkg;    // --插件包名
        public String pluginVersion;    // --插件版本
        public String pluginGrayVersion;    // --插件灰度版本
        public long pluginTotalSize;    //插件大小

        /**
         * This reads onLineInstance's fields directly, so a null argument throws
         * NullPointerException.
         */
        public TinyOnlineInstance(OnLineInstance onLineInstance) {
            pluginId = onLineInstance.id;
            pluginPkg = onLineInstance.packageName;
            pluginVersion = onLineInstance.plugin_ver;
            pluginGrayVersion = onLineInstance.plugin_gray_ver;
            pluginTotalSize = onLineInstance.pluginTotalSize;
        }

        /**
         * This follows the same order as writeToParcel: four strings, then the size as a long.
         */
        TinyOnlineInstance(Parcel in) {
            pluginId = in.readString();
            pluginPkg = in.readString();
            pluginVersion = in.readString();
            pluginGrayVersion = in.readString();
            pluginTotalSize = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(pluginId);
            dest.writeString(pluginPkg);
            dest.writeString(pluginVersion);
            dest.writeString(pluginGrayVersion);
            dest.writeLong(pluginTotalSize);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return toJSON().toString();
        }

        public static final Creator<TinyOnlineInstance> CREATOR = new Creator<TinyOnlineInstance>() {
            @Override
            public TinyOnlineInstance createFromParcel(Parcel in) {
                return new TinyOnlineInstance(in);
            }

            @Override
            public TinyOnlineInstance[] newArray(int size) {
                return new TinyOnlineInstance[size];
            }
        };

        /**
         * The JSON keys pluginVer and pluginGrayVer differ from the field names, and
         * pluginTotalSize is not written.
         */
        public JSONObject toJSON() {
            try {
                JSONObject json = new JSONObject();
                json.put("pluginId", pluginId)
                    .put("pluginPkg", pluginPkg)
                    .put("pluginVer", pluginVersion)
                    .put("pluginGrayVer", pluginGrayVersion);
                return json;
            } catch (JSONException e) {
                return new JSONObject();
            }
        }
    }

    public static final class Builder {
        private Serializable onlineInstance;    // --插件实例信息
        private String originalUrl;            // --原下载地址
        private String downloadUrl;            // --真实下载地址
        /**
         * Copied into the outer object's downloadPath field.
         */
        private String savePath;            // --下载缓存目录地址
        private String fileName;                // --文件名称
        private PluginDownloadConfig pluginDownloadConfig; // --额外配置

        private long totalSizeBytes;            // --总大小（字节）
        private long downloadedBytes;            // --已下载大小（字节）
        private int currentStatus;                // --当前下载状态
        private String errorCode;                // --错误码（总错误码）
        private String statistics;              // --统计相关
        private int reason;
        private boolean isPatch;

        /**
         * The config is created here and never replaced, so the config setters below always find
         * it non-null. build() passes this same instance by reference, so every object built from
         * one Builder shares one config. Config setters called after build() also change the
         * objects already built.
         */
        public Builder() {
            pluginDownloadConfig = new PluginDownloadConfig();
        }

        public Builder onLineInstance(Serializable val) {
            onlineInstance = val;
            return this;
        }

        public Builder originalUrl(String val) {
            originalUrl = val;
            return this;
        }

        public Builder downloadUrl(String val) {
            downloadUrl = val;
            return this;
        }

        public Builder savePath(String val) {
            savePath = val;
            return this;
        }

        public Builder fileName(String val) {
            fileName = val;
            return this;
        }

        public Builder totalSizeBytes(long val) {
            totalSizeBytes = val;
            return this;
        }

        public Builder downloadedBytes(long val) {
            downloadedBytes = val;
            return this;
        }

        public Builder currentStatus(int val) {
            currentStatus = val;
            return this;
        }

        public Builder statistics(String val) {
            statistics = val;
            return this;
        }

        public Builder errorCode(String val) {
            errorCode = val;
            return this;
        }

        public Builder reason(int val) {
            reason = val;
            return this;
        }

        public Builder isPatch(boolean val) {
            isPatch = val;
            return this;
        }

        /**
         * Config setters write straight into the shared PluginDownloadConfig rather than into
         * builder fields.
         */
        public Builder priority(int val) {
            if (pluginDownloadConfig != null) {
                pluginDownloadConfig.priority = val;
            }
            return this;
        }

        public Builder maxRetryTimes(int val) {
            if (pluginDownloadConfig != null) {
                pluginDownloadConfig.maxRetryTimes = val;
            }
            return this;
        }

        public Builder needResume(boolean val) {
            if (pluginDownloadConfig != null) {
                pluginDownloadConfig.needResume = val;
            }
            return this;
        }

        public Builder allowedInMobile(boolean val) {
            if (pluginDownloadConfig != null) {
                pluginDownloadConfig.allowedInMobile = val;
            }
            return this;
        }

        public Builder supportJumpQueue(boolean val) {
            if (pluginDownloadConfig != null) {
                pluginDownloadConfig.supportJumpQueue = val;
            }
            return this;
        }

        public Builder isManual(boolean val) {
            if (pluginDownloadConfig != null) {
                pluginDownloadConfig.isManual = val;
            }
            return this;
        }

        public Builder needVerify(boolean val) {
            if (pluginDownloadConfig != null) {
                pluginDownloadConfig.needVerify = val;
            }
            return this;
        }

        public Builder verifyWay(int val) {
            if (pluginDownloadConfig != null) {
                pluginDownloadConfig.verifyWay = val;
            }
            return this;
        }

        public Builder verifyKey(String val) {
            if (pluginDownloadConfig != null) {
                pluginDownloadConfig.verifyKey = val;
            }
            return this;
        }

        /**
         * Runs the private constructor, which also fills reason from errorCode when reason is
         * still 0.
         */
        public PluginDownloadObject build() {
            return new PluginDownloadObject(this);
        }
    }
}
