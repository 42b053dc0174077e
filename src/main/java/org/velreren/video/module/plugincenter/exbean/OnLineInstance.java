/*
 * Represents one downloadable version of a plugin, and its install lifecycle, inside a
 * CertainPlugin that holds all versions of that plugin. The public constructor fills the fields
 * from a stored or network object and restores the saved state and download progress. toQson
 * writes the same fields back under the same keys, so an instance can be rebuilt through the
 * static create factory, which picks the concrete class from a saved class name. The switchTo
 * methods replace mPluginState with a new state object and then notify a single registered
 * observer. The version lookups walk the owner's mCertainInstances list and compare versions
 * through compareTo.
 */
package org.velreren.video.module.plugincenter.exbean;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.net.NetworkUtils;
import com.velreren.qson.a.QsonException;
import com.velreren.qson.a.QsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.velreren.pluginlibrary.pm.PluginLiteInfo;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugin.utils.PluginLocalPolicy;
import org.velreren.video.module.plugin.utils.VersionUtils;
import org.velreren.video.module.plugincenter.exbean.download.PluginDownloadObject;
import org.velreren.video.module.plugincenter.exbean.restore.LegacyInstanceRestorer;
import org.velreren.video.module.plugincenter.exbean.state.BasePluginState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadFailedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadPausedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadingState;
import org.velreren.video.module.plugincenter.exbean.state.InstallFailedState;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;
import org.velreren.video.module.plugincenter.exbean.state.InstallingState;
import org.velreren.video.module.plugincenter.exbean.state.OffLineState;
import org.velreren.video.module.plugincenter.exbean.state.OriginalState;
import org.velreren.video.module.plugincenter.exbean.state.UninstallFailedState;
import org.velreren.video.module.plugincenter.exbean.state.UninstalledState;
import org.velreren.video.module.plugincenter.exbean.state.UninstallingState;

/**
 * Ordering is by VersionUtils.comparePluginVersion. The observer and app proxy fields are
 * transient, so Java serialization skips them and they are null on a deserialized copy until they
 * are set again.
 */
public class OnLineInstance implements Serializable, Comparable<OnLineInstance>, IPluginObservable {
    /**
     * These keys name the fields in the serialized form; toQson writes a field under the same key
     * the constructor reads, and that shared key is what lets an instance round-trip, so rename a
     * key in both places or not at all.
     */
    private static final String KEY_ALLOWED_DOWNLOAD_AUTO = "c_dl_at";
    private static final String KEY_ALLOW_DOWNLOAD_MOBILE = "c_dl_mn";
    private static final String KEY_APK_PATH = "apk_path";
    private static final String KEY_APK_PKG_NAME = "apk_pkg_name";
    private static final String KEY_APK_VERSION = "apk_version";
    private static final String KEY_APP_VERSION = "app_version";
    private static final String KEY_AUTOUNINSTALL = "uninstall";
    private static final String KEY_CLASS_NAME = "class.name";
    private static final String KEY_CRC = "crc";
    private static final String KEY_CRC_64 = "crc_64";
    private static final String KEY_DESC = "desc";
    private static final String KEY_ERRORCODE = "errorcode";
    private static final String KEY_FROM_SOURCE = "from_source";
    private static final String KEY_GRAY_VER = "plugin_gray_ver";
    private static final String KEY_H5_URL = "h5_url";
    private static final String KEY_ICON_URL = "icon_url";
    private static final String KEY_ID = "plugin_id";
    private static final String KEY_IS_BASE = "is_base";
    private static final String KEY_IS_DELIEVE_STARTUP = "s_pingback";
    private static final String KEY_LOCAL = "local";
    private static final String KEY_LOCAL_PRIORITY = "local_priority";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_MD5_64 = "md5_64";
    private static final String KEY_NAME = "plugin_name";
    protected static final String KEY_PAK_NAME = "pak_name";
    private static final String KEY_PATCHES = "patch";
    private static final String KEY_PATCH_MD5 = "patch_md5";
    private static final String KEY_PATCH_MD5_64 = "patch_md5_64";
    private static final String KEY_PATCH_MERGE_BASE_VER = "patch_base_ver";
    private static final String KEY_PATCH_URL = "patch_url";
    private static final String KEY_PATCH_URL_64 = "patch_url_64";
    private static final String KEY_PLUGIN_ICON_URL = "plugin_icon_url";
    private static final String KEY_PLUGIN_PATH = "plugin_path";
    private static final String KEY_PLUGIN_REFS = "baseplugins";
    private static final String KEY_PLUGIN_TOTAL_SIZE = "size";
    private static final String KEY_PLUGIN_TOTAL_SIZE_64 = "size_64";
    private static final String KEY_PLUGIN_TYPE = "plugin_type";
    private static final String KEY_PLUGIN_VER = "plugin_ver";
    private static final String KEY_PLUGIN_VISIBLE = "invisible";
    private static final String KEY_PREVIOUS_ALLOWED_DOWNLOAD_MOBILE = "PREVIOUS_ALLOWED_DOWNLOAD_NOT_UNDER_WIFI";
    private static final String KEY_PRIORITY = "priority";
    private static final String KEY_RECOVERY_MODE = "p_r";
    private static final String KEY_SCRC = "scrc";
    private static final String KEY_SCRC_64 = "scrc_64";
    protected static final String KEY_SELF_CLASS_NAME = "self_class.name";
    private static final String KEY_START_ICON = "start_icon";
    private static final String KEY_SUFFIX_TYPE = "suffix_type";
    private static final String KEY_SUPPORT_MIN_VERSION = "l_ver";
    private static final String KEY_TYPE = "type";
    private static final String KEY_UNINSTALL_FLAG = "remove";
    private static final String KEY_UPDATE_FREQUENCY = "dl_mn_step";
    private static final String KEY_UPGRADE_TYPE = "upgrade_type";
    private static final String KEY_URL = "url";
    private static final String KEY_URL_64 = "url_64";
    private static final String KEY_VER = "ver";
    /**
     * Values that allowedDownloadNotUnderWifi matches against allowedDownloadMobile; the field's
     * initial 0 selects the ALL branch.
     */
    private static final int ALLOWED_MOBILE_NET_TYPE_4G = 2;
    private static final int ALLOWED_MOBILE_NET_TYPE_4G_3G = 3;
    private static final int ALLOWED_MOBILE_NET_TYPE_ALL = 0;
    private static final int ALLOWED_MOBILE_NET_TYPE_NONE = 1;
    public static final int FROM_ASSET = 2;
    public static final int FROM_CACHE = 1;
    public static final int FROM_NETWORK = 4;
    public static final int FROM_SDCARD = 3;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 milliseconds, multiplied by updateFrequency to get the
     * minimum gap between granted downloads on a metered network.
     */
    private static final long ONE_DAY = 86400000;
    private static final String TAG = "OnLineInstance";
    /**
     * getSchemePath compares plugin_type with these to choose the URI scheme prefix for a
     * scheme-less path.
     */
    public static final int TYPE_APK = 0;
    public static final int TYPE_DEX = 2;
    public static final int TYPE_SO = 1;
    /**
     * Owner shared with the sibling instances; it supplies the 64-bit flag, the reuse flag, the
     * sibling list, the highest version and the plugin-wide minimum version.
     */
    public CertainPlugin certainPlugin;
    public int fromSource;
    /**
     * Stays null until setAppProxy is called; while it is null canKillPluginProcess answers false.
     */
    protected transient IPluginAppProxy mAppProxy;
    /**
     * A single slot: registering a second observer replaces the first, and every switchTo method
     * checks for null before notifying.
     */
    public transient IPluginObserver mPluginObserver;
    /**
     * Several of these initial values also act as defaults in the constructor, which passes the
     * current field value to optInt or optDouble so that a missing key leaves the value unchanged.
     */
    public String id = "";
    public String name = "";
    public String desc = "";
    public int plugin_type = 0;
    public String packageName = "";
    public String plugin_ver = "";
    public String plugin_gray_ver = "";
    public String url = "";
    public String md5 = "";
    public String crc = "";
    public String scrc = "";
    public long pluginTotalSize;
    public String icon_url = "";
    public String plugin_icon_url = "";
    public String h5_url = "";
    public int is_base = 0;
    /**
     * Comma-separated list of dependencies, split by getPluginRefs; null means none.
     */
    public String plugin_refs = null;
    public int invisible = 0;
    public int isAllowUninstall = 0;
    public int autoUninstall = 0;
    public int start_icon = 0;
    public int type = 0;
    public int upgrade_type = 0;
    public int priority = 1;
    public int local_priority = 1;
    public int recoveryMode = 0;
    public int allowedDownloadMobile = 0;
    public int allowedDownloadAuto = 1;
    /**
     * Measured in days for the metered-network throttle; with 3.0 the window is 3 * 86,400,000 =
     * 259,200,000 ms.
     */
    protected double updateFrequency = 3.0D;
    public int is_deliver_startup = 0;
    public String patches = "";
    public String patch_url = "";
    public String patch_md5 = "";
    public String mergeBaseVer = "";
    public String mSuffixType = "";
    public int ver = 0;
    public int local = 0;
    /**
     * -1 is the "no mapped code" value, which is also what mappingErrorCode returns when the
     * reason yields no number.
     */
    public int errorCode = -1;
    /**
     * Timestamp in milliseconds of the last metered download that allowedDownloadNotUnderWifi
     * granted; it is persisted by toQson so the throttle survives a reload of the saved form.
     */
    protected long previousAllowedDownloadMobile;
    public String srcApkPath;
    public String srcApkPkgName;
    public String srcApkVersion;
    public String app_ver;
    public String pluginPath;
    public String support_min_version;
    /**
     * Never null once a constructor has run, because construction starts in OriginalState; toQson
     * and toPackageInfo dereference it without a check.
     */
    public BasePluginState mPluginState;
    /**
     * Can be null after the protected constructor or a null passed to switchToDownloadedState,
     * which is why the byte getters and toQson guard it.
     */
    public PluginDownloadObject mPluginDownloadObject;

