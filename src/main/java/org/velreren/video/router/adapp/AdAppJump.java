/*
 * Decides where an ad app download goes and remembers each routed app so that later install checks
 * can send the matching pingback. The destinations are a vendor app store, the YYB_PKG store app,
 * a silent install through VivoInstallerV2WithGame, or the in-app download module.
 * jumpOemAppstoreOrYYBWithRouter parses the registry JSON into a Game, looks up any earlier entry
 * by package name, picks a path from shared-preference switches and device checks, then adds or
 * replaces the entry. The list mAppList belongs to the main-process singleton and is mirrored as
 * JSON under "app_list"; other processes reach it and the preferences through Cable proxies.
 * initData reloads that JSON at start-up.
 */
package org.velreren.video.router.adapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.AppUtils;
import com.velreren.baselib.utils.device.DeviceUtils;
import com.velreren.baselib.utils.device.RomUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.Game;
import org.velreren.basecore.ipc.SharedPreferencesFactoryCable;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.api.adappdownload.IAdAppDownload;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.router.R;
import org.velreren.video.router.registry.RegistryBean;

public class AdAppJump {

    private static final String EX_TAG = "AdApp";

    /**
     * volatile together with the second null check inside the lock in getInstance lets other
     * threads see a fully built instance and keeps the constructor to one run.
     */
    private static volatile AdAppJump instance;
    private static final String TAG = "AdAppJump";
    private static final String YYB_PKG = "com.tencent.android.qqdownloader";
    /**
     * Entries routed by this class, in insertion order; a copy-on-write list lets the lookups
     * iterate while other threads add, at the cost of copying the array on every write.
     */
    private CopyOnWriteArrayList<Game> mAppList = new CopyOnWriteArrayList<Game>();
    /**
     * Created in the constructor with the application context; jumpOemAppstoreOrYYBWithRouter
     * rebuilds it if it is ever null.
     */
    private VivoInstallerV2WithGame mVivoInstaller = null;

    /**
     * Values compared against the "adinter_md" preference; when that key is unset the router reads
     * it as JUMP_WAY_OEM_AS.
     */
    private static final int JUMP_WAY_FW = 0;
    private static final int JUMP_WAY_YYB = 1;
    private static final int JUMP_WAY_OEM_AS = 2;

    /**
     * Stored in Game.downWay and persisted with the entry; sendInstalledPingback picks the
     * pingback from it, treats SLIENT_DOWNLOAD_WAY_OEM_AS like DOWNLOAD_WAY_OEM_AS, and sends
     * nothing for DOWNLOAD_WAY_FW.
     */
    private static final int DOWNLOAD_WAY_FW = 0;
    private static final int DOWNLOAD_WAY_YYB = 1;
    private static final int DOWNLOAD_WAY_OEM_AS = 2;
    private static final int SLIENT_DOWNLOAD_WAY_OEM_AS = 3;

    private AdAppJump() {
        if(mVivoInstaller == null) {
            mVivoInstaller = new VivoInstallerV2WithGame(QyContext.getAppContext());
        }
    }

    public static AdAppJump getInstance() {
        // The unsynchronized check keeps the common call lock-free; the check inside the lock
        // stops two racing threads from both constructing.
        if (instance == null) {
            synchronized (AdAppJump.class) {
                if (instance == null) {
                    instance = new AdAppJump();
                }
            }
        }
        return instance;
    }

    /**
     * oem或者应用宝直接跳转
     */
    public boolean isJumpOemOrYYB(RegistryBean registryBean) {
        // Requires a non-empty plugin and sub id "0" or "4". It is then true for
        // "tv.pps.appstore", or for "android.app.fw" when ad_internal parses to JUMP_WAY_YYB (1).
        // Because && binds before ||, "tv.pps.appstore" qualifies whatever ad_internal holds.
        if(registryBean == null) {
            return false;
        }
        DebugLog.log(TAG, "isJumpOemOrYYB: pluginName: " + registryBean.biz_plugin + "; json: " + registryBean.biz_params);
        if (StringUtils.isEmpty(registryBean.biz_plugin)) {
            return false;
        }
        // Missing or unparsable extend params leave jumpValue at 0, so "android.app.fw" then
        // yields false.
        Biz_extend_params game_biz = getAppBizExtendParams(registryBean.biz_extend_params);
        int jumpValue = 0;
        if(game_biz != null) {
            jumpValue = transferString2Int(game_biz.ad_internal);
            DebugLog.log(TAG, "onShelf: " + game_biz.on_shelf + "; adinternal: " + game_biz.ad_internal);
        }
        if ("0".equals(registryBean.biz_sub_id) || "4".equals(registryBean.biz_sub_id)) {
            return (registryBean.biz_plugin.equals("tv.pps.appstore") ||
                    registryBean.biz_plugin.equals("android.app.fw") &&
                    jumpValue == JUMP_WAY_YYB);
        }
        return false;
    }

