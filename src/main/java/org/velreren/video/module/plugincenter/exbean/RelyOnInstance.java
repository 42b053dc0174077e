/*
 * Tracks the state of a plugin that depends on other plugins. It wraps a second instance
 * (mSelfInstance) that does the real download and install work, and it copies that instance's
 * metadata. The switchTo methods first change the wrapped instance's state and then give this
 * wrapper a state of its own, so the two can differ. As a plugin observer it fills mReliedPlugins
 * from the comma-separated plugin_refs list. It then recomputes its state in updatePluginState: it
 * reports downloaded or installed only when the displayed instance of each relied plugin allows
 * it, and otherwise reports failed or offline. Nested state classes add dependency checks to
 * download and install decisions. Progress bytes add the wrapped instance's bytes to those of its
 * relied plugins.
 */
package org.velreren.video.module.plugincenter.exbean;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.velreren.qson.a.QsonException;
import com.velreren.qson.a.QsonObject;

import java.util.HashMap;
import java.util.Map;

import org.velreren.pluginlibrary.pm.PluginLiteInfo;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugincenter.exbean.download.PluginDownloadObject;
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

public class RelyOnInstance extends OnLineInstance implements IPluginObserver
{
    private static final String TAG = "RelyOnInstance";

    /**
     * The wrapped instance that holds this plugin's own state. switchToCorrespondingState sets it,
     * and loadSdcardInstance or unloadSdcardInstance can replace it. Most methods dereference it
     * without a null check, so it must be set before they run.
     */
    public OnLineInstance mSelfInstance;
    /**
     * Relied plugins keyed by package name. Only the two list and state callbacks add entries, and
     * nothing removes them. While the map is empty, the dependency loops find nothing to block, so
     * checks fall through to the default answers.
     */
    public Map<String, CertainPlugin> mReliedPlugins = new HashMap<>();

    /**
     * Copies the descriptive fields of selfInstance so the wrapper reports the same id, version,
     * paths and download settings. It then adopts selfInstance as the wrapped instance and replays
     * its current state.
     */
    public RelyOnInstance(CertainPlugin certainPlugin, @NonNull OnLineInstance selfInstance)
    {
        super(certainPlugin);
        // Both instances point to the same download object, so progress written through either one
        // is visible to both.
        mPluginDownloadObject = selfInstance.mPluginDownloadObject;

        id = selfInstance.id;
        name = selfInstance.name;
        plugin_type = selfInstance.plugin_type;
        crc = selfInstance.crc;
        scrc = selfInstance.scrc;
        type = selfInstance.type;
        ver = selfInstance.ver;
        desc = selfInstance.desc;
        icon_url = selfInstance.icon_url;
        plugin_icon_url = selfInstance.plugin_icon_url;
        h5_url = selfInstance.h5_url;
        url = selfInstance.url;
        isAllowUninstall = selfInstance.isAllowUninstall;
        autoUninstall = selfInstance.autoUninstall;
        pluginTotalSize = selfInstance.pluginTotalSize;
        local = selfInstance.local;
        start_icon = selfInstance.start_icon;
        upgrade_type = selfInstance.upgrade_type;
        invisible = selfInstance.invisible;
        mSuffixType = selfInstance.mSuffixType;
        packageName = selfInstance.packageName;
        plugin_gray_ver = selfInstance.plugin_gray_ver;
        plugin_ver = selfInstance.plugin_ver;
        plugin_refs = selfInstance.plugin_refs;
        is_base = selfInstance.is_base;
        allowedDownloadMobile = selfInstance.allowedDownloadMobile;
        allowedDownloadAuto = selfInstance.allowedDownloadAuto;
        updateFrequency = selfInstance.updateFrequency;
        previousAllowedDownloadMobile = selfInstance.previousAllowedDownloadMobile;
        srcApkPath = selfInstance.srcApkPath;
        srcApkPkgName = selfInstance.srcApkPkgName;
        srcApkVersion = selfInstance.srcApkVersion;
        pluginPath = selfInstance.pluginPath;
        support_min_version = selfInstance.support_min_version;
        is_deliver_startup = selfInstance.is_deliver_startup;
        md5 = selfInstance.md5;
        patch_url = selfInstance.patch_url;
        patch_md5 = selfInstance.patch_md5;
        patches = selfInstance.patches;
        mergeBaseVer = selfInstance.mergeBaseVer;
        priority = selfInstance.priority;
        recoveryMode = selfInstance.recoveryMode;
        fromSource = selfInstance.fromSource;

        // This runs after the copy because the state switches read fields such as pluginPath and
        // packageName through the wrapped instance. Each switch also reapplies the same state to
        // selfInstance itself.
        switchToCorrespondingState(selfInstance);
    }

