/*
 * Starts the app's services when the process is created. onCreate runs a fixed sequence: it stores
 * the application context in a static field and registers privacy control. It then brings up
 * routing, caching, networking, image loading, event reporting (pingback), the video player,
 * WebView, sharing, payment and login, and ends by resolving the install channel and the device-id
 * configuration. InitTracer.start/finish pairs wrap several steps, keyed by the label strings. The
 * APM agent, IM SDK and push start from startAfterPrivacyConsent, which onCreate calls only when
 * PrivacyConfig reports consent. The pingback delegate and the device-id parameter provider read
 * the static context and APK_CHANNEL each time they are called, so they see values assigned later
 * in onCreate.
 */
package com.cloud.game;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cloud.game.app.DeviceIdUtil;
import com.cloud.game.app.QigsawTinkerApplicationLike;
import com.cloud.game.app.d.ShareUtils;
import com.cloud.game.app.version.AppUtils;
import com.cloud.game.app.version.PrivacyConfig;
import com.cloud.game.cloudgame.network.EffCacheListener;
import com.cloud.game.cloudgame.network.NetStatus;
import com.cloud.game.app.passport.PassportLoginListener;
import com.cloud.game.cloudgame.network.NetworkConfigInit;
import com.cloud.game.cloudgame.network.NetworkManager;
import com.cloud.game.cloudgame.pay.BankCardScanHost;
import com.cloud.game.cloudgame.pay.PayAccountHandler;
import com.cloud.game.cloudgame.pay.PayPlatformHandler;
import com.cloud.game.cloudgame.startup.ApplicationWarmup;
import com.cloud.game.cloudgame.startup.InitTracer;
import com.cloud.game.cloudgame.startup.WebViewInitializer;
import com.cloud.game.cloudgame.utils.AppInfo;
import com.cloud.game.cloudgame.utils.DeviceInfo;
import com.cloud.game.cloudgame.utils.DeviceUtils;
import com.cloud.game.cloudgame.utils.GLog;
import com.cloud.game.cloudgame.utils.PlatformInfoProvider;
import com.cloud.game.cloudgame.utils.SpUtils;
import com.cloud.game.cloudgame.utils.ThreadUtils;
import com.cloud.game.cloudgame.utils.log.LogConfig;
import com.cloud.game.cloudgame.utils.log.XlogConfig;
import com.cloud.game.mssp.MsspManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.basepay.a.PayInitListener;
import com.iqiyi.effcache.EffCache;
import com.iqiyi.finance.bankcardscan.host.ScanHostHolder;
import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.push.PushManager;
import com.iqiyi.pushservice.PushType;
import com.velreren.qyapm.agent.android.Agent;
import com.velreren.xlog.QyXlog;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.teldetix.video.a.a.PlayerNetworkInit;
import org.velreren.android.corejar.bizlog.BLog;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.pingback.IPingbackManager;
import org.velreren.android.pingback.PingbackInitializer;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.android.pingback.context.AbsParameterDelegate;
import org.velreren.android.pingback.params.StringParamGetter;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.Config;
import org.velreren.video.DeviceId;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.router.RouterTableInitializerQYCloudGame;
import org.velreren.video.router.interceptor.MainActivityInterceptor;
import org.velreren.video.router.router.ActivityRouter;
import org.velreren.video.v2.IParamProvider;
import org.velreren.video.v2.net.impl.OkHttpFetcher;

public class CloudApplication extends Application {
    private static final String TAG = "CloudApplication";

    /**
     * Selects the API environment; API_MODE starts at release and is replaced from stored
     * preferences only when isDebugMode() returns true.
     */
    public static final int API_MODE_DEBUG = 0;//debug
    public static final int API_MODE_PRE = 1;//预上
    public static final int API_MODE_RELEASE = 2;//正式
    public static int API_MODE = API_MODE_RELEASE;

    /**
     * Assigned in onCreate and read by the pingback delegate, isAppNightMode and other static
     * helpers; volatile so threads other than main see the assigned reference. Reading them before
     * onCreate gives null.
     */
    public static volatile Context applicationContext;
    public static volatile Handler applicationHandler;
    public Application sApplication;

    /**
     * Constant false, so DebugLog, the pingback debug flag and the API_MODE override all take
     * their non-debug path.
     */
    private static final boolean isDebugMode = false;

    /**
     * Business key shared by the pingback initializer, PingbackManager's default key and
     * ModuleManager.init.
     */
    private static final String bz_key = "com.cloud.game.app";

    /**
     * Holds this default until onCreate resolves the channel from the device; readers such as the
     * pingback mkey() and getChannelKey() see whichever value is current when they run.
     */
    public static String APK_CHANNEL = "yybqdyungameapp10000";

