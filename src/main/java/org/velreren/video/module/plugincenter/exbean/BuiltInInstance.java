package org.velreren.video.module.plugincenter.exbean;

import android.text.TextUtils;

import org.velreren.video.module.plugincenter.exbean.download.PluginDownloadObject;
import org.velreren.video.module.plugincenter.exbean.state.DownloadedState;
import org.velreren.video.module.plugincenter.exbean.state.InstallFailedState;

public class BuiltInInstance extends OnLineInstance {
    private static final String BUILTIN_PLUGIN_DIR = "pluginapp";
    private static final String ASSETS_PREFIX = "file:///android_asset";

    public BuiltInInstance(CertainPlugin certainPlugin, Object jsonObj) {
        super(certainPlugin, jsonObj);
        fixPluginPath();
    }

    /**
     * 将插件路径指向assets目录下的文件
     */
    private void fixPluginPath() {
        if (TextUtils.isEmpty(pluginPath)) {
            if (!TextUtils.isEmpty(packageName)) {
                pluginPath = ASSETS_PREFIX + "/" + BUILTIN_PLUGIN_DIR + "/" + packageName + ".apk";
            }
        } else {
            if (!pluginPath.startsWith(ASSETS_PREFIX)) {
                String pluginPathRe = pluginPath;
                if (pluginPath.startsWith("/")) {
                    pluginPathRe = pluginPath.substring(1);
                }
                pluginPath = ASSETS_PREFIX + "/" + pluginPathRe;
            }
        }
    }

    @Override
    public void switchToDownloadedState(String source, PluginDownloadObject pluginDownloadObject) {
        fixPluginPath();
        // Both anonymous states fix canInstallExt at 1; this one also makes onRestore return
        // false.
        mPluginState = new DownloadedState(this, source) {
            @Override
            public int canInstallExt(String source) {
                return 1;
            }

            @Override
            public boolean onRestore() {
                return false;
            }
        };
        // Observers hear of the change only after mPluginState has been replaced.
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    @Override
    public void switchToInstallFailedState(String source) {
        mPluginState = new InstallFailedState(this, source) {
            @Override
            public boolean canDownload(String needToDownload) {
                return false;
            }

            @Override
            public int canInstallExt(String source) {
                return 1;
            }
        };
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    @Override
    public boolean canOffLine(String source) {
        return false;
    }

    @Override
    public void switchToOriginalState(String source) {
        switchToDownloadedState(source, null);
    }
}