    /**
     * Builds the wrapped instance from the same JSON through OnLineInstance.create, then follows
     * the main constructor.
     */
    public RelyOnInstance(CertainPlugin certainPlugin, Object jsonObject)
    {
        this(certainPlugin, OnLineInstance.create(certainPlugin, jsonObject, "self_class.name"));
    }

    @Override
    public OnLineInstance update(OnLineInstance src)
    {
        // The wrapped instance is updated first and the wrapper second. Both see the same src, so
        // their copied fields stay in step.
        OnLineInstance cloneInstance = mSelfInstance.update(src);
        OnLineInstance reliedUponInstance = super.update(src);
        if (cloneInstance != null && reliedUponInstance == null) {
            PluginDebugLog.runtimeLog(TAG, "RelyOnInstance update conflict, self not null, super null");
        } else if (cloneInstance == null && reliedUponInstance != null) {
            PluginDebugLog.runtimeLog(TAG, "RelyOnInstance update conflict, self null, super not null");
        }
        // If the two results disagree, the mismatch is only logged. For example, a non-null super
        // result wins over the wrapped result, and if super returns null the wrapped result is
        // used.
        return reliedUponInstance != null ? reliedUponInstance : cloneInstance;
    }

    /**
     * Makes instance the wrapped instance and maps its state class to the matching switchTo call.
     * That call pushes the same state back into the wrapped instance and sets this wrapper's own
     * state. Because the checks use instanceof in a fixed order, a subclass of one of these states
     * takes the first branch it matches. A null state, or a class not listed, leaves this
     * wrapper's state unchanged.
     */
    private void switchToCorrespondingState(@NonNull OnLineInstance instance)
    {
        mSelfInstance = instance;
        if (mSelfInstance != null && mSelfInstance.mPluginObserver != null) {
            // Removes the wrapped instance's own observer, so only this wrapper reports state
            // changes to listeners.
            mSelfInstance.unRegisterPluginObserver();
        }

        if (instance != null && instance.mPluginState != null) {
            if (instance.mPluginState instanceof UninstallFailedState) {
                switchToUninstallFailedState(instance.mPluginState.mStateReason);
                PluginDebugLog.formatLog(TAG, "switchToCorrespondingState:%s switch to uninstallFailedState reason:%s", instance.packageName, instance.mPluginState.mStateReason);
            } else if (instance.mPluginState instanceof DownloadingState) {
                switchToDownloadingState(instance.mPluginState.mStateReason, instance.mPluginDownloadObject);
                PluginDebugLog.formatLog(TAG, "switchToCorrespondingState:%s switch to downloadingState reason:%s", instance.packageName, instance.mPluginState.mStateReason);
            } else if (instance.mPluginState instanceof DownloadPausedState) {
                switchToDownloadPausedState(instance.mPluginState.mStateReason, instance.mPluginDownloadObject);
                PluginDebugLog.formatLog(TAG, "switchToCorrespondingState:%s switch to downloadPausedState reason:%s", instance.packageName, instance.mPluginState.mStateReason);
            } else if (instance.mPluginState instanceof DownloadedState) {
                // The downloaded and installed branches do not set a state directly. They pass
                // through updatePluginState, which looks at the relied plugins first.
                switchToDownloadedState(instance.mPluginState.mStateReason, instance.mPluginDownloadObject);
                PluginDebugLog.formatLog(TAG, "switchToCorrespondingState:%s switch to downloadedState reason:%s", instance.packageName, instance.mPluginState.mStateReason);
            } else if (instance.mPluginState instanceof DownloadFailedState) {
                switchToDownloadFailedState(instance.mPluginState.mStateReason, instance.mPluginDownloadObject);
                PluginDebugLog.formatLog(TAG, "switchToCorrespondingState:%s switch to downloadFailState reason:%s", instance.packageName, instance.mPluginState.mStateReason);
            } else if (instance.mPluginState instanceof InstallingState) {
                switchToInstallingState(instance.mPluginState.mStateReason);
                PluginDebugLog.formatLog(TAG, "switchToCorrespondingState:%s switch to installingState reason:%s", instance.packageName, instance.mPluginState.mStateReason);
            } else if (instance.mPluginState instanceof InstalledState) {
                switchToInstalledState(instance.mPluginState.mStateReason);
                PluginDebugLog.formatLog(TAG, "switchToCorrespondingState:%s switch to installedState reason:%s", instance.packageName, instance.mPluginState.mStateReason);
            } else if (instance.mPluginState instanceof InstallFailedState) {
                switchToInstallFailedState(instance.mPluginState.mStateReason);
                PluginDebugLog.formatLog(TAG, "switchToCorrespondingState:%s switch to installFailState reason:%s", instance.packageName, instance.mPluginState.mStateReason);
            } else if (instance.mPluginState instanceof UninstallingState) {
                switchToUninstallingState(instance.mPluginState.mStateReason);
                PluginDebugLog.formatLog(TAG, "switchToCorrespondingState:%s switch to uninstallIngState reason:%s", instance.packageName, instance.mPluginState.mStateReason);
            } else if (instance.mPluginState instanceof UninstalledState) {
                switchToUninstalledState(instance.mPluginState.mStateReason);
                PluginDebugLog.formatLog(TAG, "switchToCorrespondingState:%s switch to uninstalledState reason:%s", instance.packageName, instance.mPluginState.mStateReason);
            } else if (instance.mPluginState instanceof OriginalState) {
                this.switchToOriginalState(instance.mPluginState.mStateReason);
                PluginDebugLog.formatLog(TAG, "switchToCorrespondingState:%s switch to originalState reason:%s", instance.packageName, instance.mPluginState.mStateReason);
            } else if (instance.mPluginState instanceof OffLineState) {
                this.switchToOffLineState(instance.mPluginState.mStateReason);
                PluginDebugLog.formatLog(TAG, "switchToCorrespondingState:%s switch to offlineState reason:%s", instance.packageName, instance.mPluginState.mStateReason);
            }
        }
    }