    /**
     * Starts every instance in OriginalState; no observer can be registered yet, so no
     * notification fires here.
     */
    protected OnLineInstance(CertainPlugin plugin) {
        this.certainPlugin = plugin;
        switchToOriginalState("initialize");
    }
    /**
     * Reads the object in a fixed order: common fields, then the ABI-dependent or cached file
     * fields, then the auto-uninstall override, the restored state, and finally the download
     * progress. The state choice needs url, pluginTotalSize and md5, which is why it comes after
     * the ABI step.
     */
    public OnLineInstance(CertainPlugin plugin, Object obj) {
        this(plugin);
        JsonQsonObjectReader qson = new JsonQsonObjectReader(obj);

        this.id = qson.optString(KEY_ID);
        this.name = qson.optString(KEY_NAME);
        this.plugin_type = qson.optInt(KEY_PLUGIN_TYPE);
        this.type = qson.optInt(KEY_TYPE);
        this.ver = qson.optInt(KEY_VER);
        this.desc = qson.optString(KEY_DESC);
        this.icon_url = qson.optString(KEY_ICON_URL);
        this.plugin_icon_url = qson.optString(KEY_PLUGIN_ICON_URL);
        this.h5_url = qson.optString(KEY_H5_URL);
        this.isAllowUninstall = qson.optInt(KEY_UNINSTALL_FLAG);
        this.autoUninstall = qson.optInt(KEY_AUTOUNINSTALL);
        this.local = qson.optInt(KEY_LOCAL);
        this.start_icon = qson.optInt(KEY_START_ICON);
        this.upgrade_type = qson.optInt(KEY_UPGRADE_TYPE);
        // Passing the field's own value as the default keeps the initial value when the key is
        // absent.
        this.invisible = qson.optInt(KEY_PLUGIN_VISIBLE, this.invisible);
        this.mSuffixType = qson.optString(KEY_SUFFIX_TYPE);
        this.packageName = qson.optString(KEY_PAK_NAME);
        this.plugin_gray_ver = qson.optString(KEY_GRAY_VER);
        this.plugin_ver = qson.optString(KEY_PLUGIN_VER);
        this.plugin_refs = qson.optString(KEY_PLUGIN_REFS);
        this.is_base = qson.optInt(KEY_IS_BASE, this.is_base);
        this.allowedDownloadMobile = qson.optInt(KEY_ALLOW_DOWNLOAD_MOBILE, this.allowedDownloadMobile);
        this.allowedDownloadAuto = qson.optInt(KEY_ALLOWED_DOWNLOAD_AUTO, this.allowedDownloadAuto);
        updateFrequency = qson.optDouble(KEY_UPDATE_FREQUENCY, updateFrequency);
        previousAllowedDownloadMobile = qson.optLong(KEY_PREVIOUS_ALLOWED_DOWNLOAD_MOBILE, previousAllowedDownloadMobile);
        srcApkPath = qson.optString(KEY_APK_PATH);
        srcApkPkgName = qson.optString(KEY_APK_PKG_NAME);
        srcApkVersion = qson.optString(KEY_APK_VERSION);
        app_ver = qson.optString(KEY_APP_VERSION);
        pluginPath = qson.optString(KEY_PLUGIN_PATH);

        support_min_version = qson.optString(KEY_SUPPORT_MIN_VERSION);
        is_deliver_startup = qson.optInt(KEY_IS_DELIEVE_STARTUP, is_deliver_startup);

        patches = qson.optString(KEY_PATCHES);
        mergeBaseVer = qson.optString(KEY_PATCH_MERGE_BASE_VER);

        priority = qson.optInt(KEY_PRIORITY);
        // Defaulting to -1 keeps an absent code equal to the "no mapped code" value.
        errorCode = qson.optInt(KEY_ERRORCODE, -1);
        recoveryMode = qson.optInt(KEY_RECOVERY_MODE, recoveryMode);

        // data from the network carries ABI specific fields
        if (plugin.isFromNetwork()) {
            initParamsByAbi(qson);
        } else {
            // toQson writes url, md5, crc, scrc, size and patch fields only under the unsuffixed
            // keys, whichever ABI supplied them, so cached data is read back from those keys
            // alone.
            initParamsFromCache(qson);
        }

        // Any positive autoUninstall turns off automatic download, and because this runs before
        // saving, toQson then persists allowedDownloadAuto as 0.
        if (autoUninstall > 0) {
            allowedDownloadAuto = 0;
        }

        // Each branch restores the saved state class; only the reason differs. An empty url or a
        // size of 0 forces the file-validation reason, an empty md5 forces the signature reason,
        // and otherwise the saved reason is kept. If create gives null, the OriginalState set by
        // this(plugin) remains.
        BasePluginState state = null;
        // The null default lets a missing class name reach LegacyInstanceRestorer.restore as null
        // rather than as an empty string.
        String className = qson.optString("mPluginState.class_name", null);
        if (TextUtils.isEmpty(url) || pluginTotalSize == 0) {
            state = BasePluginState.create(this, LegacyInstanceRestorer.restore(className), "downloaded_plugin_file_not_pass_validate");
        } else if (TextUtils.isEmpty(md5)) {
            String reason = "downloaded_plugin_sign_not_pass_validate";
            state = BasePluginState.create(this, LegacyInstanceRestorer.restore(className), reason);
        } else {
            state = BasePluginState.create(this, LegacyInstanceRestorer.restore(className),
                    qson.optString("mPluginState.mStateReason"));
        }
        if (state != null) {
            mPluginState = state;
        }

        // restore download info
        mPluginDownloadObject = new PluginDownloadObject();
        // toQson writes these keys only when a download object existed, so for data without them
        // the object is still created but holds the reader's defaults.
        mPluginDownloadObject.downloadPath = qson.optString("mFileDownloadStatus.downloadPath");
        mPluginDownloadObject.reason = qson.optInt("mFileDownloadStatus.reason");
        mPluginDownloadObject.currentStatus = qson.optInt("mFileDownloadStatus.status");
        mPluginDownloadObject.downloadedBytes = qson.optLong("mFileDownloadStatus.bytes_downloaded_so_far");
        mPluginDownloadObject.totalSizeBytes = qson.optLong("mFileDownloadStatus.total_size_bytes");
        mPluginDownloadObject.originalUrl = qson.optString("mFileDownloadStatus.originalUrl");
        mPluginDownloadObject.downloadUrl = qson.optString("mFileDownloadStatus.downloadUrl");
        mPluginDownloadObject.errorCode = qson.optString("mFileDownloadStatus.errorCode");
    }

