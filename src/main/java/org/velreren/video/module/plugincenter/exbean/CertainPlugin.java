/*
 * Groups the known instances of one plugin package (network, assets, sdcard, or a wrapper for
 * plugins with dependencies) in a synchronized list. The list is kept in ascending version order
 * with the source code breaking ties, so its last element is the highest version. from() builds a
 * one-instance plugin from a parsed record. The query methods pick from that order: the highest
 * instance for download, an installable one that prefers sdcard copies, the installed one, or the
 * one to display. Scans lock the list because synchronizedList only guards single calls.
 */
package org.velreren.video.module.plugincenter.exbean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.velreren.pluginlibrary.utils.CpuAbiUtils;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;

/**
 * 一个具体的插件抽象（类似映射的概念）。 一个插件可以有来自多个渠道的版本（内置，在线，SD卡等）
 * 插件按版本的升序排列，在使用时优先使用版本较高，渠道优先级较高的。
 *
 */
public class CertainPlugin implements Serializable {
    public final static String PLUGIN_SOURCE_ASSETS = "assets";  //内置插件
    public final static String PLUGIN_SOURCE_NETWORK = "network"; //在线插件
    public final static String PLUGIN_SOURCE_SDCARD = "sdcard"; //SD卡插件

    /**
     * Only add keeps the list sorted; addAll and set do not re-sort.
     */
    public final List<OnLineInstance> mCertainInstances = Collections.synchronizedList(new OrderedArrayList());
    private String packageName = null;
    /**
     * Taken from CpuAbiUtils when built from a package name; the copy constructors carry the old
     * value over.
     */
    private Boolean is64Bit = false;
    private Boolean isFromNetwork = true;
    private boolean canBeReused;

    public CertainPlugin(String packageName) {
        this.packageName = packageName;
        this.is64Bit = CpuAbiUtils.is64Bit();
        this.isFromNetwork = isFromNetwork;
        canBeReused = false;
    }

    public CertainPlugin(String packageName, Boolean isFromNetwork) {
        this.packageName = packageName;
        this.is64Bit = CpuAbiUtils.is64Bit();
        this.isFromNetwork = isFromNetwork;
        canBeReused = false;
    }

    /**
     * The copy shares the same instance objects; addAll appends the already sorted list without
     * re-sorting and without resetting each instance's certainPlugin.
     */
    public CertainPlugin(CertainPlugin old) {
        this.packageName = old.getPackageName();
        this.is64Bit = old.getIs64Bit();
        this.isFromNetwork = old.isFromNetwork();
        canBeReused = false;
        this.mCertainInstances.addAll(old.mCertainInstances);
    }

    public CertainPlugin(CertainPlugin old, Boolean isFromNetwork) {
        this.packageName = old.getPackageName();
        this.is64Bit = old.getIs64Bit();
        this.isFromNetwork = isFromNetwork;
        canBeReused = false;
        this.mCertainInstances.addAll(old.mCertainInstances);
    }

    public String getPackageName() {
        // An empty name is filled lazily from the lowest-ordered instance and then cached.
        if (TextUtils.isEmpty(packageName) && mCertainInstances.size() > 0) {
            packageName = mCertainInstances.get(0).packageName;
        }
        return packageName;
    }

    public Boolean getIs64Bit() {
        return is64Bit;
    }

    public Boolean isFromNetwork() {
        return isFromNetwork;
    }

    void setCanBeReused(boolean canBeReused){
        this.canBeReused = canBeReused;
    }

    public boolean isCanBeReused() {
        return this.canBeReused;
    }

    /**
     * 获取当前版本中需要下载的实例
     *
     * @param source 哪里触发
     * @return 需要下载的实例，不需要下载返回null
     */
    public OnLineInstance getNeedToDownloadInstance(String source) {
        OnLineInstance theOsSuitInstance = getHighestVersionInstance();
        // Only the highest instance is considered; a lower downloadable one is never returned.
        if (theOsSuitInstance != null && theOsSuitInstance.mPluginState.canDownload(source) && theOsSuitInstance.isSupportMinVersion()) {//判断是否需要下载
            return theOsSuitInstance;
        }
        return null;
    }

    /**
     * 获取当前版本中需要安装的实例, 一般情况下返回可安装的版本最高的实例，如果可安装的实例中有SD卡实例，则优先返回
     *
     * @param source 哪里触发
     * @return 需要安装的实例，不需要安装返回null
     */
    public OnLineInstance getNeedToInstallInstance(String source) {
        OnLineInstance theOsSuitInstance = null;
        OnLineInstance tmpInstance;
        // Nothing is returned unless the highest instance's state level is 0 to 6.
        if (canInstall()) {
            synchronized (mCertainInstances) {
                // Scans from highest to lowest: the first qualifying sdcard instance is returned
                // at once, otherwise the highest qualifying instance is kept. For example, with
                // network 2.0 and sdcard 1.5 both installable, sdcard 1.5 is returned.
                for (int index = mCertainInstances.size() - 1; index >= 0; index--) {
                    tmpInstance = mCertainInstances.get(index);
                    if (tmpInstance.mPluginState.canInstall(source) && tmpInstance.isSupportMinVersion()) {
                        boolean isSD = tmpInstance instanceof SdcardInstance;
                        if (isSD) {
                            // SDCard Plugin with higher priority
                            return tmpInstance;
                        } else if (theOsSuitInstance == null) {
                            theOsSuitInstance = tmpInstance;
                        }
                    }
                }
            }

        }
        return theOsSuitInstance;
    }