    @Override
    public void switchToOriginalState(String reason) {
        if (mSelfInstance != null) {
            mSelfInstance.switchToOriginalState(reason);
            PluginDebugLog.formatLog(TAG, "switchToOriginalState:%s reason:%s", mSelfInstance.packageName, reason);
        }
        mPluginState = new RelyOriginalState(this, reason);
        if (this.mPluginObserver != null) {
            this.mPluginObserver.onPluginStateChanged(this);
        }
    }

    @Override
    public void switchToDownloadingState(String reason, @NonNull PluginDownloadObject obj) {
        mSelfInstance.switchToDownloadingState(reason, obj);
        PluginDebugLog.formatLog(TAG, "switchToDownloadingState:%s reason:%s", mSelfInstance.packageName, reason);
        mPluginDownloadObject = obj;
        // RelyDownloadingState makes canDownload depend on the relied plugins instead of this
        // plugin alone.
        mPluginState = new RelyDownloadingState(this, reason);
        if (this.mPluginObserver != null) {
            this.mPluginObserver.onPluginStateChanged(this);
        }
    }

    @Override
    public void switchToDownloadPausedState(String reason, @NonNull PluginDownloadObject obj) {
        mSelfInstance.switchToDownloadPausedState(reason, obj);
        PluginDebugLog.formatLog(TAG, "switchToDownloadPausedState:%s", mSelfInstance.packageName);
        mPluginDownloadObject = obj;
        mPluginState = new DownloadPausedState(this, reason);
        if (this.mPluginObserver != null) {
            this.mPluginObserver.onPluginStateChanged(this);
        }
    }

    @Override
    public void switchToDownloadedState(String reason, @NonNull PluginDownloadObject obj) {
        mSelfInstance.switchToDownloadedState(reason, obj);
        PluginDebugLog.formatLog(TAG, "switchToDownloadPausedState:%s reason:%s", mSelfInstance.packageName, reason);
        mPluginDownloadObject = obj;
        pluginPath = mSelfInstance.pluginPath;
        updatePluginState(reason, false);
    }

    @Override
    public void switchToDownloadFailedState(String reason, @NonNull PluginDownloadObject obj) {
        mSelfInstance.switchToDownloadFailedState(reason, obj);
        PluginDebugLog.formatLog(TAG, "switchToDownloadFailedState:%s reason:%s", mSelfInstance.packageName, reason);
        mPluginDownloadObject = obj;
        mPluginState = new DownloadFailedState(this, reason);
        // errorCode is read after the wrapped switch, so whatever that switch stored is what the
        // wrapper reports.
        errorCode = mSelfInstance.errorCode;
        if (this.mPluginObserver != null) {
            this.mPluginObserver.onPluginStateChanged(this);
        }
    }

    @Override
    public void switchToInstallingState(String reason) {
        mSelfInstance.switchToInstallingState(reason);
        PluginDebugLog.formatLog(TAG, "switchToInstallingState:%s reason:%s", mSelfInstance.packageName, reason);

        mPluginState = new InstallingState(this, reason);
        if (this.mPluginObserver != null) {
            this.mPluginObserver.onPluginStateChanged(this);
        }
    }