    /**
     * Reported both as the pingback p1 value and as the platform_id common request parameter.
     */
    public static final String P1 = "2_22_118";
    public static final String PT_ID = "1101";


    // Supplies the common pingback parameters.
    private static class PingbackParamDelegate extends AbsParameterDelegate{

        @Override
        public String de() {
            return QyContext.getSid();
        }

        @Override
        public String u() {
            return DeviceIdUtil.getDeviceId(applicationContext);
        }

        @Override
        public Context getContext() {
            return applicationContext;
        }

        @Override
        public String mod() {
            return ModeContext.getPingbackMode();
        }

        @NonNull
        @Override
        public String mkey() {
            return APK_CHANNEL;
        }

        @Override
        public String qyidv2() {
            return DeviceUtils.getQyIdV2();
        }

        /**
         * Several fields are fixed rather than read from the device: dfp is null, gps and lang are
         * empty, and pu, hu and huMirror are "-1".
         */
        @Override
        public String dfp() {
            return null;
        }

        @Override
        public String macAddress() {
            return DeviceInfo.getMacAddress(applicationContext);
        }

        @Override
        public String gps() {
            return "";
        }

        @Override
        public String pu() {
            return "-1";
        }

        @Override
        public String v() {
            return QyContext.getClientVersion(applicationContext);
        }

        @Override
        public String hu() {
            return "-1";
        }

        @NonNull
        @Override
        public String huMirror() {
            return "-1";
        }

        @Override
        public String lang() {
            return "";
        }

        @Override
        public String platformId() {
            return "02023211010000000000";
        }

        @Override
        public String p1() {
            return P1;
        }

        @Override
        public String imei() {
            return DeviceInfo.getImei(applicationContext);
        }

        @Override
        public String androidId() {

            // Any Throwable from reading the Android ID, not only exceptions, switches to the
            // fallback id, so this field never propagates an error.
            try {

                return DeviceInfo.getAndroidId(applicationContext);
            } catch (Throwable t) {
                return DeviceIdUtil.getFallbackDeviceId(applicationContext);
            }

        }
    }

    /**
     * Assigned only in pingbackInit, so pingbackManager() returns null until onCreate has reached
     * that step.
     */
    private static IPingbackManager sPingbackManager;

    @NonNull
    public static IPingbackManager pingbackManager() {
        return sPingbackManager;
    }


    /**
     * Labels passed to InitTracer.start and finish; a start and its finish use the same label so
     * the tracer can pair them.
     */
    private static String EFFCACHE_INIT = "EffCache init";
    private static String FW_SERVICE_INIT = "fw service init";
    private static String MSSP_MANAGER = "MSSP Manager";
    private static String STETHO_INIT = "stetho init";
    private static String FRESCO_INIT = "fresco init";
    private static String BROADCAST_SDK_INIT = "broadcast sdk init";
    private static String CHECK_VER_UPDATE = "check version update";
    private static String WEBVIEW_INIT = "WebViewManager init";