    /**
     * The owner's 64-bit flag picks the suffixed key set; for example on a 64-bit owner url comes
     * from url_64 and pluginTotalSize from size_64, while a 32-bit owner reads url and size.
     */
    private void initParamsByAbi(JsonQsonObjectReader qson) {
        url = qson.optString(certainPlugin.getIs64Bit() ? KEY_URL_64 : KEY_URL);
        md5 = qson.optString(certainPlugin.getIs64Bit() ? KEY_MD5_64 : KEY_MD5);
        crc = qson.optString(certainPlugin.getIs64Bit() ? KEY_CRC_64 : KEY_CRC);
        scrc = qson.optString(certainPlugin.getIs64Bit() ? KEY_SCRC_64 : KEY_SCRC);
        pluginTotalSize = qson.optLong(certainPlugin.getIs64Bit() ? KEY_PLUGIN_TOTAL_SIZE_64 : KEY_PLUGIN_TOTAL_SIZE);

        patch_url = qson.optString(certainPlugin.getIs64Bit() ? KEY_PATCH_URL_64 : KEY_PATCH_URL);
        patch_md5 = qson.optString(certainPlugin.getIs64Bit() ? KEY_PATCH_MD5_64 : KEY_PATCH_MD5);

        /**
         * 通过下发的参数size,md5判断是否可以复用
         */
        initPluginReuseFlag(qson);
    }

    /**
     * 插件包arm8a_64和armeabi_v7a参数复用的校验标识
     */
    private void initPluginReuseFlag(JsonQsonObjectReader qson) {
        // Both ABI variants are read regardless of which one this instance uses.
        long pluginSize = qson.optLong(KEY_PLUGIN_TOTAL_SIZE);
        long pluginSize64 = qson.optLong(KEY_PLUGIN_TOTAL_SIZE_64);
        String pluginMd5 = qson.optString(KEY_MD5);
        String pluginMd5_64 = qson.optString(KEY_MD5_64);

        // Reuse requires equal sizes and equal md5 strings; for example sizes 1024 and 1024 with
        // identical md5 text give true. When both keys of a pair are missing, the same reader call
        // yields the same default for each, so they also compare equal.
        boolean canReuse = pluginSize == pluginSize64 && TextUtils.equals(pluginMd5, pluginMd5_64);
        this.certainPlugin.setCanBeReused(canReuse);
    }