    public boolean jumpOemAppstoreOrYYB(Context context, RegistryBean registry) {
        // Runs the full router only when isJumpOemOrYYB accepts the bean; the return value tells
        // the caller whether the request was handled here.
        if(isJumpOemOrYYB(registry)) {
            jumpOemAppstoreOrYYBWithRouter(context, registry);
            return true;
        }
        return false;
    }

    public void jumpOemAppstoreOrYYBWithRouter(Context context, RegistryBean registryBean) {
        if(context == null || registryBean == null) {
            return;
        }

        // Builds a fresh Game from the bean's JSON; null means biz_extend_params was empty or did
        // not parse, and nothing is routed.
        Game game = getGame(registryBean.biz_extend_params, registryBean.biz_statistics);

        if(game == null) {
            DebugLog.log(TAG, "game is null");
            return;
        }

        // The earlier entry for the same package, read from the main-process list; outside the
        // main process this is a cross-process call.
        Game appGame = getAppByPackageNameWithMainProcess(game.appPackageName);

        // An app already sent to the in-app downloader (downWay FW) skips every external path and
        // goes straight to the fallback below; a new app, or one sent elsewhere before, may try
        // them.
        if(appGame == null || appGame.downWay != DOWNLOAD_WAY_FW) {
            //oem应用商店逻辑
            int adinter_md = getIntegerSp(context, "adinter_md", JUMP_WAY_OEM_AS);
            DebugLog.log(TAG, "adinter_md：" + adinter_md);
            //vivo静默下载逻辑
            int vivoSilentDownload = getIntegerSp(context, "vivoSilentDownload", JUMP_WAY_FW);
            DebugLog.log(TAG, "vivoSilentDownload：" + vivoSilentDownload);
            // Silent install is tried first and returns on success; when the switch is off or
            // conJumpVivoSilentDownload refuses, control falls through to the store branches.
            if(vivoSilentDownload == 1) {
                boolean canJumpVivoSilentDownload = conJumpVivoSilentDownload(context, game, appGame, adinter_md);
                if(canJumpVivoSilentDownload) {
                    // downWay is set before the entry is stored, so both the persisted record and
                    // the later install pingback reflect the silent path.
                    game.downWay = SLIENT_DOWNLOAD_WAY_OEM_AS; //OEM静默下载方式
                    if(mVivoInstaller == null) {
                        mVivoInstaller = new VivoInstallerV2WithGame(QyContext.getAppContext());
                    }
                    ToastUtils.defaultToast(context, context.getString(R.string.start_vivo_silent_download_tint), Toast.LENGTH_LONG);
                    mVivoInstaller.install(game);
                    // No earlier entry means a first download (new entry, start pingback);
                    // otherwise the entry is replaced and the continue pingback is sent.
                    if (appGame == null || !appGame.appPackageName.equals(game.appPackageName)) {
                        addDataWithProcess(context, game);
                        AdAppDownloadPingback.sendStartDownloadByOemPingback(context, game);
                    } else {
                        updateGameByPackageNameDivideProcess(game);
                        AdAppDownloadPingback.sendContinueDownloadByOutsidePingback(context, game);
                    }
                    return;
                }
            }
            //oem应用商店
            if(adinter_md == 1 || DeviceUtils.isHighEndDevice() && isSpecificRpage(context, game.rpage)) { //跳转应用宝推荐页
                // canJumpYYB runs first, so the store activity starts only when the URL, flags,
                // store version and device model all pass.
                if(canJumpYYB(context, game) && jumpYingyongbao(context, game.appDownloadUrl)) {
                    game.downWay = DOWNLOAD_WAY_YYB;
                    // Compared by download URL rather than by package, so the same package with a
                    // new URL is stored as an additional entry.
                    if (appGame == null || !appGame.appDownloadUrl.equals(game.appDownloadUrl)) {
                        addDataWithProcess(context, game);
                        AdAppDownloadPingback.sendStartDownloadByYYBPingback(context, game);
                    } else {
                        updateGameByPackageNameDivideProcess(game);
                        AdAppDownloadPingback.sendContinueDownloadByOutsidePingback(context, game);
                    }
                    return;
                } else {
                    DebugLog.log(TAG, "canJumpYYB failed");
                }
            } else if(adinter_md == 2) { //跳转oem应用商店
                // Both checks must pass; launcherMarket also needs the app's onShelf list to name
                // the device's vendor.
                if (canJumpOEMAS(context, game) && launcherMarket(context, game)) {
                    game.downWay = DOWNLOAD_WAY_OEM_AS;
                    if (appGame == null || !appGame.appPackageName.equals(game.appPackageName)) {
                        addDataWithProcess(context, game);
                        AdAppDownloadPingback.sendStartDownloadByOemPingback(context, game);
                    } else {
                        updateGameByPackageNameDivideProcess(game);
                        AdAppDownloadPingback.sendContinueDownloadByOutsidePingback(context, game);
                    }
                    return;
                } else {
                    DebugLog.log(TAG, "canJumpOEMAS failed");
                }
            }
        }

        //异常处理
        if( "0".equals(registryBean.biz_sub_id) || "4".equals(registryBean.biz_sub_id)) {
            // Recorded as FW, so a later call for this package skips the external paths through
            // the downWay check above.
            game.downWay = DOWNLOAD_WAY_FW;
            if(appGame == null || !appGame.appPackageName.equals(game.appPackageName)) {
                addDataWithProcess(QyContext.getAppContext(), game);
            } else {
                updateGameByPackageNameDivideProcess(game);
            }
            // jumpMyAppPage is set after the entry is recorded; the Game then goes to the
            // "adappdownload" module with its block as the first argument.
            if("4".equals(registryBean.biz_sub_id)) {
                game.jumpMyAppPage = 1;
            }
            IAdAppDownload modulePlayerUIEngine = ModuleManager.getModule("adappdownload", IAdAppDownload.class);
            modulePlayerUIEngine.startDownloadTask(game.block, game);
        } else {
            DebugLog.e(TAG, "ERROR: biz_sub_id: " + registryBean.biz_sub_id);
        }
    }