    @Override
    public void onCreate() {
        super.onCreate();
        GLog.info(TAG, "GameCenterApplication onCreate时间----->：" + System.currentTimeMillis());
        GLog.info(TAG, "mode:" + isDebugMode());

        // Must be stored before the calls below, since ThreadUtils, the pingback delegate and
        // other helpers take or read this context.
        applicationContext = getApplicationContext();
        sApplication = this;
        // 隐私管控：用户同意隐私协议前不读取设备标识
        PrivacyConfig.registerPrivacy();

        ThreadUtils.init(applicationContext);
        // 云游戏SDK
        com.iqiyi.cloudgame.a.a.a().a(applicationContext);
        // 网络状态
        NetStatus.init(applicationContext, false);
        // 路由
        initQYRouter();
        // EFF缓存
        InitTracer.start(EFFCACHE_INIT);

        // The cache is built with persistence off and EffCacheListener as its remote source.
        EffCache.builder(applicationContext)
                .setPersistent(false)
                .setCacheMode(120600)
                .setRemoteSource(new EffCacheListener())
                .build();
        InitTracer.finish(EFFCACHE_INIT, "");
        // 网络状态
        NetworkManager.getInstance().start();

        // The main-thread handler is created only here, after the network manager starts; code
        // that posts to applicationHandler must run after this line.
        applicationHandler = new Handler(applicationContext.getMainLooper());

        AppInfo.init();
        // Set before pingbackInit, which copies DebugLog.isDebug() into the pingback debug mode.
        DebugLog.setIsDebug(isDebugMode());

        InitTracer.start(CHECK_VER_UPDATE);
        //版本更新检测
        checkVersionUpdate();
        InitTracer.finish(CHECK_VER_UPDATE, "");

        // isDebugMode() returns false, so this override is skipped and API_MODE keeps its release
        // default.
        if (isDebugMode()) {
            API_MODE = SpUtils.getInstance().getInt("API_MODE", API_MODE);
        }

        InitTracer.start(FRESCO_INIT);
        // Fresco must be initialized before any use of the image pipeline, including the cache
        // clearing in onLowMemory.
        Fresco.initialize(this);
        InitTracer.finish(FRESCO_INIT, "");

        GLog.flush();

        InitTracer.start(MSSP_MANAGER);
        MsspManager.getInstance().init(applicationContext);
        InitTracer.finish(MSSP_MANAGER, "");

        // 打点
        pingbackInit();

        InitTracer.start(BROADCAST_SDK_INIT);
        // 广播服务
        com.iqiyi.cloudgame.a.a.a().a("YOUR_APP_KEY");
        org.velreren.context.QyContext.setClientVersion(AppUtils.getAppVersion(applicationContext));
        PlatformUtil.setPlatformInfoProvider(new PlatformInfoProvider("02023211010000000000"));
        BLog.init(new LogConfig(), LogConfig.defaultConfig());
        QyXlog.init(new XlogConfig(this));
        PlayerNetworkInit.init();
        // The player is set up before it is initialized on the same PlayerInitializer instance,
        // with a timeout of 25 and kernel loading on.
        org.teldetix.video.d.PlayerInitializer.getInstance().setup(false, this);
        org.teldetix.video.d.PlayerInitializer.getInstance().init(sApplication, null, new org.teldetix.video.c.PlayerInitConfig.Builder().timeout(25).loadKernel(true).build());
        InitTracer.finish(BROADCAST_SDK_INIT, "");

        InitTracer.start(WEBVIEW_INIT);
        // WebView
        WebViewInitializer.init(applicationContext);
        InitTracer.finish(WEBVIEW_INIT, "");
        // 分享
        ShareUtils.initShareSdk();
        // APM 代理和推送：设备标识在用户同意隐私协议后读取，同意前不启动
        if (PrivacyConfig.isLicensed()) {
            startAfterPrivacyConsent(applicationContext);
        }
        // The pay config binds account and platform handlers to this application; its init
        // listener does nothing.
        com.iqiyi.basepay.a.PayConfig build = new com.iqiyi.basepay.a.PayConfig.Builder()
                .account(new PayAccountHandler(this))
                .platform(new PayPlatformHandler(this))
                .initListener(new PayInitListener() {
                    @Override
                    public void onInit(Context context) {
                    }
                }).build();

        com.iqiyi.basepay.a.PayManager.getInstance().init(QyContext.sAppContext, build);
        ScanHostHolder.setHost(new BankCardScanHost());

        // The pay and finance modules are registered after PayManager has been initialized.
        initPayModule();
        // The lite login sheet's delegate: the passport login UI.
        com.iqiyi.login.LiteLoginDelegateProxy.delegate = new com.iqiyi.pui.PassportLoginUiImpl();
        // The app's screens hear the passport's login changes (PassportUtils' account listeners).
        new PassportLoginListener();

        // Channel resolution uses the primary source and falls back when the result is empty or
        // null. It then removes every comma, so "a,b" becomes "ab". This runs after pingbackInit,
        // so mkey() calls made before this point return the default channel.
        APK_CHANNEL = DeviceUtils.getChannel(applicationContext);
        if (TextUtils.isEmpty(APK_CHANNEL)) {
            APK_CHANNEL = DeviceUtils.getChannelFallback(applicationContext);
        }
        APK_CHANNEL = APK_CHANNEL.replace(",", "");
        GLog.debug(TAG, "APK_CHANNEL IS:" + APK_CHANNEL);

        NetworkConfigInit.init(applicationContext);

        // Runs after the channel is resolved; the provider's getChannelKey() reads APK_CHANNEL at
        // call time.
        initIQIDConfig();

        ApplicationWarmup.warmUp();

    }

    // APM 代理开始监控（报告带设备信息）；推送：自有长连接和厂商通道，消息交给应用的推送接收器；IM SDK 以设备标识为唯一标识
    public static void startAfterPrivacyConsent(Context context) {
        // The APM agent starts first, then the IM SDK is initialized with the device id as its
        // unique id. Push is initialized next; setPushType runs between init and startWork, so the
        // channel list is fixed before push begins working.
        Agent.start();
        HCSDK.INSTANCE.init(new HCConfig().setUniqueId(DeviceIdUtil.getDeviceId(context)));
        PushManager.INSTANCE.init(context, null);
        PushManager.INSTANCE.setPushType(Arrays.asList(PushType.TIGASE_PUSH, PushType.HW_PUSH,
                PushType.OP_PUSH, PushType.MI_PUSH, PushType.VIVO_PUSH));
        PushManager.INSTANCE.startWork(context);
    }