    @Override
    public void switchToInstalledState(String reason) {
        mSelfInstance.switchToInstalledState(reason);
        PluginDebugLog.formatLog(TAG, "switchToInstalledState:%s reason:%s", mSelfInstance.packageName, reason);
        updatePluginState(reason, false);
    }

    @Override
    public void switchToInstallFailedState(String reason) {
        mSelfInstance.switchToInstallFailedState(reason);
        PluginDebugLog.formatLog(TAG, "switchToInstallFailedState:%s reason:%s", mSelfInstance.packageName, reason);
        mPluginState = new InstallFailedState(this, reason);
        errorCode = mSelfInstance.errorCode;
        if (this.mPluginObserver != null) {
            this.mPluginObserver.onPluginStateChanged(this);
        }
    }

    @Override
    public void switchToUninstallingState(String reason) {
        mSelfInstance.switchToUninstallingState(reason);
        PluginDebugLog.formatLog(TAG, "switchToUninstallingState:%s reason:%s", mSelfInstance.packageName, reason);
        mPluginState = new UninstallingState(this, reason);
        if (this.mPluginObserver != null) {
            this.mPluginObserver.onPluginStateChanged(this);
        }
    }

    @Override
    public void switchToUninstalledState(String reason) {
        mSelfInstance.switchToUninstalledState(reason);
        PluginDebugLog.formatLog(TAG, "switchToUninstalledState:%s reason:%s", mSelfInstance.packageName, reason);
        // RelyOnUninstalledState refuses a download while any relied plugin cannot be downloaded.
        mPluginState = new RelyOnUninstalledState(this, reason);
        if (this.mPluginObserver != null) {
            this.mPluginObserver.onPluginStateChanged(this);
        }
    }

    @Override
    public void switchToUninstallFailedState(String reason) {
        mSelfInstance.switchToUninstallFailedState(reason);
        PluginDebugLog.formatLog(TAG, "switchToUninstallFailedState:%s reason:%s", mSelfInstance.packageName, reason);
        mPluginState = new UninstallFailedState(this, reason);
        if (this.mPluginObserver != null) {
            this.mPluginObserver.onPluginStateChanged(this);
        }
    }

    @Override
    public void switchToOffLineState(String reason)
    {
        mSelfInstance.switchToOffLineState(reason);
        PluginDebugLog.formatLog(TAG, "switchToOffLineState:%s reason:%s", mSelfInstance.packageName, reason);
        mPluginState = new OffLineState(this, reason);
        if (this.mPluginObserver != null) {
            this.mPluginObserver.onPluginStateChanged(this);
        }
    }

    /**
     * Adds a dependency check to the uninstalled state. The first relied plugin whose displayed
     * state rejects canReliedUponDownload vetoes the download. If none does, or the map is empty,
     * the base rule decides.
     */
    private class RelyOnUninstalledState extends UninstalledState
    {
        public RelyOnUninstalledState(OnLineInstance instance, String reason)
        {
            super(instance, reason);
        }

        @Override
        public boolean canDownload(String reason)
        {
            for (Map.Entry<String, CertainPlugin> entry : mReliedPlugins.entrySet()) {
                OnLineInstance reliedInstance = entry.getValue().getDisplayedInstance();
                if (!reliedInstance.mPluginState.canReliedUponDownload(reason)) {
                    PluginDebugLog.downloadFormatLog("UninstalledState", "plugin %s RelyOnUninstalledState, has relied plugin %s offline, that can not be downloaded", mOnLineInstance.packageName, reliedInstance.packageName);
                    return false;
                }
            }
            return super.canDownload(reason);
        }
    }

    /**
     * Adds a dependency check before installing from the downloaded state.
     */
    private class RelyDownloadedState extends DownloadedState
    {
        public RelyDownloadedState(OnLineInstance instance, String reason)
        {
            super(instance, reason);
        }

        @Override
        public int canInstallExt(String reason)
        {
            // The wrapped state is captured because the check on the next line may itself switch
            // the wrapped instance to another state.
            BasePluginState stateBeforeExtraCheck = mSelfInstance.mPluginState;
            int result = mSelfInstance.mPluginState.canInstallExt(reason);
            // A result of 1 from the wrapped check is confirmed only if every relied plugin passes
            // canReliedUponInstall. The first one that fails turns the result into 0.
            if (result == 1) {
                for (Map.Entry<String, CertainPlugin> entry : mReliedPlugins.entrySet()) {
                    OnLineInstance reliedInstance = entry.getValue().getDisplayedInstance();
                    if (!reliedInstance.mPluginState.canReliedUponInstall(reason)) {
                        PluginDebugLog.installFormatLog("DownloadedState", "plugin %s RelyDownloadedState, has relied plugin %s offline, that can not be installed", mOnLineInstance.packageName, reliedInstance.packageName);
                        return 0;
                    }
                }
            } else if (mSelfInstance.mPluginState != stateBeforeExtraCheck) {
                switchToCorrespondingState(mSelfInstance);
            }
            return result;
        }
    }

