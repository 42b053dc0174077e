/*
 * Collects string constants for the plugin center: plugin IDs, which are package names, and the
 * fully qualified activity or service class names that act as plugin entry points. Every member is
 * a public static final String set from a literal, so Java inlines the value into any class that
 * reads it. Changing a value here therefore needs those callers recompiled before they see it.
 */
package org.velreren.video.module.plugincenter.exbean;

public class PluginIdConfig {
    /**
     * TICKET_DEFAULT_ACTIVITY and TICKET_INDEX_ACTIVITY name classes inside this package.
     */
    public static final String TICKETS_ID = "org.velreren.android.tickets";

    public static final String TICKET_DEFAULT_ACTIVITY = "org.velreren.android.tickets.TicketsMainActivity";
    public static final String TICKET_INDEX_ACTIVITY = "org.velreren.android.tickets.activitys.TKInvokeService";

    public static final String PAOPAO_NATIVELIB_ID = "com.paopao.nativelib";
    /**
     * Its entry point is LIGHT_NING_DEFAULT_SERVICE, a class under this package.
     */
    public static final String LIGHTNING_ID = "com.velreren.lightning";
    //视频传输插件
    public static final String VIDEO_TRANSFER_ID = "org.velreren.videotransfer";
    //应用商店插件ID
    @Deprecated
    public static final String APPSTORE_ID = "tv.pps.appstore";
    /**
     * XINYING_SPORT_ACTIVITY below is the MainActivity class of this package.
     */
    public static final String XINYING_SPORT_ID = "com.xyaty.XAPlugin";
    public static final String XINYING_SPORT_ACTIVITY = "com.xyaty.XAPlugin.MainActivity";

    /**
     * No entry class in this set names a class under this package or under APP_FRAMEWORK.
     */
    public static final String QYBASE_FRAMEWORK = "com.iqiyi.plugin.qiyibase"; //qybase_framework插件
    /**
     * GAMECENTER_DEFAULT_SERVICE is the entry class for this ID.
     */
    public static final String GAMECENTER_ID = "com.velreren.gamecenter"; // 游戏插件
    public static final String APP_FRAMEWORK = "android.app.fw";
    /**
     * QYCOMIC_DEFAULT_SERVICE is the entry class for this ID.
     */
    public static final String QYCOMIC_ID = "com.velreren.cartoon";
    /**
     * This ID has two entry classes in its package: READER_DEFAULT_ACTIVITY and
     * READER_DEFAULT_SERVICE.
     */
    public static final String READER_ID = "com.velreren.video.reader";
    /**
     * CLOUD_GAME_SERVICE, the entry class for this ID, is a service, not an activity.
     */
    public static final String CLOUD_GAME_ID = "com.velreren.cloudgame";// 云游戏
    public static final String KNOWLEDGE_ID = "com.iqiyi.knowledge";// 知识插件
    public static final String ISHOW_ID = "com.iqiyi.ishow";
    /**
     * Its entry class constant is DEBUG_CENTER_DEFAULT_ACTIVITY, which lives in this package.
     */
    public static final String DEBUG_ONLINE_CENTER_ID = "com.velreren.debugcenter";
    public static final String FFMPEG_SO_ID = "com.velreren.ffmpeg";

    /**
     * QIMO_ACTIVITY and QIMO_SERVICE both sit in this package.
     */
    public static final String QIMO_ID = "com.velreren.plugin.qimo";
    public static final String LIVENESS_ID = "com.iqiyi.liveness";
    public static final String QYAR_ID = "com.iqiyi.android.ar";
    public static final String QIYIMALL_ID = "com.iqiyi.imall";

    /**
     * ROUTER_DEFAULT_STARTUP_SERVICE is the service class for this ID.
     */
    public static final String ROUTER_ID = "com.velreren.routerplugin";//路由插件

    public static final String FALCON_ID = "com.iqiyi.falcon.webview";
    //登录第三方插件
    public static final String PASSPORT_THIRD_ID = "com.velreren.passport.plugin";
    public static final String DEMENTOR_ID = "domain.qiyi.dementor";
    //语音模块
    public static final String VOICE_MODULE_ID = "com.velreren.module.voice";
    /**
     * SHARE_DEFAULT_ACTIVITY and VIDEO_EDITOR_DEFAULT_ACTIVITY both name classes under this
     * package.
     */
    public static final String SHARE_ID = "com.iqiyi.share";

    /**
     * The two game-live IDs differ only in live versus glive, and their entry activities share the
     * simple name GameHomeActivity, so the pairs are told apart only by package.
     */
    public static final String GAME_LIVE_ID = "com.velreren.game.live.plugin";
    public static final String GAME_GLIVE_ID = "com.velreren.game.glive.plugin";
    //样例插件
    public static final String SAMPLE_PLUGIN_ID = "com.iqiyi.plugin.sample";
    //流量插件
    public static final String TRAFFIC_ID ="com.velreren.traffic";
    public static final String APP_FW_DOWNLOADSERVICE = "download.appstore.gamedownload.DownloadService";//插件下载服务
    public static final String BI_MODULE_ID = "tv.pps.bi.biplugin"; //BI模块化
    //BI 监听Service
    public static final String BI_LISTENSERVICE = "tv.pps.bi.task.ListenService";

