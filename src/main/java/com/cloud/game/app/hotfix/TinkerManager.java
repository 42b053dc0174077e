/*
 * Keeps process-wide static state for the hotfix setup: the Tinker application delegate, one
 * default uncaught-exception handler and an installed flag. install builds fixed report and
 * patch-request parameters from device and build fields. It then passes the requester, downloader,
 * reporter, load reporter and patch listener to com.iqiyi.hotfix.b_2.a. The other methods read the
 * stored delegate or forward reports.
 */
package com.cloud.game.app.hotfix;

import android.os.Build;

import com.cloud.game.app.AppInfoUtils;
import com.cloud.game.app.CrashReporter2;
import com.iqiyi.hotfix.patchreporter.DefaultReportParams;
import com.iqiyi.hotfix.patchrequester.DefaultPatchParams;
import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.UpgradePatchRetry;

import java.net.URLEncoder;

/**
 * Holds the Tinker application delegate and installs the hotfix framework once.
 */
public class TinkerManager {

    /**
     * Set only through setApplicationLike; install does not store its argument here.
     */
    private static ApplicationLike application = null;

    private static CrashReporter2 exceptionHandler = null;

    public static void setApplicationLike(ApplicationLike app) {
        application = app;
    }

    public static ApplicationLike getApplicationLike() {
        return application;
    }

    /**
     * Only the first call creates and registers a handler; later calls leave it in place even if
     * another handler was set since.
     */
    public static void installExceptionHandler() {
        if (exceptionHandler == null) {
            exceptionHandler = new CrashReporter2();
            Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
        }
    }

    /**
     * setApplicationLike must have been called first, or application is null and this throws.
     */
    public static void setUpgradeRetryEnabled(boolean enabled) {
        UpgradePatchRetry.getInstance(application.getApplication()).setRetryEnable(enabled);
    }

    public static void dispatchReport(String processRe, com.iqiyi.hotfix.patchrequester.a_2 info, Object... extras) {
        // Reports are dropped silently when this check returns false.
        if (com.iqiyi.hotfix.b_2.b()) {
            com.iqiyi.hotfix.b_2.a().a(processRe, info, extras);
        }
    }

    private static boolean installed = false;

    public static void install(ApplicationLike app) {
        if (installed) {
            TinkerLog.w("Tinker.TinkerManager", "install tinker, but has installed, ignore");
            return;
        }

        // A null model becomes an empty string before encoding; BRAND and HARDWARE below get the
        // same guard.
        String encodeModel = URLEncoder.encode(Build.MODEL == null ? "" : Build.MODEL);

        String deviceId = AppInfoUtils.getDeviceId(app.getApplication());

        DefaultReportParams reportParams = (new DefaultReportParams.a_2()).a("2_22_118 ").b("0").c("").d("").e("1.6.0").f("").g(deviceId).h("").i("app_k")
                .l(Build.VERSION.RELEASE).m(encodeModel).j("aqyid").k("qyidv2").n("").o(URLEncoder.encode(Build.BRAND == null ? "" : Build.BRAND)).a();

        DefaultPatchParams patchParams = (new DefaultPatchParams.a_2()).a("1.6.0").e(deviceId).b("1095").c(Build.VERSION.RELEASE).d("123").f(URLEncoder.encode(Build.HARDWARE != null ? Build.HARDWARE : ""))
                .g("CNT").h(String.valueOf(Build.VERSION.SDK_INT)).a();

        com.iqiyi.hotfix.b_2.a(app, new PatchRequester("https://iface2.patch-api.example/fusion/3.0/hotfix/common", patchParams), new PatchDownloader(app.getApplication()), new PatchReporter("https://msg.qos-metrics.example/v5/mbd/qos_hotfix?", reportParams), new TinkerPatchLoadReporter(app.getApplication()), null, new HotfixPatchListener(app.getApplication()), null);

        // Set only after the wiring call returns, so if that call throws, a later install call
        // tries again.
        installed = true;
    }
}