    /**
     * 静默下载是否满足条件
     */
    private boolean conJumpVivoSilentDownload(Context context, Game game, Game appGame, int adinter_md) {
        // Allows the silent path only when the store app's version is low enough, adinter_md is
        // JUMP_WAY_OEM_AS (2), the ROM check passes and the new Game has a positive packageId. It
        // is then true for a first download, for an earlier entry without a packageId, or when the
        // earlier entry is under an hour old.
        DebugLog.log(TAG, "packageId: " + game.packageId);

        if(!isLowVersionVivoAppstore(context)) {
            return false;
        }

        // interval stays 0 when there is no earlier entry or its currentTime is not positive,
        // which passes the one-hour test. An entry stamped 90 minutes ago gives 5,400,000 ms, not
        // below 3,600,000, so the silent path is refused.
        long interval = 0;
        if(appGame != null && appGame.currentTime > 0) {
            interval = System.currentTimeMillis() - appGame.currentTime;
        }
        if(adinter_md == JUMP_WAY_OEM_AS && RomUtils.isVivo() && game.packageId > 0) {
            if (appGame == null) {
                DebugLog.log(TAG, "existGame is null, jump silent download");
                return true;
            }
            if (appGame.packageId == 0) {
                DebugLog.log(TAG, "existGame.packageId is 0, jump silent download");
                return true;
            }
            if(interval <  3600 * 1000) {
                DebugLog.log(TAG, "periodTime less 1h, jump silent download");
                return true;
            }
        }

        return false;
    }

    /**
     * 判断是否是低版本的vivo应用商店
     */
    private boolean isLowVersionVivoAppstore(Context ctx) {
        // True only when the queried store package is installed with versionCode below 9811; a
        // missing package throws NameNotFoundException, which is printed, and the method returns
        // false.
        PackageManager packageManager = ctx.getPackageManager();
        if (packageManager != null) {
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo("com.bbk.appstore", 0);

                if (packageInfo != null && packageInfo.versionCode < 9811) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {

                e.printStackTrace();
            }

        }
        return false;
    }

