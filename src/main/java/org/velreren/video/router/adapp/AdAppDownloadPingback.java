/*
 * Reports the lifecycle of an app or game download through up to three channels. The first is an
 * ad event passed to AdsClient when the Game has tunnel data, the second an install-notify request
 * to a push server, and the third a stats pingback carrying user, device and app parameters. The
 * public send methods pick the combination per event: a download start sends all three in that
 * order, while a launch sends only the stats pingback. The installed variants use the Game's
 * sendInstalledPingback flag so they report once per Game object, and they also refresh the
 * AdAppJump list.
 */
package org.velreren.video.router.adapp;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.mcto.ads.AdsClient;
import com.mcto.ads.constants.AdEvent;
import com.mcto.ads.constants.AdEventKeys;
import com.velreren.baselib.net.NetworkUtils;
import com.velreren.baselib.utils.device.RomUtils;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.Game;
import org.velreren.android.pingback.Pingback;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;
import org.velreren.video.DeviceId;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * the download pingback of AdApp
 */
public class AdAppDownloadPingback {

    public static final String START_DOWNLOAD_BY_OEM_ACTION = "startdownloadbyoem";
    public static final String LAUNCH_BY_OEM_ACTION = "launchbyoem";
    public static final String CON_DOWNLOAD_BY_OUTSIDE_ACTION = "condownloadbyoutside";
    public static final String INSTALLED_BY_OEM_ACTION = "installedbyoem";
    //通过应用宝下载游戏
    public static final String ACTION_START_DOWNLOAD_BY_YYB_GAME = "startdownbyyyb";
    //通过应用宝安装游戏
    public static final String ACTION_INSTALLED_BY_YYB_GAME = "installedyyb";
    //通过应用宝下载游戏 结束
    public static final String ACTION_DOWNLOAD_FINISH_BY_YYB_GAME = "downloadfinishyyb";
    private static final String TAG = AdAppDownloadPingback.class.getSimpleName();

    private static final String AD_APP_PINGBACK_URL = "https://msg.stats.example/tmpstats.gif";

    /**
     * Builds one flat parameter map from passport, device, client and Game data and sends it as a
     * single instant pingback to AD_APP_PINGBACK_URL.
     */
    private static void sendPingback(Context ctx, String act, Game game){
        String pu = "";
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        PassportExBean bean = PassportExBean.obtain(103);
        if (passportModule != null) {
            pu = (String) passportModule.getDataFromModule(bean);
        }
        // Null or empty passport data becomes "", so the pu key is present in every request, even
        // when no passport module is registered.
        pu = TextUtils.isEmpty(pu) ? "" : pu;

        HashMap<String, String> param = new HashMap<>();

        param.put("type", "140704yyzx");
        if(ApkInfoUtil.isQiyiPackage(ctx)){
            param.put("pf", "2");
        }else{
            param.put("pf", "202");
        }
        param.put("p", "22");
        param.put("p1", "222");
        param.put("pu", pu);
        // VIP state comes from the passport API of the v2 module manager, a separate lookup from
        // the ICommunication module used for pu above.
        param.put("isVip", getPassportModule().isVipValid() ? "1" : "0");
        param.put("u", QyContext.getQiyiId(ctx));
        param.put("qyid", QyContext.getQiyiId(ctx));
        param.put("qyidv2", QyContext.getQiyiIdV2(ctx));
        param.put("aqyid", QyContext.getAQyId(ctx));
        param.put("iqid", DeviceId.getIQID(ctx));
        param.put("os", String.valueOf(Build.VERSION.SDK_INT));
        param.put("osversion", Build.VERSION.RELEASE);
        param.put("v", QyContext.getClientVersion(ctx));
        param.put("mod", ModeContext.getAreaModeString());
        // getOemType yields 1, 2 or 3 for a recognised ROM and 4 otherwise; the concatenation
        // turns it into text.
        param.put("oem_type", getOemType() + "");
        param.put("action", act);

        param.put("appname", game.appName);
        param.put("pkg_name", game.appPackageName);
        param.put("ctm", System.currentTimeMillis() + "");
        param.put("nettype", NetworkUtils.getNetworkType(ctx));

        param.put("tac", com.velreren.baselib.utils.display.DeviceInfoUtils.getTac());
        param.put("down_way", game.downWay + "");
        param.put("channelid", QyContext.getAppChannelKey());
        param.put("serverid", game.serverId);
        param.put("s2", "videoapp");

        param.put("rpage", game.rpage);
        param.put("rseat", game.rseat);
        param.put("block", game.block);

        Pingback.instantPingback().initUrl(AD_APP_PINGBACK_URL).initParameters(param).disableDefaultParams().send();

    }