    // Initializes DeviceId with the app's channel, ids and common request parameters.
    private void initIQIDConfig() {
        // Each provider method computes its value when called. getCommonParams builds a new
        // LinkedHashMap on every call, so the parameters keep the order platform_id, app_v, qyid.
        Config config = new Config.Builder(QigsawTinkerApplicationLike.getApp())
                .paramProvider(new IParamProvider() {
                    @Override
                    public String getChannelKey() {
                        return APK_CHANNEL;
                    }

                    @Override
                    public String getOpenUdid(Context context) {
                        return QyContext.getOpenUDID(context);
                    }

                    @Override
                    public String getQiyiId(Context context) {
                        return DeviceUtils.getQiyiId();
                    }

                    @Override
                    public String getQyIdV2(Context context) {
                        return DeviceUtils.getQyIdV2();
                    }

                    @Override
                    public Map<String, String> getCommonParams(Context context) {
                        Map<String, String> map = new LinkedHashMap<>();
                        map.put("platform_id", P1);
                        map.put("app_v", AppUtils.getAppVersion(context));
                        map.put("qyid", DeviceUtils.getQiyiId());
                        return map;
                    }
                }).networkFetcher(new OkHttpFetcher()).build();
        DeviceId.init(config);
    }

    private void initQYRouter() {
        // The router must be initialized before its mapping table is filled; the interceptor is
        // added after the table.
        ActivityRouter.getInstance().init(applicationContext);
        new RouterTableInitializerQYCloudGame().initMappingTable(ActivityRouter.getInstance().getMappingTable());
        ActivityRouter.getInstance().addRouteInterceptor(new MainActivityInterceptor());
    }


    private void initPayModule() {
        ModuleManager moduleMgr = ModuleManager.getInstance();
        // The manager is initialized with the shared business key before modules are registered
        // under the names "pay" and "finance".
        moduleMgr.init(this, bz_key, true, 2, false);
        moduleMgr.registerModule("pay", com.iqiyi.pay.PayModule.getInstance());
        moduleMgr.registerModule("finance", new com.velreren.financesdk.forpay.FinancePluginImpl());
    }

    // ===================== pingback 初始化 ===================== //
    private void pingbackInit() {
        // Builds the pingback manager with QoS monitoring on and cloud control off, then sets the
        // default business key and starts reporting.
        sPingbackManager = new PingbackInitializer(this, bz_key, new PingbackParamDelegate())
                .setDebugMode(DebugLog.isDebug())
                .setMonitorQos(true)
                .setCloudControl(false)
                .initAndGet();

        PingbackManager.setDefaultBizKey(bz_key);
        PingbackManager.start();

        // grpid is a fixed global value. test-value is supplied through a getter, so
        // generateTestValue runs each time the getter is asked rather than once here.
        PingbackManager.addGlobalParameter("grpid", "-1923394993");
        PingbackManager.addGlobalParameter("test-value", new StringParamGetter() {
            @Override
            public String get() {
                return generateTestValue();
            }
        });
    }

    public static void checkVersionUpdate() {
        int lastVersionCode = SpUtils.getInstance().getInt(
                "gc_last_version_code", 0);
        // On a fresh install the stored code is 0, so handleVersionUpdate runs, 120600 is stored
        // and the first-start flag is set. On later launches the stored 120600 matches and nothing
        // changes. A different stored code, such as 120500, also takes the update path.
        if (lastVersionCode == 0 || lastVersionCode != 120600) {
            //启动新版本的游戏中心
            handleVersionUpdate();
            SpUtils.getInstance().putInt(
                    "gc_last_version_code", 120600);
            SpUtils.getInstance().putBoolean("is_first_start_gamecenter_new_version",true);
        }
    }

    public static void handleVersionUpdate() {
        // Only this preference flag is written; the update path has no other side effect here.
        SpUtils.getInstance().putBoolean("FIRSTSHOWWELFARE",true);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Stops the network manager that onCreate started.
        NetworkManager.getInstance().stop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            // Clears the Fresco image caches and requests garbage collection; any exception is
            // caught so the low-memory callback does not throw.
            Fresco.getImagePipeline().clearCaches();
            System.gc();
        } catch (Exception exception) {
        }
    }
    public static boolean isAppNightMode() {
        // Masks the night bits of uiMode: for example 0x21 & 0x30 gives 0x20, which equals
        // UI_MODE_NIGHT_YES, so the result is true. Requires applicationContext to have been set
        // in onCreate.
        return (applicationContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
    public static boolean isDebugMode() {
        return isDebugMode;
    }

    private String generateTestValue() {
        // Returns the current time in milliseconds modulo 5, a value from 0 to 4; for example, a
        // reading ending in 12347 gives "2".
        return String.valueOf(System.currentTimeMillis() % 5);
    }
}