    /**
     * 判断是否为指定的rpage
     */
    private boolean isSpecificRpage(Context context, String rpage) {
        // "adinter_rpage" holds a comma-separated list compared whole and case-sensitively:
        // "home,search" matches rpage "search" but not "Search" or "sear", and a null rpage never
        // matches.
        String adinter_rpage = getStringSp(context, "adinter_rpage", "");
        if(!StringUtils.isEmpty(adinter_rpage)) {
            String[] rpages = adinter_rpage.split(",");
            if(rpages != null && rpages.length > 0) {
                for (String pg : rpages) {
                    if (pg.equals(rpage)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void addDataWithProcess(Context context, Game game) {
        // Writes go to the list in the main process; elsewhere the Game is passed through the
        // Cable proxy so that the main-process singleton adds it.
        if (QyContext.isMainProcess(context)) {
            addData(context, game);
        } else {
            AdAppJumpCable.mainProcess().addData(game);
        }
    }

    /**
     * 将跳转应用宝或者oem商店下载的内容添加到列表中，并且存储
     * @param game game
     */
    private void addData(Context context, Game game) {
        // Appends without checking for an existing entry, then rewrites the whole stored list, so
        // callers must choose between add and update.
        mAppList.add(game);
        updateList(context);
    }

    /**
     * 更新列表存储数据到sp
     */
    public void updateList(Context context) {
        // Serializes the entire in-memory list on each call, so the stored JSON mirrors mAppList
        // as of this moment.
        SharedPreferencesFactory.set(context, "app_list", new Gson().toJson(mAppList), true);
    }

    /**
     * 跳转应用宝下载页
     */
    private boolean jumpYingyongbao(Context context, String appDownloadUrl) {
        // Opens the download URL as a browsable VIEW intent pinned to YYB_PKG. The new-task flag
        // allows a non-Activity context. Any exception, such as no matching activity, is printed
        // and gives false.
        if(StringUtils.isEmpty(appDownloadUrl)) {
            return false;
        }
        boolean jumped = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(appDownloadUrl));
            intent.setPackage(YYB_PKG);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            jumped = true;
        } catch (Exception e) {
            e.printStackTrace();
            jumped = false;
        }
        return jumped;
    }



    /**
     * 从sp中读取内容初始化内存数据，判断是否已安装，安装了就发送已安装打点，已打点但被卸载的从列表中移除
     */
    public void initData() {
       // Entries are appended to mAppList, so each call adds the stored entries again. When
       // parsing yields null, nothing is loaded.
       String appListJson = SharedPreferencesFactory.get(QyContext.getAppContext(), "app_list", "");
       List<Game> gamList;
       if (appListJson != null) {
           gamList = new Gson().fromJson(appListJson, new TypeToken<List<Game>>(){}.getType());
           if (gamList != null) {
               mAppList.addAll(gamList);

               for (Game app: gamList) {
                   // An installed app whose entry is not yet marked gets its install pingback,
                   // chosen by the entry's downWay.
                   if (!StringUtils.isEmpty(app.appPackageName) && app.sendInstalledPingback == 0 && AppUtils.isAppInstalled(QyContext.getAppContext(), app.appPackageName)) {
                       sendInstalledPingback(QyContext.getAppContext(), app.appPackageName);
                   }

                   // An entry already marked as pinged whose app is gone is dropped from memory
                   // only; the JSON under "app_list" keeps it until updateList runs again.
                   if (app.sendInstalledPingback == 1 && !AppUtils.isAppInstalled(QyContext.getAppContext(), app.appPackageName)) {
                       removeApp(app.appPackageName);
                   }
               }
           }
       }
    }

    public void removeApp(String packageName) {
        // Removes only the first entry with this package name; an empty name finds nothing.
        Game gameForRemove = getAppByPackageName(packageName);
        if (gameForRemove != null && containsPackageName(packageName)) {
            mAppList.remove(gameForRemove);
        }
    }


    /**
     * 发送应用安装成功打点
     * @param context context
     * @param packageName 安装包包名
     */
    public void sendInstalledPingback(Context context, String packageName)
    {
        // Uses the first entry for the package; no entry, or downWay FW, sends nothing.
        Game app = getAppByPackageName(packageName);
        if (app != null) {
            if(app.downWay == DOWNLOAD_WAY_YYB) {
                AdAppDownloadPingback.sendInstalledByyybPingback(context, app);
            } else if(app.downWay == DOWNLOAD_WAY_OEM_AS || app.downWay == SLIENT_DOWNLOAD_WAY_OEM_AS) {
                AdAppDownloadPingback.sendInstalledByOemPingback(context, app);
            }
        }
    }

    private boolean containsDownloadUrlDivideProcess(String mDownloadUrl) {
        // Answers from the main process's list; elsewhere the Cable call makes the same check
        // there.
        if (QyContext.isMainProcess(QyContext.getAppContext())) {
            return containsDownloadUrl(mDownloadUrl);
        } else {
            return AdAppJumpCable.mainProcess().containDownloadUrl(mDownloadUrl);
        }
    }

    private boolean containsPackageNameDivideProcess(String packageName) {
        if (QyContext.isMainProcess(QyContext.getAppContext())) {
            return containsPackageName(packageName);
        } else {
            return AdAppJumpCable.mainProcess().containPackage(packageName);
        }
    }

    private void updateGameByPackageNameDivideProcess(Game game) {
        // The replacement has to happen in the main process, which holds mAppList and writes the
        // stored JSON.
        if (QyContext.isMainProcess(QyContext.getAppContext())) {
            updateGameByPackageName(game);
        } else {
            AdAppJumpCable.mainProcess().updateGameByPackageName(game);
        }
    }

    private boolean containsDownloadUrl(String mDownloadUrl) {
        // Exact, case-sensitive match against each entry's appDownloadUrl; an empty URL returns
        // false.
        if (StringUtils.isEmpty(mDownloadUrl)) {
            return false;
        }
        boolean flag = false;
        for (Game app : mAppList) {
            if (mDownloadUrl.equals(app.appDownloadUrl)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    private void updateGameByPackageName(Game game) {
        if(game == null) {
            return;
        }
        try {
            for (Game app : mAppList) {
                // Matches by package name or download URL and replaces only the first hit. When
                // the new Game has packageId 0 and the old entry does not, the old packageId and
                // currentTime carry over, so the one-hour silent-install window keeps its start.
                // An exception thrown inside the loop is logged, and nothing is replaced.
                if (game.appPackageName.equals(app.appPackageName) || game.appDownloadUrl.equals(app.appDownloadUrl)) {
                    if(app.packageId != 0 && game.packageId == 0) {
                        game.packageId = app.packageId;
                        game.currentTime = app.currentTime;
                    }
                    // Set by index because iterators of a copy-on-write list do not support
                    // writes; indexOf finds the first equal element.
                    mAppList.set(mAppList.indexOf(app), game);
                    updateList(QyContext.getAppContext());
                    break;
                }
            }
        } catch (Exception e) {
            DebugLog.e(TAG, e);
        }
    }

    /**
     * 根据包名判断应用是否在队列中
     * @param packageName 应用安装包包名
     * @return 应用是否已在队列中
     */
    private boolean containsPackageName(String packageName) {
        // Exact match on appPackageName; empty input returns false.
        if(StringUtils.isEmpty(packageName)) {
            return false;
        }
        boolean flag = false;
        for (Game app : mAppList) {
            if (packageName.equals(app.appPackageName)) {
                flag = true;
                break;
            }
        }

        return flag;
    }

    private Game getAppByPackageNameWithMainProcess(String packageName) {
        // Reads go to the main process because add and update calls from every process land in its
        // list.
        if (QyContext.isMainProcess(QyContext.getAppContext())) {
            return getAppByPackageName(packageName);
        } else {
            return AdAppJumpCable.mainProcess().getGameByPackageName(packageName);
        }
    }

    /**
     * 根据包名从列表中获取相应的 game
     * @param packageName 应用安装包包名
     * @return game
     */
    private Game getAppByPackageName(String packageName) {
        // Returns the first entry whose appPackageName equals the input, or null for an empty name
        // or no match.
        if(StringUtils.isEmpty(packageName)) {
            return null;
        }
        Game gameFromList = null;
        for (Game app : mAppList) {
            if (packageName.equals(app.appPackageName)) {
                gameFromList = app;
                break;
            }
        }
        return gameFromList;
    }

    private Game getGame(String extend_params, String statistics) {
        // Statistics are optional: a null Biz_statistics still yields a Game, only without block,
        // rpage and the other tracking fields.
        return getGameFromBiz_extend_params(getAppBizExtendParams(extend_params), getAppBizStatistics(statistics));
    }

    private boolean launcherMarket(Context context, Game game) {
        DebugLog.log(TAG, "launcherMarket");
        boolean isSuccess = false;
        try {
            DebugLog.log(TAG, "game: onShelf: " + game.onShelf);

            // onShelf is a '#'-separated vendor list, lower-cased; an empty list means no store is
            // tried.
            List<String> allOemAppstoreList = getStrList(game.onShelf);

            DebugLog.log(TAG, "allOemAppstoreList: " + allOemAppstoreList);

            if(allOemAppstoreList == null || allOemAppstoreList.size() == 0) {
                return false;
            }
            // Uses the generic market details URI for the package; setPackage pins it to one
            // vendor's store, and the activity starts only when the ROM check and the onShelf list
            // agree on the same vendor.
            Uri uri = Uri.parse("market://details?id=" + game.appPackageName);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DebugLog.log(TAG, "vivo: " + RomUtils.isVivo());
            if(RomUtils.isVivo() && allOemAppstoreList.contains("vivo")) {
                isSuccess = true;
                intent.setPackage("com.bbk.appstore");
            } else if(RomUtils.isOppo() && allOemAppstoreList.contains("oppo")) {
                isSuccess = true;
                // On API level 29 and above this vendor's store is addressed under a different
                // package name than on older releases.
                if (android.os.Build.VERSION.SDK_INT >= 29){
                    intent.setPackage("com.heytap.market");
                } else {
                    intent.setPackage("com.oppo.market");
                }
            } else if(RomUtils.isHuawei() && (allOemAppstoreList.contains("huawei") || allOemAppstoreList.contains("华为"))) {
                isSuccess = true;
                intent.setPackage("com.huawei.appmarket");
            }
            if(isSuccess) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * 判断是否跳转到OEM应用商店
     *
     * @return 是否跳转
     */
    private boolean canJumpOEMAS(Context context, Game mgame)
    {
        // Refuses when the Game has no package name (the market URI needs it) or when
        // downloadMgrSource is 1; otherwise only the device-model list decides.
        DebugLog.log(TAG, "devicemodel: " + DeviceUtils.getDeviceModel());

        if (StringUtils.isEmpty(mgame.appPackageName)) {
            return false;
        }
        if (mgame.downloadMgrSource == 1) {
            return false;
        }
        return isSupportModel(context);
    }

    /**
     * 判断是否跳转到应用宝下载
     *
     * @return 是否跳转
     */
    private boolean canJumpYYB(Context context, Game mgame) {
        // Every check must pass. The trimmed URL must end in ".apk" (case-sensitive),
        // silentDownload and downloadMgrSource must not be 1, the store app must be installed
        // below the version limit, and the model list must match.
        DebugLog.log(TAG, "devicemodel: " + DeviceUtils.getDeviceModel());

        if (mgame == null)
        {
            return false;
        }
        if (mgame.appDownloadUrl == null || !mgame.appDownloadUrl.trim().endsWith(".apk")) {
            return false;
        }
        if (mgame.silentDownload == 1) {
            return false;
        }
        if (mgame.downloadMgrSource == 1) {
            return false;
        }

        if (!isYYBInstalled(context)) {
            DebugLog.log(TAG, "应用宝没有安装");
            return false;
        } else {
            return isSupportModel(context);
        }
    }

    /**
     * 判断应用宝是否安装且版本低于7340000
     * @return 是否可用
     */
    private boolean isYYBInstalled(@NonNull Context context)
    {
        // True only when YYB_PKG is installed with versionCode under 7340000; newer versions and a
        // missing package both give false.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(YYB_PKG, 0);
            return info.versionCode < 7340000;
        } catch (PackageManager.NameNotFoundException e) {
            ExceptionUtils.printStackTrace(EX_TAG, e);;
            return false;
        }
    }

    /**
     * 判断该机型是否支持oem商店下载或者应用宝下载
     */
    private boolean isSupportModel(Context context) {
        // "adinter_fc" holds single-letter codes, each paired with one RomUtils check ("v", "o",
        // "h", "x"). For example "V#O" lower-cases to [v, o] and passes where RomUtils.isOppo() is
        // true. An empty setting rejects every device.
        List<String> mobileModelList = getSupportMobileModelList(context);
        if(mobileModelList == null || mobileModelList.size() == 0) {
            DebugLog.log(TAG, "机型列表为空");
            return false;
        }
        DebugLog.log(TAG, "mobileModelList：" + mobileModelList);

        if(mobileModelList.contains("v") && RomUtils.isVivo()) {
            DebugLog.log(TAG, "vivo mobile");
            return true;
        }
        if(mobileModelList.contains("o") && RomUtils.isOppo()) {
            DebugLog.log(TAG, "oppo mobile");
            return true;
        }
        if(mobileModelList.contains("h") && RomUtils.isHuawei()) {
            DebugLog.log(TAG, "huawei mobile");
            return true;
        }
        if(mobileModelList.contains("x") && RomUtils.isXiaomi()) {
            DebugLog.log(TAG, "xiaomi mobile");
            return true;
        }

        DebugLog.log(TAG, "isSupportModel failed");
        return false;
    }

    /**
     * 从sp中获取机型字符串
     */
    private List<String> getSupportMobileModelList(Context context) {
        String ad_inter_fc = getStringSp(context, "adinter_fc", "");
        DebugLog.log(TAG, "adinter_fc: " + ad_inter_fc);
        return getStrList(ad_inter_fc);
    }

    /**
     * 将#分割的字符串转化为小写去重的列表
     */
    private List<String> getStrList(String str) {
        // Splits on '#', lower-cases each piece and keeps only first occurrences in order: "A#b#a"
        // gives [a, b]. Null or empty input returns an empty list, not null.
        List<String> mobiles = new ArrayList<>();
        String[] mbs;
        if(!StringUtils.isEmpty(str)) {
            if(str.contains("#")) {
                mbs = str.split("#");
            } else {
                mbs = new String[]{str};
            }

            for(int i = 0; i < mbs.length; i++) {
                if(!mobiles.contains(mbs[i].toLowerCase())) {
                    mobiles.add(mbs[i].toLowerCase());
                }
            }
        }

        return mobiles;
    }

    /**
     * 获取Biz_extend_params的data
     * @param jsonData biz_extend_params字符串
     * @return 返回Biz_extend_params
     */
    private Biz_extend_params getAppBizExtendParams(String jsonData) {
        // Rewrites the escaped text with getBizExtendParamsJsonData before parsing; empty input or
        // malformed JSON gives null, which stops the routing.
        try {
            if(StringUtils.isEmpty(jsonData)) {
                return null;
            }
            DebugLog.log(TAG, "value: " + jsonData);
            return new Gson().fromJson(getBizExtendParamsJsonData(jsonData), Biz_extend_params.class);
        } catch (JsonSyntaxException e) {
            ExceptionUtils.printStackTrace(EX_TAG, e);;
        } catch (ClassCastException e) {
            ExceptionUtils.printStackTrace(EX_TAG, e);;
        }
        return null;
    }

    /**
     * 获取Biz_statistics的data
     * @param jsonData biz_statistics字符串
     * @return 返回Biz_statistics
     */
    private Biz_statistics getAppBizStatistics(String jsonData) {
        // The statistics field is a query-style string that getBizStatisticsJsonData rebuilds into
        // JSON; a parse failure gives null, and only the tracking fields are lost.
        try {
            if(StringUtils.isEmpty(jsonData)) {
                return null;
            }
            return new Gson().fromJson(getBizStatisticsJsonData(jsonData), Biz_statistics.class);
        } catch (JsonSyntaxException e) {
            ExceptionUtils.printStackTrace(EX_TAG, e);;
        } catch (ClassCastException e) {
            ExceptionUtils.printStackTrace(EX_TAG, e);;
        }
        return null;
    }

    /**
     * 从biz_extend_params和biz_statistics Bean中获取game
     */
    private Game getGameFromBiz_extend_params(Biz_extend_params biz, Biz_statistics biz_statistics) {
        // Returns null only when the extend params are missing; numeric text that does not parse
        // becomes 0 rather than failing.
        if(biz == null) {
            return null;
        }
        Game aGame = new Game();
        aGame.qipu_id = biz.getQipu_id();
        //下载应用基本信息
        aGame.appName = biz.getAppName();
        aGame.appDownloadUrl = biz.getAppDownloadUrl();
        aGame.appImgaeUrl = biz.getAppImgaeUrl();
        aGame.appPackageName = biz.getAppPackageName();
        aGame.appVersionName = biz.getAppVersionName();
        aGame.appVersionCode = transferString2Int(biz.getAppVersionCode());
        aGame.appType = biz.getAppType();
        //下载控制信息
        aGame.md5 = biz.getMd5();
        //精准数据投递信息
        aGame.recomType = biz.getRecomType();
        aGame.tunnelData = biz.getTunnelData();

        aGame.exitShowInstall = transferString2Int(biz.getInstallValue());
        aGame.silentDownload = transferString2Int(biz.getSilentDownload());
        aGame.downloadMgrSource = transferString2Int(biz.getDownloadMgrSource());
        aGame.adInternal = transferString2Int(biz.getAd_internal());
        aGame.onShelf = biz.getOn_shelf();
        aGame.totalsize = transferString2Long(biz.getTotalSize(), 0L);
        aGame.packageId = transferString2Long(biz.getPackageId(), 0L);
        //打点Tag
        if(biz_statistics != null) {
            // serverId and block both take the statistics block value; block is later passed to
            // the download module.
            aGame.serverId = biz_statistics.block;
            aGame.block = biz_statistics.block;
            aGame.rpage = biz_statistics.rpage;
            aGame.rseat = biz_statistics.rseat;
            aGame.installPosFrom = biz_statistics.install_pos_from;
        }

        return aGame;
    }

    /**
     * 将字符串转化为整数
     * @param number 数字字符串
     * @return 转化为的 int
     */
    private int transferString2Int(String number,int defaultValue) {
        // Parses with Integer.valueOf. Null, empty or non-numeric text such as "12a", or the
        // out-of-range "3000000000", returns defaultValue.
        int numberTransferred = defaultValue;
        if(!StringUtils.isEmpty(number)) {
            try {
                numberTransferred = Integer.valueOf(number);
            } catch (NumberFormatException e) {
                ExceptionUtils.printStackTrace(EX_TAG, e);;
            }
        }

        return numberTransferred;
    }

    /**
     * 将字符串转化为长整数
     * @param number 数字字符串
     * @return 转化为的 long
     */
    private long transferString2Long(String number, long defaultValue) {
        // Works like the int variant but uses Long.valueOf, so "3000000000" parses here.
        long numberTransferred = defaultValue;
        if(!StringUtils.isEmpty(number)) {
            try {
                numberTransferred = Long.valueOf(number);
            } catch (NumberFormatException e) {
                ExceptionUtils.printStackTrace(EX_TAG, e);;
            }
        }

        return numberTransferred;
    }

    /**
     * 从sp中获取整数
     * @param key 键值
     * @param defaultValue 默认值
     */
    private int getIntegerSp(Context context, String key, int defaultValue) {
        // Reads preferences directly in the main process; elsewhere it reads the same key through
        // the SharedPreferencesFactoryCable proxy, so every process sees the main process's
        // values.
        if (QyContext.isMainProcess(context)) {
            return SharedPreferencesFactory.get(context, key, defaultValue);
        } else {
            return SharedPreferencesFactoryCable.mainProcess().get(key, defaultValue);
        }
    }

    /**
     * 从sp中获取字符串
     * @param key 键值
     * @param defaultValue 默认值
     */
    private String getStringSp(Context context, String key, String defaultValue) {
        // Same process routing as getIntegerSp, for string values.
        if (QyContext.isMainProcess(context)) {
            return SharedPreferencesFactory.get(context, key, defaultValue);
        } else {
            return SharedPreferencesFactoryCable.mainProcess().get(key, defaultValue);
        }
    }

    private int transferString2Int(String number)
    {
        // A missing or unparsable number counts as 0, which for ad_internal equals JUMP_WAY_FW.
        return transferString2Int(number, 0);
    }

    /**
     * 将 extend_params转化为 bean 需要处理一下的特殊字符
     */
    private String getBizExtendParamsJsonData(String data) {
        // Replaces each β with a double quote. When the text contains a backslash followed by '?',
        // every '?' becomes a double quote; when it contains two backslashes in a row, every
        // backslash is removed. The extra escaping is there because each replacement is a regex.
        if(TextUtils.isEmpty(data)) {
            return null;
        }

        if(data.contains("β")) {
            data = data.replaceAll("β","\\\"");
        }
        if(data.contains("\\?")) {
            data = data.replaceAll("\\?","\\\"");
        }
        if(data.contains("\\\\")) {
            data = data.replaceAll("\\\\","");
        }
        DebugLog.log(TAG, "extend params data : " + data);
        return data;
    }

    /**
     * 将 统计字段转化为 bean 需要处理一下的特殊字符
     */
    private String getBizStatisticsJsonData(String data) {
        // Turns key=value pairs joined by '&' into a flat JSON object of strings:
        // "block=b1&rpage=home" becomes {"block":"b1","rpage":"home"}.
        if(TextUtils.isEmpty(data)) {
            return null;
        }
        if(data.contains("&")) {
            data = data.replaceAll("&","\\\",\\\"");
        }
        if(data.contains("=")) {
            data = data.replaceAll("=","\\\":\\\"");
        }
        data = "{\""+data+"\"}";
        DebugLog.log(TAG, "statistics data : " + data);
        return data;
    }

    /**
     * Served in the main process: each method forwards to that process's AdAppJump singleton, so
     * callers in other processes share one list.
     */
    public static class AdAppJumpCable implements IAdAppJumpCable {

        /**
         * Looks up the IAdAppJumpCable service implemented by this class, addressed by the app's
         * package name.
         */
        public static IAdAppJumpCable mainProcess() {
            return (IAdAppJumpCable) com.iqiyi.cable.Cable.getService(IAdAppJumpCable.class, AdAppJumpCable.class,
                    com.iqiyi.cable.Cable.getContext().getPackageName());
        }

        @Override
        public void addData(Game game) {
            // Uses Cable's own context, because the caller's Context cannot be passed across
            // processes.
            AdAppJump.getInstance().addData(com.iqiyi.cable.Cable.getContext(), game);
        }

        @Override
        public boolean containPackage(String packageName) {
            return AdAppJump.getInstance().containsPackageName(packageName);
        }

        @Override
        public boolean containDownloadUrl(String mDownloadUrl) {
            return AdAppJump.getInstance().containsDownloadUrl(mDownloadUrl);
        }

        @Override
        public void updateGameByPackageName(Game game) {
            AdAppJump.getInstance().updateGameByPackageName(game);
        }

        @Override
        public Game getGameByPackageName(String packageName) {
            return AdAppJump.getInstance().getAppByPackageName(packageName);
        }
    }

    /**
     * Operations that the main process exposes over Cable for the list that AdAppJump keeps.
     */
    public interface IAdAppJumpCable {
        void addData(Game game);

        boolean containPackage(String packageName);

        boolean containDownloadUrl(String mDownloadUrl);

        void updateGameByPackageName(Game game);

        Game getGameByPackageName(String packageName);
    }
}