    /**
     * Forwards an ad event to AdsClient only when the Game has non-empty tunnelData and the event
     * is non-null, and returns true only in that case. It returns false when either is missing, or
     * when building the extras or the call throws; the exception is logged and swallowed. Example:
     * downWay 0 is reported as download type "1".
     */
    public static boolean deliverAppDownload(Game game, AdEvent adEvent, String installed_mode) {
        try {
            DebugLog.log(TAG , " deliverAppDownload");
            if (!TextUtils.isEmpty(game.tunnelData) && null != adEvent) {
                DebugLog.log(TAG , " deliverAppDownload tunnelData = ", game.tunnelData, "; adEvent: ", adEvent.value());
                Map<String, String> extraInfo = new HashMap<>();
                extraInfo.put(AdEventKeys.KEY_DOWNLOAD_TYPE, String.valueOf(game.downWay + 1));
                extraInfo.put(AdEventKeys.KEY_INSTALLED_MODE, installed_mode);
                extraInfo.put(AdEventKeys.KEY_DOWNLOAD_URL, game.appDownloadUrl);
                // Install status is added only for the downloaded event, and pop source only for
                // the install-finished event; other events get just the three common extras.
                if(adEvent == AdEvent.AD_EVENT_DOWNLOADED){
                    extraInfo.put(AdEventKeys.KEY_APP_INSTALL_STATUS, com.velreren.baselib.utils.app.AppUtils.isAppInstalled(QyContext.getAppContext(),game.appPackageName) ? "1" : "0");
                }

                if(adEvent == AdEvent.AD_EVENT_INSTALL_FINISHED){
                    extraInfo.put(AdEventKeys.KEY_POP_SOURCE, game.installPosFrom + "");
                }
                AdsClient.onAppDownload(game.tunnelData, adEvent, extraInfo);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.log(TAG, "deliverAppDownload  exception = ", e.getMessage());
        }

        return false;
    }

    /**
     * Start event with installed mode "0"; the send methods below ignore the boolean result.
     */
    public static boolean deliverAppDownloadStart(Game game) {
        return deliverAppDownload(game, AdEvent.AD_EVENT_START, "0");
    }

    /**
     * Appends the common client parameters to the fixed notify URL, then adds the Game's package,
     * id, download URL and name plus the given status. Callers in this class pass only 0 and 2.
     */
    public static void notifyPushServer(Game game, int status) {
        String url = "https://api.video.example/aggregate/3.0/send_install_notify";
        StringBuilder params = new StringBuilder(url);
        UrlAppendCommonParamTool.appendCommonParams(params, QyContext.getAppContext(), 3);
        String pingbackUrl = params.toString();
        //status 0: 开始下载, 2: 安装完成
        Pingback.instantPingback().initUrl(pingbackUrl)
                .addParam("pack_name", game.appPackageName)
                .addParam("app_id", game.packageId + "")
                .addParam("url", game.appDownloadUrl)
                .addParam("status", status + "")
                .addParam("app_name" , game.appName)
                .disableDefaultParams().send();
    }

    public static boolean deliverAppInstallFinished(Game game) {
        return deliverAppDownload(game, AdEvent.AD_EVENT_INSTALL_FINISHED, "0");
    }

    private static IPassportApiV2 getPassportModule() {
        return org.velreren.video.module.v2.ModuleManager.getModule("passport", IPassportApiV2.class);
    }

    /**
     * Checks the ROM types in a fixed order and returns the first match, so a device passing
     * several checks reports the lowest number; 4 means none matched.
     */
    private static int getOemType() {
        int type = 4;
        if (RomUtils.isOemTypeOne()) {
            type = 1;
        } else if (RomUtils.isOemTypeTwo()) {
            type = 2;
        } else if (RomUtils.isOemTypeThree()) {
            type = 3;
        }
        return type;
    }

    /**
     * Order: ad start event, push notify with status 0, then the OEM start stats pingback. Each
     * step runs even if the ad event was not delivered.
     */
    public static void sendStartDownloadByOemPingback(Context ctx, Game game) {
        deliverAppDownloadStart(game);
        notifyPushServer(game, 0);
        sendPingback(ctx, START_DOWNLOAD_BY_OEM_ACTION, game);
    }

    /**
     * Only the stats pingback is sent; there is no ad event or push notify.
     */
    public static void sendContinueDownloadByOutsidePingback(Context ctx, Game game) {
        sendPingback(ctx, CON_DOWNLOAD_BY_OUTSIDE_ACTION, game);
    }

    /**
     * Reports an install once per Game object: the first call sets sendInstalledPingback to 1, so
     * a later call with the same Game returns at this check. Notify, list refresh, ad event and
     * stats pingback follow in that order.
     */
    public static void sendInstalledByOemPingback(Context ctx, Game game) {
        if (game.sendInstalledPingback == 1) {
            return;
        }
        notifyPushServer(game, 2);
        game.sendInstalledPingback = 1;
        AdAppJump.getInstance().updateList(ctx);
        deliverAppInstallFinished(game);

        sendPingback(ctx, INSTALLED_BY_OEM_ACTION, game);
    }

    /**
     * A launch is reported through the stats pingback alone.
     */
    public static void sendLaunchPingback(Context ctx, Game game) {
        sendPingback(ctx, LAUNCH_BY_OEM_ACTION, game);
    }

    //发送通过应用宝下载游戏的pingback
    public static void sendStartDownloadByYYBPingback(Context ctx, Game game) {
        // Same three steps as the OEM start; only the action sent to the stats pingback differs.
        deliverAppDownloadStart(game);
        notifyPushServer(game, 0);
        sendPingback(ctx, ACTION_START_DOWNLOAD_BY_YYB_GAME, game);
    }

    //发送通过应用宝安装游戏的pingback
    public static void sendInstalledByyybPingback(Context ctx, Game game) {
        // Same once-only guard and step order as sendInstalledByOemPingback, with
        // ACTION_INSTALLED_BY_YYB_GAME as the action.
        if (game.sendInstalledPingback == 1) {
            return;
        }
        notifyPushServer(game, 2);
        game.sendInstalledPingback = 1;
        AdAppJump.getInstance().updateList(ctx);
        deliverAppInstallFinished(game);

        sendPingback(ctx, ACTION_INSTALLED_BY_YYB_GAME, game);
    }
}
