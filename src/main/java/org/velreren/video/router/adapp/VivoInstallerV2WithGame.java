package org.velreren.video.router.adapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.velreren.baselib.vivoinstaller.IAppStoreService;
import com.velreren.baselib.vivoinstaller.PackageData;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.Game;

/**
 * Installs a game through the vivo app store's remote service. It binds on first use and runs the
 * request once connected.
 */
public class VivoInstallerV2WithGame {
    private final String TAG = VivoInstallerV2WithGame.class.getSimpleName();
    Context mContext;
    IAppStoreService service;
    ServiceConnection sc;
    /**
     * Holds at most one waiting task, so a second install before the service connects replaces the
     * first.
     */
    Runnable penddingTask;

    public VivoInstallerV2WithGame(Context context) {
        mContext = context;
        sc = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                VivoInstallerV2WithGame.this.service = IAppStoreService.Stub.asInterface(service);
                // Cleared after running so that a later reconnect does not install again.
                if (penddingTask != null) {
                    penddingTask.run();
                    penddingTask = null;
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Cleared so the next install binds again.
                service = null;
            }
        };
    }

    public void install(Game game) {
        try {
            if (null == mContext || TextUtils.isEmpty(game.appDownloadUrl))
                return;
            // Each call made while unbound issues another bindService with the same connection.
            if (service == null) {
                penddingTask = createInstallTask(game);
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.bbk.appstore", "com.bbk.appstore.openinterface.OpenRemoteService"));
                mContext.bindService(intent, sc, Context.BIND_AUTO_CREATE);
            } else {
                createInstallTask(game).run();
            }
        } catch (SecurityException e) {
            DebugLog.e(TAG, e);
        }
    }

    private Runnable createInstallTask(final Game game) {
        return new Runnable() {
            @Override
            public void run() {
                // Checked again because the service may have disconnected between task creation
                // and run.
                if (service != null) {
                    PackageData data = createPackageData(game);
                    if (null == data) return;
                    //无论版本是否相同，只要已安装就返回
                    if (hasInstalled(mContext, data.mPackageName)) return;
                    service.preparePackage(data);
                    service.installPackage(data);
                }
            }
        };
    }

    private PackageData createPackageData(Game game) {
        PackageData data = null;
        try {
            data = new PackageData();
            // The store URL uses packageId only; a null packageId becomes the text "null".
            data.mDownloadUrl = "https://appstore.vivo.com.cn/appinfo/downloadApkFile?id=" + game.packageId;
            data.mIconUrl = game.appImgaeUrl;
            data.mTitleZh = game.appName;
            data.mPackageName = game.appPackageName;
            data.mTotalSize = game.totalsize;
            data.mId = game.packageId;
            data.mVersionCode = game.appVersionCode;
            data.mVersionName = game.appVersionName;
        } catch (Exception ex) {
            data = null;
            ex.printStackTrace();
        }
        return data;
    }

    /**
     * Any installed version counts; NameNotFoundException means the package is absent.
     */
    private boolean hasInstalled(Context context, String pkgName) {
        boolean flag = false;
        if (null != context && !TextUtils.isEmpty(pkgName)) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(pkgName, 0);
                if (null != info) flag = true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return flag;
    }
}