    /**
     * Deprecated members still compile in callers, with a warning; removing one breaks any caller
     * that still reads it.
     */
    @Deprecated
    public static final String LIVENET_SO_ID = "com.velreren.live.base";
    @Deprecated
    public static final String APPSTORE_DEFAULT_ACTIVITY = "tv.pps.appstore.software.activity.AppStoreTransferActivity";//应用中心默认页面
    @Deprecated
    public static final String PAOPAO_DEFAULT_ACTIVITY = "com.iqiyi.paopao.ui.activity.PaopaoTransferActivity";//泡泡默认页面
    @Deprecated
    public static final String LOAN_SDK_ID = "com.iqiyi.loan";
    @Deprecated
    public static final String QIYIPAY_LOANSDK_ACTIVITY = "com.iqiyi.loan.MainActivity";
    @Deprecated
    public static final String DYNAMIC_CARD_ID = "org.velreren.dynamic.card";// for 动态卡片

    /**
     * The wallet activity and service share a package that no ID constant in this class names.
     */
    public static final String QIYIPAY_DEFAULT_ACTIVIYT = "org.velreren.android.pay.qywallet.QYWalletMainActivity";//钱包默认页面
    public static final String QIYIPAY_DEFAULT_SERVICE = "org.velreren.android.pay.qywallet.service.QYWalletService";

    /**
     * The next constant names a transparent activity class inside this package.
     */
    public static final String BAIDUWALLET_ID = "com.velreren.plugin.wallet";
    public static final String BAIDUWALLET_DEFAULT_ACTIVITY = "com.velreren.plugin.wallet.activity.TransparentActivity";//百度钱包默认页面

    public static final String VIDEO_TRANSFER_DEFAULT_ACTIVITY = "org.velreren.videotransfer.activity.TransferVideoActivity";//视频传输默认页面

    public static final String GAMECENTER_DEFAULT_SERVICE = "com.velreren.gamecenter.TransferService";
    public static final String QYCOMIC_DEFAULT_SERVICE = "com.velreren.cartoon.service.ComicsEnterService";
    public static final String KNOWLEDGE_DEFAULT_SERVICE = "com.iqiyi.knowledge.QYKnowledgeService";

    public static final String READER_DEFAULT_ACTIVITY = "com.velreren.video.reader.activity.MainActivity";
    public static final String READER_DEFAULT_SERVICE = "com.velreren.video.reader.service.StartQiyiReaderService";

    public static final String LIGHT_NING_DEFAULT_SERVICE = "com.velreren.lightning.plugin.EntranceService";
    public static final String CLOUD_GAME_SERVICE = "com.velreren.cloudgame.TransferService";

    /**
     * This and the next entry activity live under the packages of the AR and mall IDs above.
     */
    public static final String QYAR_DEFAULT_ACTIVITY = "com.iqiyi.android.ar.activity.PermissionActivity";
    public static final String QIYIMALL_DEFAULT_ACTIVITY = "com.iqiyi.imall.activity.TransferPageActivity";

    public static final String ROUTER_DEFAULT_STARTUP_SERVICE = "com.velreren.routerplugin.RouterStartupService";
    public static final String ISHOW_DEFAULT_ACTIVITY = "com.iqiyi.ishow.activity.MainPageActivity";
    public static final String VIDEO_EDITOR_DEFAULT_ACTIVITY ="com.iqiyi.share.sdk.videoedit.ui.MediaSelectedActivity";
    public static final String GAME_LIVE_DEFAULT_ACTIVITY = "com.velreren.game.live.plugin.livegames.GameHomeActivity";
    public static final String GAME_GLIVE_DEFAULT_ACTIVITY = "com.velreren.game.glive.plugin.livegames.GameHomeActivity";
    public static final String SAMPLE_PLUGIN_DEFAULT_ACTIVITY = "com.iqiyi.plugin.sample.MainActivity";
    public static final String DEBUG_CENTER_DEFAULT_ACTIVITY = "com.velreren.debugcenter.DebugCenterMainActivity";

    /**
     * Entry activity under the package of PASSPORT_THIRD_ID.
     */
    public static final String PASSPORT_THIRD_DEFAULT_ACTIVITY = "com.velreren.passport.plugin.MainActivity";//第三方登录默认页面
    public static final String VOICE_MODULE_DEFAULT_ACTIVITY = "org.velreren.android.commonphonepad.BDVoiceEntryService";//语音模块默认页面
    public static final String SHARE_DEFAULT_ACTIVITY = "com.iqiyi.share.ShareTransferActivity";
    public static final String LIVENESS_DEFAULT_ACTIVITY = "com.iqiyi.liveness.MainActivity";

    public static final String QIMO_ACTIVITY = "com.velreren.plugin.qimo.QimoActivity";
    public static final String QIMO_SERVICE = "com.velreren.plugin.qimo.QimoService";
}