    /**
     * Reads the plain keys that toQson writes and does not touch the reuse flag.
     */
    private void initParamsFromCache(JsonQsonObjectReader qson) {
        url = qson.optString(KEY_URL);
        md5 = qson.optString(KEY_MD5);
        crc = qson.optString(KEY_CRC);
        scrc = qson.optString(KEY_SCRC);
        pluginTotalSize = qson.optLong(KEY_PLUGIN_TOTAL_SIZE);
        patch_url = qson.optString(KEY_PATCH_URL);
        patch_md5 = qson.optString(KEY_PATCH_MD5);
    }

    /**
     * Every switchTo method follows the same order: first replace the state, then notify, so the
     * observer reads the new state from this instance.
     */
    public void switchToOriginalState(String reason) {
        mPluginState = new OriginalState(this, reason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    public void switchToDownloadingState(String reason, @NonNull PluginDownloadObject downloadObject) {
        mPluginDownloadObject = downloadObject;
        BasePluginState last = mPluginState;
        mPluginState = new DownloadingState(this, reason);
        if (last instanceof DownloadingState) {
            // While downloading continues, progress calls create a new DownloadingState each time;
            // carrying mTime over keeps the original start, so the mDuration written by toQson
            // measures the whole download.
            mPluginState.mTime = last.mTime; // keep start time
        }
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    public void switchToDownloadPausedState(String reason, @NonNull PluginDownloadObject downloadObject) {
        mPluginDownloadObject = downloadObject;
        // Pausing keeps the passed download object, so downloadedBytes from the pause stays
        // readable through getDownloadedBytes.
        mPluginState = new DownloadPausedState(this, reason);

        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    public void switchToDownloadedState(String reason, PluginDownloadObject downloadObject) {
        mPluginDownloadObject = downloadObject;
        // A non-empty download path always overwrites pluginPath; otherwise an earlier pluginPath
        // must exist. With neither, the exception is thrown before the state changes, so the
        // instance stays in its previous state.
        if (downloadObject != null && !TextUtils.isEmpty(downloadObject.downloadPath)) {
            pluginPath = downloadObject.downloadPath;
        } else if (TextUtils.isEmpty(pluginPath)) {
            IllegalStateException e = new IllegalStateException("pluginPath is empty and downloadObject path is null");
            throw e;
        }
        mPluginState = new DownloadedState(this, reason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    public void switchToDownloadFailedState(String reason, @NonNull PluginDownloadObject downloadObject) {
        mPluginDownloadObject = downloadObject;
        mPluginState = new DownloadFailedState(this, reason);
        // The state is set before mapping because mappingErrorCode reads the error from the
        // download object only when the current state is DownloadFailedState.
        errorCode = mappingErrorCode(reason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    public void switchToInstallingState(String reason) {
        mPluginState = new InstallingState(this, reason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    public void switchToInstalledState(String reason) {
        mPluginState = new InstalledState(this, reason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    public void switchToInstallFailedState(String reason) {
        mPluginState = new InstallFailedState(this, reason);
        // Here the state is InstallFailedState, so mappingErrorCode parses the reason text itself
        // instead of the download object's error.
        errorCode = mappingErrorCode(reason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    public void switchToUninstallingState(String reason) {
        mPluginState = new UninstallingState(this, reason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    public void switchToUninstalledState(String reason) {
        mPluginState = new UninstalledState(this, reason);
        if (mPluginDownloadObject != null) {
            // Zeroing the count makes getDownloadedBytes report 0 for a removed plugin, while the
            // rest of the download object is kept.
            mPluginDownloadObject.downloadedBytes = 0; // clear downloaded bytes
        }
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    public void switchToUninstallFailedState(String reason) {
        mPluginState = new UninstallFailedState(this, reason);

        if (mPluginDownloadObject != null) {
            // Zeroed here as well, even though uninstalling failed.
            mPluginDownloadObject.downloadedBytes = 0; // clear downloaded bytes
        }

        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    public void switchToOffLineState(String reason) {
        mPluginState = new OffLineState(this, reason);

        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    /**
     * With no download object the progress is 0.
     */
    public long getDownloadedBytes() {
        if (mPluginDownloadObject == null) {
            return 0;
        }
        return mPluginDownloadObject.downloadedBytes;
    }

    public long getDownloadTotalBytes() {
        // A download object's total is used only when it is positive; for example with
        // totalSizeBytes 0 the configured pluginTotalSize is returned.
        if (mPluginDownloadObject != null && mPluginDownloadObject.totalSizeBytes > 0) {
            return mPluginDownloadObject.totalSizeBytes;
        } else {
            return pluginTotalSize;
        }
    }

    /**
     * Builds the lite package description handed to the plugin library; installStatus is
     * "installed" only for InstalledState and recovery is enabled only when recoveryMode is
     * exactly 1.
     */
    public PluginLiteInfo toPackageInfo() {
        PluginLiteInfo pkg = new PluginLiteInfo();
        pkg.mPath = getSchemePath();
        pkg.packageName = packageName;
        pkg.pluginVersion = plugin_ver;
        pkg.pluginGrayVersion = plugin_gray_ver;
        pkg.id = id;
        pkg.srcApkPath = srcApkPath;
        pkg.srcApkPkgName = srcApkPkgName;
        pkg.srcApkVersion = srcApkVersion;
        pkg.installStatus = mPluginState instanceof InstalledState ? "installed" : "uninstall";
        pkg.mDeliverStartUp = is_deliver_startup;
        pkg.plugin_refs = plugin_refs;
        pkg.enableRecovery = recoveryMode == 1;

        return pkg;
    }

    public void combine(PluginLiteInfo pkg) {
        // The source APK fields are taken only from an installed package; for a null or
        // not-installed package they are cleared, with the path set to null and the other two to
        // empty strings.
        if (pkg != null && TextUtils.equals(pkg.installStatus, "installed")) {
            srcApkPath = pkg.srcApkPath;
            srcApkPkgName = pkg.srcApkPkgName;
            srcApkVersion = pkg.srcApkVersion;
        } else {
            srcApkPath = null;
            srcApkPkgName = "";
            srcApkVersion = "";
        }
    }

    /**
     * Splits on commas and drops empty entries; for example "a,,b" gives [a, b], and a null or
     * empty plugin_refs gives an empty list.
     */
    public List<String> getPluginRefs() { // 获取所有依赖
        List<String> refs = new ArrayList<>();
        if (TextUtils.isEmpty(plugin_refs)) {
            return refs;
        }

        String[] items = plugin_refs.split(",");
        for (String ref : items) {
            if (!TextUtils.isEmpty(ref)) {
                refs.add(ref);
            }
        }

        return refs;
    }

    private String getSchemePath() {
        Uri uri = Uri.parse(pluginPath);
        String path = pluginPath;
        String schemeNew = uri.getScheme();
        String assetPath = uri.getPath();
        if (!TextUtils.isEmpty(assetPath) && TextUtils.isEmpty(schemeNew)) {
            String pre_schem = "file://";
            if (plugin_type == TYPE_SO) {
                pre_schem = "so://";
            } else if (plugin_type == TYPE_DEX) {
                pre_schem = "dex://";
            }
            path = pre_schem + assetPath;
        }
        return path;
    }

    /**
     * Turns a failure reason into a numeric code: empty reasons and the restore-fallback reason
     * give -1, six known validation reasons give fixed codes, and any other reason is parsed for a
     * number.
     */
    private int mappingErrorCode(String reason) {
        int code = -1;
        if (!TextUtils.isEmpty(reason)
                && !TextUtils.equals(reason, "fallback state when restore from local")) {
            if (TextUtils.equals(reason, "downloaded_plugin_file_not_pass_validate")) {
                code = 2000;
            } else if (TextUtils.equals(reason, "downloaded_plugin_sign_not_pass_validate")) {
                code = 2003;
            } else if (TextUtils.equals(reason, "downloaded_plugin_old_file_not_pass_validate")) {
                code = 3001;
            } else if (TextUtils.equals(reason, "downloaded_plugin_patch_file_not_pass_validate")) {
                code = 3000;
            } else if (TextUtils.equals(reason, "downloaded_plugin_patch_sign_not_pass_validate")) {
                code = 3002;
            } else if (TextUtils.equals(reason, "plugin_patch_merge_failed")) {
                code = 3003;
            } else {
                String err = "";
                // In the download-failed state the number comes from the download object's error
                // reason, not from the reason argument.
                if (mPluginState instanceof DownloadFailedState && mPluginDownloadObject != null) {
                    err = mPluginDownloadObject.getErrorReason().trim();
                } else {
                    String key = "code:";
                    int index = reason.indexOf(key);
                    // Only text after "code:" is kept, and only when that marker is not at the
                    // very start; otherwise the whole trimmed reason is used.
                    if (index > 0) {
                        err = reason.substring(index + key.length()).trim();
                    } else {
                        err = reason.trim();
                    }
                }
                // With a '#', the part after the first '#' is used, or the only part when the
                // split yields one piece; for example "12#34" gives 34. Without '#', the text
                // before the first '-' is used, so "5-x" gives 5.
                if (err.contains("#")) {
                    String[] strings = err.split("#");
                    if (strings.length < 2) {
                        err = strings[0];
                    } else {
                        err = strings[1];
                    }
                } else if (err.contains("-")) {
                    String[] strings = err.split("-");
                    err = strings[0];
                }

                try {
                    // A parse failure is logged and leaves the code at -1.
                    code = Integer.parseInt(err.trim());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return code;
    }

    @Override
    public int compareTo(OnLineInstance item) {
        // Drives the version checks in getUpgradeInstance and the two installed-instance lookups.
        return VersionUtils.comparePluginVersion(this, item);
    }

    @Override
    public String toString() {
        // Serializes with the runtime class, so the output names the concrete subclass.
        return toJsonStr(getClass());
    }

    /**
     * 设置插件观察者，观察插件状态变化
     */
    @Override
    public void registerPluginObserver(IPluginObserver pluginObserver) {
        // Replaces any observer already registered rather than adding to it.
        this.mPluginObserver = pluginObserver;
    }

    /**
     * 移出插件观察者
     */
    @Override
    public void unRegisterPluginObserver(IPluginObserver pluginObserver) {
        // Clears the slot only for the same observer object, so a stale caller cannot remove a
        // newer registration.
        if (this.mPluginObserver != null && this.mPluginObserver == pluginObserver) {
            this.mPluginObserver = null;
        }
    }

    /**
     * 退订所有通知消息
     */
    public void unRegisterPluginObserver() {
        // Clears the slot whoever registered it.
        this.mPluginObserver = null;
    }

    /**
     * 插件管理函数实现类
     */
    public void setAppProxy(IPluginAppProxy appProxy) {
        this.mAppProxy = appProxy;
    }

    /**
     * 可否清理单个插件进程
     */
    public boolean canKillPluginProcess() {
        // Without a proxy the answer is false; with one, a plugin that is not running can always
        // be killed, and a running one only if the proxy allows killing it in the background.
        boolean killable = false;
        if (mAppProxy != null) {
            killable = !mAppProxy.isPluginRunning(this) || mAppProxy.canKillBackgroundPlugin(this);
        }
        PluginDebugLog.runtimeFormatLog(TAG, "plugin %s canKillPluginProcess %s", new Object[]{packageName, killable});
        return killable;
    }

    public OnLineInstance getUpgradeInstance() {
        // Returns the owner's highest version only when it is strictly newer than this one and not
        // already installed; if this is the highest version the result is null.
        OnLineInstance item = certainPlugin.getHighestVersionInstance();
        if (item != null && compareTo(item) < 0 && !(item.mPluginState instanceof InstalledState)) {
            return item;
        }
        return null;
    }

    public OnLineInstance getLowerVersionInstalledInstance() {
        OnLineInstance installed = null;
        // If this instance is not in the list, indexOf gives -1, the loop starts at -2 and the
        // result is null.
        int index = certainPlugin.mCertainInstances.indexOf(this);
        // Walks downward from this instance's position and stops at the first installed entry that
        // compares lower, so the nearest such entry wins.
        for (int i = index - 1; i >= 0; i--) {
            OnLineInstance item = certainPlugin.mCertainInstances.get(i);
            if (item.mPluginState instanceof InstalledState && item.compareTo(this) < 0) {
                installed = item;
                break;
            }
        }

        return installed;
    }

    public OnLineInstance getHigherVersionInstalledInstance() {
        OnLineInstance installed = null;
        // If this instance is not in the list, indexOf gives -1 and the loop covers the whole
        // list.
        int index = certainPlugin.mCertainInstances.indexOf(this);
        // Walks from the end down to just after this instance without stopping, so each match
        // overwrites the last and the result is the matching entry closest above this one.
        for (int i = certainPlugin.mCertainInstances.size() - 1; i >= (index + 1); i--) {
            OnLineInstance item = certainPlugin.mCertainInstances.get(i);
            if (item.mPluginState instanceof InstalledState && this.compareTo(item) < 0) {
                installed = item;
            }
        }

        return installed;
    }

    public boolean isSupportMinVersion() {
        // Uses the owner's minimum version, not this instance's support_min_version field.
        String minVersion = certainPlugin.getSupportMinVersion();
        return PluginLocalPolicy.isSupportVersion(packageName, plugin_ver, minVersion);
    }

    public boolean shouldAutoUninstall() {
        // Only exactly 1 counts here, while the constructor already turns off automatic download
        // for any positive value.
        return autoUninstall == 1;
    }

    public boolean isFromSdcard() {
        // The base class always answers false.
        return false;
    }

    public boolean canOffLine(String pluginId) {
        // The base class ignores the id and always answers true.
        return true;
    }

    public String toJsonStr() {
        // A null class makes toQson record the runtime class.
        return toQson(null).toJSONObject().toString();
    }

    public String toJsonStr(Class clazz) {
        return toQson(clazz).toJSONObject().toString();
    }

    public String toQsonStr() {
        return toQsonStr(null);
    }

    public String toQsonStr(Class clazz) {
        QsonObject obj = toQson(clazz);
        return obj.toString();
    }

    /**
     * KEY_CLASS_NAME holds the given class or the runtime class, while KEY_SELF_CLASS_NAME always
     * holds the runtime class; create reads whichever key its caller names. A QsonException is
     * only logged, so the object returned may lack the fields after the failing put.
     */
    protected QsonObject toQson(Class clazz) {
        QsonObject json = new QsonObject();
        try {
            json.put(KEY_CLASS_NAME, (clazz == null ? getClass() : clazz).getName());
            json.put(KEY_SELF_CLASS_NAME, getClass().getName());

            json.put(KEY_ID, id);
            json.put(KEY_NAME, name);
            json.putInt(KEY_PLUGIN_TYPE, plugin_type);
            json.put(KEY_CRC, crc);
            json.put(KEY_SCRC, scrc);
            json.putInt(KEY_TYPE, type);
            json.putInt(KEY_VER, ver);
            json.put(KEY_DESC, desc);
            json.put(KEY_ICON_URL, icon_url);
            json.put(KEY_PLUGIN_ICON_URL, plugin_icon_url);
            json.put(KEY_H5_URL, h5_url);
            // Only the plain keys are written, whatever ABI the values came from, which is why the
            // constructor reads cached data with initParamsFromCache.
            json.put(KEY_URL, url);
            json.putInt(KEY_UNINSTALL_FLAG, isAllowUninstall);
            json.putLong(KEY_PLUGIN_TOTAL_SIZE, pluginTotalSize);
            json.putInt(KEY_LOCAL, local);
            json.putInt(KEY_START_ICON, start_icon);
            json.putInt(KEY_UPGRADE_TYPE, upgrade_type);
            json.putInt(KEY_PLUGIN_VISIBLE, invisible);
            json.put(KEY_SUFFIX_TYPE, mSuffixType);
            json.put(KEY_PAK_NAME, packageName);

            json.put(KEY_GRAY_VER, plugin_gray_ver);
            json.put(KEY_PLUGIN_VER, plugin_ver);

            json.put(KEY_PLUGIN_REFS, plugin_refs);
            json.putInt(KEY_IS_BASE, is_base);
            json.putInt(KEY_ALLOW_DOWNLOAD_MOBILE, allowedDownloadMobile);
            json.putInt(KEY_ALLOWED_DOWNLOAD_AUTO, allowedDownloadAuto);
            json.putInt(KEY_AUTOUNINSTALL, autoUninstall);
            json.putDouble(KEY_UPDATE_FREQUENCY, updateFrequency);
            json.putLong(KEY_PREVIOUS_ALLOWED_DOWNLOAD_MOBILE, previousAllowedDownloadMobile);
            json.put(KEY_APK_PATH, srcApkPath);
            json.put(KEY_APK_PKG_NAME, srcApkPkgName);
            json.put(KEY_APK_VERSION, srcApkVersion);
            json.put(KEY_APP_VERSION, app_ver);
            json.put(KEY_PLUGIN_PATH, pluginPath);
            json.putInt(KEY_IS_DELIEVE_STARTUP, is_deliver_startup);
            json.put(KEY_SUPPORT_MIN_VERSION, support_min_version);

            json.put(KEY_MD5, md5);
            json.put(KEY_PATCH_URL, patch_url);
            json.put(KEY_PATCH_MD5, patch_md5);
            json.put(KEY_PATCHES, patches);
            json.put(KEY_PATCH_MERGE_BASE_VER, mergeBaseVer);
            json.putInt(KEY_PRIORITY, priority);
            json.putInt(KEY_LOCAL_PRIORITY, local_priority);
            json.putInt(KEY_ERRORCODE, errorCode);
            json.putInt(KEY_RECOVERY_MODE, recoveryMode);

            // The class name and reason written here are what the constructor reads back to
            // restore the state; mDuration is computed at write time from the state's mTime.
            json.put("mPluginState.name", mPluginState.getName());
            json.put("mPluginState.class_name", mPluginState.getClass().getName());
            json.put("mPluginState.mStateReason", mPluginState.mStateReason);
            json.putInt("mPluginState.mStateLevel", mPluginState.mStateLevel);
            json.putLong("mPluginState.mDuration", (System.currentTimeMillis() - mPluginState.mTime));
            // These keys are written only when a download object exists; the constructor creates
            // one either way.
            if (mPluginDownloadObject != null) {
                json.put("mFileDownloadStatus.downloadPath", mPluginDownloadObject.downloadPath);
                json.putInt("mFileDownloadStatus.reason", mPluginDownloadObject.reason);
                json.putInt("mFileDownloadStatus.status", mPluginDownloadObject.currentStatus);
                json.putLong("mFileDownloadStatus.bytes_downloaded_so_far", mPluginDownloadObject.downloadedBytes);
                json.putLong("mFileDownloadStatus.total_size_bytes", mPluginDownloadObject.totalSizeBytes);
                json.put("mFileDownloadStatus.originalUrl", mPluginDownloadObject.originalUrl);
                json.put("mFileDownloadStatus.downloadUrl", mPluginDownloadObject.downloadUrl);
                json.put("mFileDownloadStatus.errorCode", mPluginDownloadObject.errorCode);
            }
        } catch (QsonException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static OnLineInstance create(CertainPlugin plugin, Object obj) {
        // Reads the subclass name from the standard class-name key.
        return create(plugin, obj, KEY_CLASS_NAME);
    }

    /**
     * Restores the saved class name and builds the matching one of four classes. A name that
     * cannot be restored logs and returns null; an unknown name throws IllegalArgumentException in
     * debug builds and otherwise logs and returns null, so callers must handle null.
     */
    public static OnLineInstance create(CertainPlugin plugin, Object obj, String name) {
        OnLineInstance instance = null;
        JsonQsonObjectReader qson = new JsonQsonObjectReader(obj);

        String savedClassName = qson.optString(name);
        String className = LegacyInstanceRestorer.restore(savedClassName);
        if (TextUtils.equals(className, OnLineInstance.class.getName())) {
            instance = new OnLineInstance(plugin, qson);
            PluginDebugLog.log(TAG, "OnLineInstance create online :" + instance.packageName);
        } else if (TextUtils.equals(className, BuiltInInstance.class.getName())) {
            instance = new BuiltInInstance(plugin, qson);
            PluginDebugLog.log(TAG, "OnLineInstance create Builtin :" + instance.packageName);
        } else if (TextUtils.equals(className, RelyOnInstance.class.getName())) {
            instance = new RelyOnInstance(plugin, qson);
            PluginDebugLog.log(TAG, "OnLineInstance create RelyOnInstance :" + instance.packageName);
        } else if (TextUtils.equals(className, SdcardInstance.class.getName())) {
            instance = new SdcardInstance(plugin, qson);
            PluginDebugLog.log(TAG, "OnLineInstance create SdcardInstance :" + instance.packageName);
        } else if (className == null) {
            PluginDebugLog.log(TAG, "unable create from legacy class name " + savedClassName);
        } else if (PluginDebugLog.isDebug()) {
            IllegalArgumentException e = new IllegalArgumentException("unknown OnLineInstance class: " + className);
            throw e;
        } else {
            PluginDebugLog.log(TAG, String.format("unknown OnlineInstance class %s from %s", className, savedClassName));
        }

        return instance;
    }

    public OnLineInstance loadSdcardInstance(SdcardInstance instance) {
        // The owner swaps this instance for the SD card one in its list, and the new instance is
        // returned.
        certainPlugin.replaceOnlineInstance(this, instance);
        return instance;
    }

    public OnLineInstance unloadSdcardInstance() {
        // The base class has nothing to unload and returns null.
        return null;
    }
    /**
     * Copies each listed field that differs from the other instance and returns this if at least
     * one changed, otherwise null. Fields such as id, packageName, plugin_ver, ver, crc and the
     * state are not part of the comparison.
     */
    public OnLineInstance update(OnLineInstance certainInstance) {
        OnLineInstance updated = null;
        if (!TextUtils.equals(this.name, certainInstance.name)) {
            PluginDebugLog.formatLog(TAG, "update plugin name:%s", new Object[]{certainInstance.name});
            updated = this;
            this.name = certainInstance.name;
        }
        if (!TextUtils.equals(this.desc, certainInstance.desc)) {
            PluginDebugLog.formatLog(TAG, "update plugin desc:%s", new Object[]{certainInstance.desc});
            updated = this;
            this.desc = certainInstance.desc;
        }
        if (this.plugin_type != certainInstance.plugin_type) {
            PluginDebugLog.formatLog(TAG, "update plugin type:%s", new Object[]{certainInstance.plugin_type});
            updated = this;
            this.plugin_type = certainInstance.plugin_type;
        }
        if (!TextUtils.equals(this.support_min_version, certainInstance.support_min_version)) {
            PluginDebugLog.formatLog(TAG, "update plugin support_min_version:%s", new Object[]{certainInstance.support_min_version});
            updated = this;
            this.support_min_version = certainInstance.support_min_version;
        }
        if (this.is_deliver_startup != certainInstance.is_deliver_startup) {
            PluginDebugLog.formatLog(TAG, "update plugin is_deliver_startup:%d", new Object[]{certainInstance.is_deliver_startup});
            updated = this;
            this.is_deliver_startup = certainInstance.is_deliver_startup;
        }
        if (this.allowedDownloadMobile != certainInstance.allowedDownloadMobile) {
            PluginDebugLog.formatLog(TAG, "update plugin allowedDownloadMobile:%d", new Object[]{certainInstance.allowedDownloadMobile});
            updated = this;
            this.allowedDownloadMobile = certainInstance.allowedDownloadMobile;
        }
        if (this.allowedDownloadAuto != certainInstance.allowedDownloadAuto) {
            PluginDebugLog.formatLog(TAG, "update plugin allowedDownloadAuto: %d", new Object[]{certainInstance.allowedDownloadAuto});
            updated = this;
            this.allowedDownloadAuto = certainInstance.allowedDownloadAuto;
        }

        // Doubles are compared with a tolerance of 1e-7, so 3.0 against 3.00000001 counts as
        // unchanged; this change is not logged.
        if (Math.abs(this.updateFrequency - certainInstance.updateFrequency) > 0.0000001D) {
            updated = this;
            this.updateFrequency = certainInstance.updateFrequency;
        }

        if (this.invisible != certainInstance.invisible) {
            PluginDebugLog.formatLog(TAG, "update plugin invisible:%d", new Object[]{certainInstance.invisible});
            updated = this;
            this.invisible = certainInstance.invisible;
        }
        if (this.isAllowUninstall != certainInstance.isAllowUninstall) {
            PluginDebugLog.formatLog(TAG, "update plugin isAllowUninstall:%d", new Object[]{certainInstance.isAllowUninstall});
            updated = this;
            this.isAllowUninstall = certainInstance.isAllowUninstall;
        }
        if (this.autoUninstall != certainInstance.autoUninstall) {
            PluginDebugLog.formatLog(TAG, "update plugin autoUninstall:%d", new Object[]{certainInstance.autoUninstall});
            updated = this;
            this.autoUninstall = certainInstance.autoUninstall;
        }
        if (this.start_icon != certainInstance.start_icon) {
            PluginDebugLog.formatLog(TAG, "update plugin start_icon:%d", new Object[]{certainInstance.start_icon});
            updated = this;
            this.start_icon = certainInstance.start_icon;
        }

        if (!TextUtils.equals(this.patches, certainInstance.patches)) {
            PluginDebugLog.formatLog(TAG, "update plugin patches:%s", new Object[]{certainInstance.patches});
            updated = this;
            this.patches = certainInstance.patches;
        }

        if (!TextUtils.equals(this.url, certainInstance.url)) {
            PluginDebugLog.formatLog(TAG, "update plugin download url:%s", new Object[]{certainInstance.url});
            updated = this;
            this.url = certainInstance.url;
        }
        if (!TextUtils.equals(this.icon_url, certainInstance.icon_url)) {
            PluginDebugLog.formatLog(TAG, "update plugin icon_url:%s", new Object[]{certainInstance.icon_url});
            updated = this;
            this.icon_url = certainInstance.icon_url;
        }
        if (!TextUtils.equals(this.plugin_icon_url, certainInstance.plugin_icon_url)) {
            PluginDebugLog.formatLog(TAG, "update plugin plugin_icon_url:%s", new Object[]{certainInstance.plugin_icon_url});
            updated = this;
            this.plugin_icon_url = certainInstance.plugin_icon_url;
        }
        if (!TextUtils.equals(this.h5_url, certainInstance.h5_url)) {
            PluginDebugLog.formatLog(TAG, "update plugin plugin_icon_url:%s", new Object[]{certainInstance.h5_url});
            updated = this;
            this.h5_url = certainInstance.h5_url;
        }
        if (!TextUtils.equals(this.plugin_refs, certainInstance.plugin_refs)) {
            PluginDebugLog.formatLog(TAG, "update plugin plugin_refs:%s", new Object[]{certainInstance.plugin_refs});
            updated = this;
            this.plugin_refs = certainInstance.plugin_refs;
        }

        if (this.pluginTotalSize != certainInstance.pluginTotalSize) {
            PluginDebugLog.formatLog(TAG, "update plugin totalSize:%d", new Object[]{certainInstance.pluginTotalSize});
            updated = this;
            this.pluginTotalSize = certainInstance.pluginTotalSize;
        }
        if (!TextUtils.equals(this.md5, certainInstance.md5)) {
            PluginDebugLog.formatLog(TAG, "update plugin md5:%s", new Object[]{certainInstance.md5});
            updated = this;
            this.md5 = certainInstance.md5;
        }
        if (this.priority != certainInstance.priority) {
            PluginDebugLog.formatLog(TAG, "update plugin priority:%d", new Object[]{certainInstance.priority});
            updated = this;
            this.priority = certainInstance.priority;
        }
        if (this.recoveryMode != certainInstance.recoveryMode) {
            PluginDebugLog.formatLog(TAG, "update plugin p_r:%s", new Object[]{certainInstance.recoveryMode});
            updated = this;
            this.recoveryMode = certainInstance.recoveryMode;
        }
        // Compared by reference, so a different object with equal contents still counts as a
        // change and replaces the current one.
        if (this.mPluginDownloadObject != certainInstance.mPluginDownloadObject) {
            PluginDebugLog.formatLog(TAG, "update plugin mPluginDownloadObject:%s", new Object[]{certainInstance.mPluginDownloadObject});
            updated = this;
            this.mPluginDownloadObject = certainInstance.mPluginDownloadObject;
        }

        // Copied every time and left out of the change result, so a call that changes only these
        // two returns null.
        this.fromSource = certainInstance.fromSource;
        this.app_ver = certainInstance.app_ver;
        return updated;
    }

    public boolean allowedDownloadAutomatic() {
        // Both conditions must hold: autoUninstall exactly 0 and allowedDownloadAuto exactly 1.
        return autoUninstall == 0 && allowedDownloadAuto == 1;
    }

    // A metered network is one where users generally pay for data transfer, unlike free or unlimited ones.
    public boolean allowedDownloadNotUnderWifi(Context context, boolean checkNetworkMetered) {

        // On a network that is not metered this returns true at once, without consulting
        // allowedDownloadMobile and without stamping the throttle time.
        if (checkNetworkMetered) {
            if (!underMeteredNetwork(context)) {
                return true;
            }
        }

        // With checkNetworkMetered false the throttle below applies on any network, Wi-Fi
        // included.
        boolean allowed = false;

        // NONE and any value outside 0 to 3 give false. ALL also needs PluginLocalPolicy to allow
        // the package. Both 4G values rely on the throttle alone.
        switch (allowedDownloadMobile) {
            case ALLOWED_MOBILE_NET_TYPE_NONE:
                break;
            case ALLOWED_MOBILE_NET_TYPE_ALL:
                if (PluginLocalPolicy.allowedDownloadNotUnderWifi(packageName)) {
                    // For example with updateFrequency 3.0 and a previous grant 200,000,000 ms
                    // ago, 200,000,000 is not above 259,200,000, so the answer is false and the
                    // timestamp stays; once the gap exceeds the window the answer is true and the
                    // timestamp is reset to now.
                    allowed = System.currentTimeMillis() - previousAllowedDownloadMobile > ONE_DAY * updateFrequency;
                    if (allowed) {
                        previousAllowedDownloadMobile = System.currentTimeMillis();
                    }
                }
                break;
            case ALLOWED_MOBILE_NET_TYPE_4G:
            case ALLOWED_MOBILE_NET_TYPE_4G_3G:
                allowed = System.currentTimeMillis() - previousAllowedDownloadMobile > ONE_DAY * updateFrequency;
                if (allowed) {
                    previousAllowedDownloadMobile = System.currentTimeMillis();
                }
                break;
            default:
        }
        return allowed;
    }

    private boolean underMeteredNetwork(Context context) {
        // Any status other than OFF or WIFI counts as metered; with OFF this gives false, so the
        // caller returns true when checkNetworkMetered is set.
        NetworkStatus status = NetworkUtils.getNetworkStatus(context);
        return (status != NetworkStatus.OFF) && (status != NetworkStatus.WIFI);
    }
}