    /**
     * In the downloading state, a download is allowed as soon as any single relied plugin is
     * installed or can download. With an empty map the result is false.
     */
    private class RelyDownloadingState extends DownloadingState
    {
        public RelyDownloadingState(OnLineInstance instance, String reason)
        {
            super(instance, reason);
        }

        @Override
        public boolean canDownload(String reason)
        {
            for (Map.Entry<String, CertainPlugin> entry : mReliedPlugins.entrySet()) {
                OnLineInstance reliedInstance = entry.getValue().getDisplayedInstance();
                if (reliedInstance.mPluginState instanceof InstalledState || reliedInstance.mPluginState.canDownload(reason)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Keeps the base canDownload result only when every relied plugin also passes
     * canReliedUponDownload. The scan stops at the first one that fails.
     */
    private class RelyOriginalState extends OriginalState
    {
        public RelyOriginalState(OnLineInstance instance, String reason)
        {
            super(instance, reason);
        }

        @Override
        public boolean canDownload(String reason)
        {
            boolean result = super.canDownload(reason);
            if (result) {
                for (Map.Entry<String, CertainPlugin> entry : mReliedPlugins.entrySet()) {
                    OnLineInstance reliedInstance = entry.getValue().getDisplayedInstance();
                    if (!reliedInstance.mPluginState.canReliedUponDownload(reason)) {
                        PluginDebugLog.downloadFormatLog("OriginalState", "plugin %s RelyOriginalState, has relied plugin %s offline, that can not be downloaded", mOnLineInstance.packageName, reliedInstance.packageName);
                        result = false;
                        break;
                    }
                }
            }
            return result;
        }
    }

    /**
     * Only later list changes and per-plugin state changes update the relied plugins.
     */
    @Override
    public void onPluginListFetched(boolean isSuccess, Map<String, CertainPlugin> plugins) {}

    /**
     * Splits plugin_refs on commas and looks up each piece as a key in plugins, storing each match
     * under the plugin's own package name. Pieces are not trimmed, and existing entries are kept.
     * For example, with refs "a,b" and only "a" in plugins, one entry is added and the state is
     * recomputed with an install attempt allowed.
     */
    @Override
    public void onPluginListChanged(Map<String, CertainPlugin> plugins)
    {
        String[] reliedNameArray = this.plugin_refs.split(",");
        boolean needsUpdate = false;
        for (String reliedName : reliedNameArray) {
            CertainPlugin certainPlugin = plugins.get(reliedName);
            if (certainPlugin != null) {
                mReliedPlugins.put(certainPlugin.getPackageName(), certainPlugin);
                needsUpdate = true;
            }
        }
        if (needsUpdate) {
            PluginDebugLog.formatLog(TAG, "onPluginListChanged : pluginPackage:%s", mSelfInstance.packageName);
            updatePluginState("onPluginListChanged", true);
        }
    }

    /**
     * Reacts when a plugin named in plugin_refs changes state. It records that plugin's
     * CertainPlugin under the name from plugin_refs and recomputes with an install attempt
     * allowed. A name listed twice only writes the same entry again.
     */
    @Override
    public void onPluginStateChanged(OnLineInstance instance)
    {
        String[] reliedNameArray = this.plugin_refs.split(",");
        boolean needsUpdate = false;
        for (String reliedName : reliedNameArray) {
            if (reliedName.equals(instance.packageName)) {
                mReliedPlugins.put(reliedName, instance.certainPlugin);
                needsUpdate = true;
            }
        }
        if (needsUpdate) {
            if (mSelfInstance != null) {
                PluginDebugLog.formatLog(TAG, "onPluginStateChanged : pluginPackage:%s", mSelfInstance.packageName);
            }
            updatePluginState("onPluginStateChanged", true);
        }
    }

    /**
     * Returns true only when instance's package name equals one of the comma-separated plugin_refs
     * entries. TextUtils.equals tolerates a null package name.
     */
    @Override
    public boolean careAbout(OnLineInstance instance)
    {
        String[] reliedNameArray = this.plugin_refs.split(",");
        for (String reliedName : reliedNameArray) {
            if (TextUtils.equals(reliedName, instance.packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Recomputes the wrapper's own state from the wrapped instance and the relied plugins. The
     * first branch applies when the wrapped instance is downloaded and the wrapper's level is at
     * most 4 or it is offline. The second applies when the wrapped instance is installed and the
     * level is at most 7 or it is offline. If neither applies, the state stays as it is.
     * Afterwards it may start an install, and it notifies the observer only if the level changed.
     */
    private void updatePluginState(String reason, boolean shouldTryInstall)
    {
        PluginDebugLog.formatLog(TAG, "updatePluginState: reason:%s, shouldInstall:%s", reason, String.valueOf(shouldTryInstall));

        // This is kept so the level comparison at the end can detect a real change.
        BasePluginState previousState = this.mPluginState;
        String upgradeReason = null;
        boolean reliedUponIsOffline = false;
        // It starts as true, so an empty relied map counts as ready. The install branch reuses the
        // same flag to mean ready to install.
        boolean readyForDownloaded = true;

        if ((this.mPluginState.mStateLevel <= 4 || this.mPluginState instanceof OffLineState) && this.mSelfInstance.mPluginState instanceof DownloadedState) {

            if (PluginDebugLog.isDebug()) {
                PluginDebugLog.formatLog(TAG, "updatePluginState:mPluginState.mStateLevel:%d, mPluginState is offline:%s, mSelf is downloaded:%s", this.mPluginState.mStateLevel, String.valueOf(this.mPluginState instanceof OffLineState), String.valueOf(this.mSelfInstance.mPluginState instanceof DownloadedState));
            }

            // Plugins that are ready are skipped. A failed or offline plugin stops the scan. Any
            // other unready plugin clears the flag but the scan goes on, so a later failed or
            // offline plugin can still set the outcome. HashMap iteration order decides which
            // blocking plugin is found first.
            for (Map.Entry<String, CertainPlugin> entry : mReliedPlugins.entrySet()) {
                OnLineInstance reliedDisplayedInstance = entry.getValue().getDisplayedInstance();
                if (reliedDisplayedInstance.mPluginState.canReliedUponDownloaded(reason)) {
                    PluginDebugLog.runtimeFormatLog(TAG, "updatePluginState reliedUpon pkg: %s, state: %s", reliedDisplayedInstance.packageName, reliedDisplayedInstance.mPluginState.toString());
                    continue;
                }
                if (reliedDisplayedInstance.mPluginState instanceof DownloadFailedState) {
                    readyForDownloaded = false;
                    upgradeReason = "Relied upon " + reliedDisplayedInstance.packageName + " download failed due to " + reliedDisplayedInstance.mPluginState.mStateReason;
                    break;
                } else if (reliedDisplayedInstance.mPluginState instanceof OffLineState) {
                    readyForDownloaded = false;
                    reliedUponIsOffline = true;
                    break;
                } else {
                    readyForDownloaded = false;
                    PluginDebugLog.runtimeLog(TAG, "Relied upon " + reliedDisplayedInstance.packageName + " not downloaded ready and with state " + reliedDisplayedInstance.mPluginState.mStateLevel);
                }
                PluginDebugLog.runtimeFormatLog(TAG, "updatePluginState reliedUpon pkg: %s, state: %s", reliedDisplayedInstance.packageName, reliedDisplayedInstance.mPluginState.toString());
            }

            // The outcome is chosen in a fixed order. For example, if relied plugin A is ready and
            // B is offline, the flag is false with no failure reason, so the wrapper goes offline.
            // If the wrapper was already offline and the plugins are now merely unready, it
            // returns to RelyOriginalState.
            if (readyForDownloaded) {
                PluginDebugLog.formatLog(TAG, "updatePluginState canReliedUpon is true, all plugins are downloaded");
                this.mPluginState = new RelyDownloadedState(this, reason);
            } else if (!TextUtils.isEmpty(upgradeReason)) {

                PluginDebugLog.formatLog(TAG, "updatePluginState reliedUponDownloadFailed:%s", upgradeReason);
                this.mPluginState = new DownloadFailedState(this, upgradeReason);
            } else if (reliedUponIsOffline) {

                PluginDebugLog.formatLog(TAG, "updatePluginState: relied upon is offline");
                this.mPluginState = new OffLineState(this, "relied upon is offline");
            } else if (this.mPluginState instanceof OffLineState) {
                PluginDebugLog.formatLog(TAG, "updatePluginState: relied upon is back online");
                this.mPluginState = new RelyOriginalState(this, "relied upon is back online");
            } else {
                PluginDebugLog.runtimeLog(TAG, "updatePluginState: reliedUpon not ready");
            }
        } else if ((this.mPluginState.mStateLevel <= 7 || this.mPluginState instanceof OffLineState) && this.mSelfInstance.mPluginState instanceof InstalledState) {

            if (PluginDebugLog.isDebug()) {
                PluginDebugLog.formatLog(TAG, "updatePluginState: mPluginState.mStateLevel:%d, mPluginState is offline:%s, mSelf is installed:%s", this.mPluginState.mStateLevel, String.valueOf(this.mPluginState instanceof OffLineState), String.valueOf(this.mSelfInstance.mPluginState instanceof InstalledState));
            }

            for (Map.Entry<String, CertainPlugin> entry : mReliedPlugins.entrySet()) {
                OnLineInstance reliedDisplayedInstance = entry.getValue().getDisplayedInstance();
                if (reliedDisplayedInstance.mPluginState.canReliedUponInstalled(reason)) {
                    PluginDebugLog.runtimeFormatLog(TAG, "updatePluginState reliedUpon pkg: %s, state: %s", reliedDisplayedInstance.packageName, reliedDisplayedInstance.mPluginState.toString());
                    continue;
                }
                if (reliedDisplayedInstance.mPluginState instanceof InstallFailedState) {
                    readyForDownloaded = false;
                    upgradeReason = "Relied upon " + reliedDisplayedInstance.packageName + " install failed due to " + reliedDisplayedInstance.mPluginState.mStateReason;
                    break;
                } else if (reliedDisplayedInstance.mPluginState instanceof OffLineState) {
                    readyForDownloaded = false;
                    reliedUponIsOffline = true;
                    break;
                } else {
                    readyForDownloaded = false;
                    PluginDebugLog.runtimeLog(TAG, "Relied upon " + reliedDisplayedInstance.packageName + " not installed ready and with state " + reliedDisplayedInstance.mPluginState.mStateLevel);
                }
                PluginDebugLog.runtimeFormatLog(TAG, "updatePluginState reliedUpon pkg: %s, state: %s", reliedDisplayedInstance.packageName, reliedDisplayedInstance.mPluginState.toString());
            }

            if (readyForDownloaded) {
                PluginDebugLog.formatLog(TAG, "updatePluginState canReliedUpon is true!");
                this.mPluginState = new InstalledState(this, reason);
            } else if (!TextUtils.isEmpty(upgradeReason)) {

                PluginDebugLog.formatLog(TAG, "updatePluginState reliedUponInstallFailed:%s", upgradeReason);
                this.mPluginState = new InstallFailedState(this, upgradeReason);
            } else if (reliedUponIsOffline) {

                PluginDebugLog.formatLog(TAG, "updatePluginState: relied upon is offline");
                this.mPluginState = new OffLineState(this, "relied upon is offline");
            } else if (this.mPluginState instanceof OffLineState) {
                PluginDebugLog.formatLog(TAG, "updatePluginState: relied upon is back online");
                this.mPluginState = new RelyOriginalState(this, "relied upon is back online");
            } else {
                PluginDebugLog.runtimeLog(TAG, "updatePluginState: reliedUpon not ready");
            }
        }

        if (PluginDebugLog.isDebug()) {
            PluginDebugLog.formatLog(TAG, "updatePluginState: mPluginState.canIntall:%s,reason:%s", String.valueOf(this.mPluginState.canInstall(reason)), reason);
        }

        // shouldTryInstall is true only for the observer callbacks, so a change in a relied plugin
        // can trigger an install through the app proxy once the new state permits it.
        if (shouldTryInstall && this.mPluginState.canInstall(reason)) {
            if (mAppProxy != null) {
                mAppProxy.installPlugin(this, reason);
            } else {
                PluginDebugLog.runtimeLog(TAG, "updatePluginState, should install plugin but appProxy is null");
            }
        }

        // Observers are only told when the state level actually changed
        if (this.mPluginObserver != null && previousState.mStateLevel != this.mPluginState.mStateLevel) {
            this.mPluginObserver.onPluginStateChanged(this);
        }
    }

    /**
     * Reports combined progress. For example, if the wrapped instance has 3 of 10 MB and one
     * relied plugin has 1 of 2 MB, this returns 4 MB and getDownloadTotalBytes returns 12 MB.
     */
    @Override
    public long getDownloadedBytes()
    {
        long result = mSelfInstance.getDownloadedBytes();
        for (Map.Entry<String, CertainPlugin> entry : mReliedPlugins.entrySet()) {
            OnLineInstance reliedInstance = entry.getValue().getDisplayedInstance();
            result += reliedInstance.getDownloadedBytes();
        }
        return result;
    }

    @Override
    public long getDownloadTotalBytes()
    {
        long result = mSelfInstance.getDownloadTotalBytes();
        for (Map.Entry<String, CertainPlugin> entry : mReliedPlugins.entrySet()) {
            OnLineInstance reliedInstance = entry.getValue().getDisplayedInstance();
            result += reliedInstance.getDownloadTotalBytes();
        }
        return result;
    }

    @Override
    public boolean isSupportMinVersion()
    {
        return mSelfInstance.isSupportMinVersion();
    }

    /**
     * Serializes the wrapped instance, passing this wrapper's class. It then adds the wrapper's
     * own state name, class, reason and level under keys with a RelyOnInstance prefix, so both
     * states are stored together. If a put fails, the exception is printed and the partly filled
     * object is still returned.
     */
    @Override
    protected QsonObject toQson(Class thisClass)
    {
        QsonObject qsonObject = mSelfInstance.toQson(this.getClass());
        try {
            qsonObject.put("RelyOnInstance.mPluginState.name", this.mPluginState.getName());
            qsonObject.put("RelyOnInstance.mPluginState.class_name", this.mPluginState.getClass().getName());
            qsonObject.put("RelyOnInstance.mPluginState.mStateReason", this.mPluginState.mStateReason);
            qsonObject.putInt("RelyOnInstance.mPluginState.mStateLevel", this.mPluginState.mStateLevel);
        } catch (QsonException e) {
            e.printStackTrace();
        }
        return qsonObject;
    }

    @Override
    public boolean isFromSdcard()
    {
        // Reflects only whether the current wrapped instance is an SdcardInstance.
        return mSelfInstance instanceof SdcardInstance;
    }

    /**
     * Swaps in the sdcard instance as the wrapped instance and adopts its path. It returns this so
     * callers keep the wrapper, and the wrapper's own state is left unchanged.
     */
    @Override
    public OnLineInstance loadSdcardInstance(@NonNull SdcardInstance instance)
    {
        mSelfInstance = instance;
        pluginPath = mSelfInstance.pluginPath;
        return this;
    }

    /**
     * Restores the instance held in the SdcardInstance's mOnLineInstance field and its path. If
     * the wrapped instance is not from the sdcard, nothing changes.
     */
    @Override
    public OnLineInstance unloadSdcardInstance()
    {
        if (mSelfInstance instanceof SdcardInstance) {
            mSelfInstance = ((SdcardInstance) mSelfInstance).mOnLineInstance;
            pluginPath = mSelfInstance.pluginPath;
        }
        return this;
    }

    /**
     * Gives the wrapped instance the same proxy, so installs and other proxy calls work from
     * either one.
     */
    @Override
    public void setAppProxy(IPluginAppProxy appProxy)
    {
        super.setAppProxy(appProxy);
        if (mSelfInstance != null) {
            mSelfInstance.setAppProxy(appProxy);
        }
    }

    /**
     * Removes this wrapper from the proxy's observer list. Without a proxy, nothing happens.
     */
    public void unRegisterSelf()
    {
        if (mAppProxy != null) {
            mAppProxy.unregisterObserver(this);
        }
    }

    @Override
    public void combine(PluginLiteInfo src)
    {
        // The base merge fills the source APK fields on this wrapper. Those three fields are then
        // copied into the wrapped instance so both describe the same APK.
        super.combine(src);
        mSelfInstance.srcApkPath = srcApkPath;
        mSelfInstance.srcApkPkgName = srcApkPkgName;
        mSelfInstance.srcApkVersion = srcApkVersion;
    }

    @Override
    public String toString()
    {
        return super.toString() + ", mSelfInstance=" + mSelfInstance.getClass().getSimpleName() + ", " + mSelfInstance.mPluginState;
    }

    @Override
    public boolean allowedDownloadNotUnderWifi(Context context, boolean autoDownload) {
        // The base call may update previousAllowedDownloadMobile, and copying it afterwards keeps
        // the wrapped instance's value in line with the wrapper's.
        boolean result = super.allowedDownloadNotUnderWifi(context, autoDownload);
        mSelfInstance.previousAllowedDownloadMobile = this.previousAllowedDownloadMobile;
        return result;
    }

    /**
     * Returns true as soon as a relied plugin has no displayed instance or is offline. An empty
     * map gives false.
     */
    public boolean isReliedUponOffline() {

        for (Map.Entry<String, CertainPlugin> entry : mReliedPlugins.entrySet()) {
            OnLineInstance reliedDisplayedInstance = entry.getValue().getDisplayedInstance();
            if (reliedDisplayedInstance == null
                    || reliedDisplayedInstance.mPluginState instanceof OffLineState) {
                return true;
            }
        }

        return false;
    }

    /**
     * Whether going offline is allowed depends only on the wrapped instance, not on the relied
     * plugins.
     */
    @Override
    public boolean canOffLine(String reason) {
        return mSelfInstance.canOffLine(reason);
    }
}