    /**
     * 判断最高版本实例的状态是否允许安装
     *
     * @return true表示可以安装，false表示不可以安装
     */
    private boolean canInstall() {
        boolean theOsSuitInstance = false;
        OnLineInstance tmpInstance;
        if ((tmpInstance = getHighestVersionInstance()) != null && tmpInstance.mPluginState != null) {
            // Any other level, or a null state, leaves the result false.
            switch (tmpInstance.mPluginState.mStateLevel) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    theOsSuitInstance = true;
            }
        }
        return theOsSuitInstance;
    }

    public static CertainPlugin from(Object result, String resourcePath) {
        if (result == null) {
            return null;
        }
        // pak_name must be present; without it no plugin is made.
        JsonQsonObjectReader objWraper = new JsonQsonObjectReader(result);
        final String pkgName = objWraper.optString("pak_name");
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }

        CertainPlugin newCertainPlugin = new CertainPlugin(pkgName);
        OnLineInstance newInstance = null;
        // A switch on a String throws NullPointerException for a null resourcePath; an unknown
        // source yields a plugin with no instances.
        switch (resourcePath) {
            case CertainPlugin.PLUGIN_SOURCE_NETWORK:
                newInstance = new OnLineInstance(newCertainPlugin, result);
                // fromSource is set before the instance is added so the sort's tie-break sees it:
                // at equal versions assets (2) sorts before sdcard (3) before network (4), which
                // makes the network copy the highest.
                newInstance.fromSource = 4;
                break;
            case CertainPlugin.PLUGIN_SOURCE_ASSETS:
                newInstance = new BuiltInInstance(newCertainPlugin, result);
                newInstance.fromSource = 2;
                break;
            case CertainPlugin.PLUGIN_SOURCE_SDCARD:
                newInstance = new SdcardInstance(newCertainPlugin, result);
                newInstance.fromSource = 3;
                break;
        }

        // 依赖其他插件的实例
        if (newInstance != null) {
            // A non-empty plugin_refs wraps the instance in a RelyOnInstance, and the wrapper is
            // what gets stored.
            if (!TextUtils.isEmpty(newInstance.plugin_refs)) {
                newInstance = new RelyOnInstance(newCertainPlugin, newInstance);
            }

            newCertainPlugin.mCertainInstances.add(newInstance);
        }
        return newCertainPlugin;
    }

    /**
     * 获取渠道内该实例的最高版本，资源优先级相同的实例，版本高的优先
     *
     * @return 当前最高版本的实例（最高版本的实例不一定最新（可能插件在灰度中））
     */
    public OnLineInstance getHighestVersionInstance() {
        OnLineInstance theLatest = null;
        synchronized (mCertainInstances) {
            if (!mCertainInstances.isEmpty()) {
                // The last element is the highest because add keeps the list in ascending order;
                // the result is null for an empty list.
                theLatest = mCertainInstances.get(mCertainInstances.size() - 1);
            }
        }
        return theLatest;
    }

    public OnLineInstance getDisplayedInstance() {
        return getDisplayedInstance(InstanceType.installedRet);
    }

    /**
     * 遍历获取合适的显示插件版本， 当已安装版本小于可安装版本的时候，显示可安装版本。其他情况显示已安装版本
     */
    public OnLineInstance getDisplayedInstanceNew() {
        return getDisplayedInstance(InstanceType.canInstallRet);
    }

    /**
     * 遍历获取合适的显示插件版本， 当已安装版本小于可安装版本的时候，显示可安装版本。可自选返回最高版本
     */
    public OnLineInstance getDisplayedInstance(InstanceType instanceType) {
        // When the highest instance's state level is 7 or above, or there is no instance, nothing
        // is scanned, so every type falls through to returning the highest instance.
        OnLineInstance theLatest = null;
        OnLineInstance installedInstance = null;
        OnLineInstance canInstallInstance = null;
        //最高版本实例的状态级别不低于7时不遍历
        if ((theLatest = getHighestVersionInstance()) != null && theLatest.mPluginState.mStateLevel < 7) {
            // The scan runs downward and each match overwrites the previous one, so the kept
            // instances are the lowest-ordered installed one and the lowest-ordered installable
            // one that support the minimum version.
            synchronized (mCertainInstances) {
                for (int index = mCertainInstances.size() - 1; index >= 0; index--) {
                    OnLineInstance tmpInstance = mCertainInstances.get(index);
                    if (tmpInstance != null && tmpInstance.isSupportMinVersion()) {
                        if (tmpInstance.mPluginState instanceof InstalledState) {
                            installedInstance = tmpInstance;
                        } else if (isPluginCanBeInstalled(tmpInstance)) {
                            canInstallInstance = tmpInstance;
                        }
                    }
                }
            }
        }

        // Cases fall through. installedRet returns the installed instance if there is one.
        // Otherwise, as with canInstallRet, an installable instance is returned when nothing is
        // installed or when it is newer than the installed one. Every remaining case returns the
        // highest instance. E.g. installed 1.0 and installable 1.1 give 1.1, while installed 1.2
        // and installable 1.1 give the highest instance.
        switch (instanceType) {
            case installedRet:
                if (installedInstance != null)
                    return installedInstance;
            case canInstallRet:
                if (installedInstance != null && canInstallInstance != null) {
                    if (installedInstance.compareTo(canInstallInstance) < 0) {
                        return canInstallInstance;
                    }
                }
                if (installedInstance == null && canInstallInstance != null) {
                    return canInstallInstance;
                }
            case highestVersion:
                if (theLatest != null)
                    return theLatest;
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * 针对getDisplayedInstance(), 此方法是辅助判断版本是否可安装
     */
    private boolean isPluginCanBeInstalled(OnLineInstance tmpInstance) {
        // Needs a state in install status that accepts either the manual-install or the
        // download-completed trigger.
        if (!tmpInstance.mPluginState.isInstallStatus()) {
            return false;
        }
        if (tmpInstance.mPluginState.canInstall("manually install")) {
            return true;
        }
        if (tmpInstance.mPluginState.canInstall("download completed")) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CertainPlugin{");
        sb.append("mCertainInstances=").append(mCertainInstances);
        sb.append('}');
        return sb.toString();
    }

    public boolean isInstalled() {
        return getInstalledInstance() != null;
    }

    /**
     * 判断当前是否已安装该插件
     *
     * @return null 表示该插件未安装，否则返回具体已安装的实例
     */
    public OnLineInstance getInstalledInstance() {
        synchronized (mCertainInstances) {
            // The scan runs downward, so the highest installed instance that supports the minimum
            // version is returned.
            for (int index = mCertainInstances.size() - 1; index >= 0; index--) {
                OnLineInstance tmpOnlineInstance = mCertainInstances.get(index);
                if (tmpOnlineInstance.mPluginState instanceof InstalledState && tmpOnlineInstance.isSupportMinVersion()) {
                    return tmpOnlineInstance;
                }
            }
        }
        return null;
    }

    public void replaceOnlineInstance(OnLineInstance before, OnLineInstance after) {
        // The replacement takes the old slot without re-sorting, and set points it at this plugin.
        // The displaced instance drops its observer and, if it is a RelyOnInstance, also
        // unregisters itself.
        int index = mCertainInstances.indexOf(before);
        if (index >= 0) {
            OnLineInstance oldInstance = mCertainInstances.set(index, after);
            if (oldInstance != null) {
                oldInstance.unRegisterPluginObserver();
                if (oldInstance instanceof RelyOnInstance) {
                    ((RelyOnInstance) oldInstance).unRegisterSelf();
                }
            }
        } else if (PluginDebugLog.isDebug()) {
            // A missing 'before' throws only in debug builds; otherwise the call does nothing.
            throw new RuntimeException("replaceOnlineInstance: mCertainInstances has no instance of 'before' ");
        }
    }

    public boolean containsBuildinInstance() {
        synchronized (mCertainInstances) {
            for (OnLineInstance tmpOnlineInstance : mCertainInstances) {
                if (tmpOnlineInstance instanceof BuiltInInstance) {
                    return true;
                }
            }
        }

        return false;
    }

    public String getSupportMinVersion() {
        OnLineInstance onLineInstance = getHighestVersionInstance();
        // Empty string when there is no instance.
        return onLineInstance != null ? onLineInstance.support_min_version : "";
    }

    //获取容器size
    public int getSize() {
        return mCertainInstances.size();
    }

    class OrderedArrayList extends ArrayList<OnLineInstance> {
        @Override
        public boolean add(OnLineInstance instance) {
            // Appends, binds the instance to the enclosing plugin, then re-sorts the whole list on
            // every add; equal versions are ordered by fromSource.
            boolean result = super.add(instance);
            instance.certainPlugin = CertainPlugin.this;
            Collections.sort(this, new Comparator<OnLineInstance>() {
                @Override
                public int compare(OnLineInstance lhs, OnLineInstance rhs) {
                    int ret = lhs.compareTo(rhs);
                    if (ret == 0) {
                        //版本相等的实例按来源排序
                        ret = lhs.fromSource - rhs.fromSource;
                    }
                    return ret;
                }
            });
            return result;
        }

        @Override
        public boolean addAll(Collection<? extends OnLineInstance> c) {
            // Plain append: no sort and no certainPlugin binding for these elements.
            return super.addAll(c);
        }

        @Override
        public OnLineInstance set(int index, OnLineInstance element) {
            OnLineInstance o = super.set(index, element);
            element.certainPlugin = CertainPlugin.this;
            return o;
        }
    }

    /**
     * Chooses the case at which getDisplayedInstance enters its fall-through switch.
     */
    private enum InstanceType {
        installedRet,
        canInstallRet,
        highestVersion
    }
}
