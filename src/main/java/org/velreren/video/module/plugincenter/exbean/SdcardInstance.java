/*
 * Models a plugin instance whose APK is looked up on shared or app-specific storage by package
 * name, alongside an OnLineInstance built from the same plugin and data. Uninstall-state changes
 * and updates are applied to both. So when unloadSdcardInstance hands the plugin the online twin
 * in this instance's place, the twin has already received those changes.
 */
package org.velreren.video.module.plugincenter.exbean;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.context.QyContext;

public class SdcardInstance extends BuiltInInstance {
    OnLineInstance mOnLineInstance;

    public SdcardInstance(CertainPlugin cp, Object mInstObj) {
        super(cp, mInstObj);
        // Uses the inherited packageName; the path may be empty.
        pluginPath = getSdcardApk(packageName);

        mOnLineInstance = new OnLineInstance(cp, mInstObj);
    }

    @Override
    public boolean isFromSdcard() {
        return true;
    }

    /**
     * 同时将 OnLine 实例切换为未安装状态
     *
     * @param fromState String
     */
    @Override
    public void switchToUninstalledState(String fromState) {
        super.switchToUninstalledState(fromState);
        mOnLineInstance.switchToUninstalledState(fromState);
    }

    @Override
    public OnLineInstance update(OnLineInstance origin) {
        // The superclass result is returned; the twin's result is ignored.
        OnLineInstance updateOrigin = super.update(origin);
        mOnLineInstance.update(origin);
        return updateOrigin;
    }

    @Override
    public OnLineInstance unloadSdcardInstance() {
        certainPlugin.replaceOnlineInstance(this, mOnLineInstance);
        return mOnLineInstance;
    }

    private static String getSdcardApk(String packageName) {
        String apkPath = "";
        // On API 29 or later in sandbox mode, only the app-specific directory is checked.
        if (Build.VERSION.SDK_INT >= 29 && StorageCheckor.isSandboxModel()) {
            apkPath = getInternalApk(packageName);
        } else {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                if (externalStorageDirectory != null) {
                    apkPath = externalStorageDirectory.getPath() + File.separator + packageName + ".apk";
                }
                // If the shared-storage APK is missing, an existing app-specific copy wins; if
                // that is absent too, the shared path is still returned even though no file exists
                // there.
                if (TextUtils.isEmpty(apkPath) || !new File(apkPath).exists()) {
                    String internalApk = getInternalApk(packageName);
                    if (!TextUtils.isEmpty(internalApk)) {
                        return internalApk;
                    }
                }
            } else {
                apkPath = getInternalApk(packageName);
                if (!TextUtils.isEmpty(apkPath)) {
                    return apkPath;
                }
            }
        }
        return apkPath;
    }

    private static String getInternalApk(String packageName) {
        String apkPath = "";
        // getExternalFilesDir(null) can be null when shared storage is unavailable, giving an
        // empty result. A path is returned only if the file exists, for example <files
        // dir>/a.b.apk for package a.b.
        File externalFile = QyContext.getAppContext().getExternalFilesDir(null);
        if (externalFile != null) {
            apkPath = externalFile.getPath() + File.separator + packageName + ".apk";
        }
        if (!TextUtils.isEmpty(apkPath) && new File(apkPath).exists()) {
            return apkPath;
        }
        return "";
    }
}
