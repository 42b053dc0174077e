/*
 * Connects the xcrash library to the crash-reporting backend. init configures xcrash to write
 * tombstones under the app's files directory and registers three e_2 handlers that all lead into
 * handleCrash. At crash time, handleCrash reads a key/value map for the tombstone, enforces
 * per-type caps kept by CrashInfoManager, may post a report at once, and then appends version,
 * disk and callback data back into the file. On a later run, sendPendingReports starts a thread
 * that walks the leftover tombstones in processCrashFiles and reports them using those appended
 * values. Both paths build JSON through buildJsonObject and the jsonInfos table, and end in
 * finishCrashSend, which makes a backup copy and bumps the counter. init must run before any other
 * method.
 */
package com.qualafen.crashreporter.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.qualafen.crashreporter.CrashReporter;
import com.qualafen.crashreporter.bean.AnrStatistics;
import com.qualafen.crashreporter.bean.NativeCrashStatistics;
import com.qualafen.crashreporter.core.block.BlockHandler;
import com.qualafen.crashreporter.generic.CrashReportParams;
import com.qualafen.crashreporter.generic.ICrashCallback;
import com.qualafen.crashreporter.utils.CommonUtils;
import com.qualafen.crashreporter.utils.DeliverUtils;
import com.qualafen.crashreporter.utils.NetworkUtil;
import com.qualafen.crashreporter.utils.SamplerUtils;
import com.qualafen.crashreporter.utils.Utility;

import java.io.File;
import java.io.FilenameFilter;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.velreren.basecore.imageloader.ImageLoader;

import xcrash.e_2;
import xcrash.i;
import xcrash.j;
import xcrash.l;

@SuppressLint({"StaticFieldLeak"})
public final class XCrashWrapper {

    // Selects, in every branch below, which jsonInfos key column, CrashInfoManager counter, backup
    // file name and delivery endpoint a tombstone uses. A leftover tombstone that neither i.a nor
    // i.b accepts is treated as ANR.
    enum CrashType {
        JAVA,
        NATIVE,
        ANR
    }

    // Created when the class loads, but every field except logTag is filled in by init, so all
    // other methods assume init has already run.
    private final static XCrashWrapper instance = new XCrashWrapper();
    private final String logTag = "xcrash.wrapper";

    private Context context;
    // Set to true only as the last step of init, so sendPendingReports and processCrashFiles
    // return early until the l.a call has been made.
    private boolean initialized = false;
    // Wall-clock milliseconds at init. handleCrash measures both the 10-second launch window and
    // the 60-second immediate-send window for native crashes from this value.
    private long startTime;
    private String crashDir;
    // Per-type ceiling compared with the CrashInfoManager counters. A crash whose type has reached
    // it is handed to i.c and is not reported.
    private int maxCrashCount;
    private CrashReportParams params;
    private ICrashCallback callback;
    // Two-thread pool shared by fetchCallbackData and notifyCallback, so callback code runs on a
    // pool thread under a timeout instead of on the calling thread.
    private ExecutorService executor;
    // Filled from params.getExtraInfo(). It is passed to the synchronous callback query at crash
    // time and must equal the context package before the launch counters are bumped.
    private String appPackageName;

    public static XCrashWrapper getInstance() {
        return instance;
    }

    private XCrashWrapper() {

    }

    // Stores the params, starts the pool and points CrashInfoManager at the crash directory before
    // the builder is handed to l.a. This way the counters are initialized before the handlers are
    // registered, and initialized becomes true only after registration.
    public void init(final Context ctx, int maxCrashCount, int recentCount, final CrashReportParams params) {
        context = ctx;
        this.maxCrashCount = maxCrashCount;
        this.params = params;
        this.appPackageName = params.getExtraInfo();
        this.callback = params.getCallback();

        startTime = new Date().getTime();

        // Holds the tombstones, the *_last backups made by finishCrashSend, and the files swept by
        // deleteCrashFiles.
        crashDir = ctx.getFilesDir() + "/app/crash";

        executor = Executors.newFixedThreadPool(2);

        CrashInfoManager.getInstance().initialize(crashDir);

        // The three per-type counts given to the builder are capped at 2: a maxCrashCount of 5
        // becomes 2, while 1 stays 1. Each e_2 handler forwards its path and buffer to the
        // matching onXxxCrash method.
        l.a_2 config = new l.a_2()
                // common configuration
                .a(params.getTag())
                .b(crashDir)
                .a(0)
                .b(6)
                .c(128)
                .a(params.isDumpMemory())
                // java configuration
                .d(maxCrashCount > 2 ? 2 : maxCrashCount)
                .e(50)
                .f(50)
                .g(recentCount)
                .b(false)
                .a(new e_2() {
                    @Override
                    public void a(String logPath, String emergency) {
                        onJavaCrash(logPath, emergency);
                    }
                })
                // native configuration
                .c(params.isDumpMemory())
                .h(maxCrashCount > 2 ? 2 : maxCrashCount)
                .i(50)
                .j(50)
                .k(recentCount)
                .e(true)
                .d(params.isVerboseLog())
                .f(params.isStrictMode())
                .l(params.getMaxStackDepth())
                .a(params.getExcludedThreads())
                .b(new e_2() {
                    @Override
                    public void a(String logPath, String emergency) {
                        onNativeCrash(logPath, emergency);
                    }
                })
                // ANR configuration
                .g(true)
                .m(maxCrashCount > 2 ? 2 : maxCrashCount)
                .n(50)
                .o(50)
                .p(recentCount)
                .c(new e_2() {
                    @Override
                    public void a(String logPath, String emergency) {
                        onAnrCrash(logPath, emergency);
                    }
                });

        // the logcat setting depends on the SDK level and the params

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && params.isDumpLogcat()) {
            config.a();
        } else {
            config.b();
        }

        l.a(ctx, config);

        // Once xcrash is initialized, we can process all the tombstones from previous crashes
        initialized = true;
    }

    // Runs callback.collectExtra on the pool and waits at most 2500 ms. A timeout, an exception
    // from the callback or an interrupt all yield null, which callers treat as no extra data. The
    // finally block cancels with interruption whether or not the task finished.
    private JSONObject fetchCallbackData(final String pkgName, final boolean sync, final int pages) {
        if (callback == null) {
            return null;
        }

        Future<JSONObject> future = executor.submit(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                return callback.collectExtra(pkgName, sync, pages);
            }
        });

        try {
            return future.get(2500L, TimeUnit.MILLISECONDS);
        } catch (Exception ex) {
            return null;
        } finally {
            future.cancel(true);
        }
    }

    // Same pattern as fetchCallbackData, but with a 1500 ms limit and no result. Failures and
    // timeouts from the callback are swallowed so crash handling carries on.
    private void notifyCallback(final JSONObject jsonObject, final int pages) {
        if (callback == null) {
            return;
        }

        Future<Void> future = executor.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                callback.onCrash(jsonObject, pages, "");
                return null;
            }
        });

        try {
            future.get(1500L, TimeUnit.MILLISECONDS);
        } catch (Exception ex) {

        } finally {
            future.cancel(true);
        }
    }

    // Returns at once. When xcrash is configured and a network is available, it starts a new
    // thread running processCrashFiles, and each call that passes both checks starts its own
    // thread.
    public synchronized void sendPendingReports() {
        if (!initialized) {
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                processCrashFiles();
            }
        }, "CrashReporter Thread");

        thread.start();
    }

    // Final sweep after processCrashFiles: deletes every .dmp, .xc and .xca file left in the crash
    // directory, including tombstones whose post failed. The *_last backups carry none of these
    // suffixes, so they survive. Any failure, including a null listing, is caught and printed.
    private void deleteCrashFiles() {
        try {
            File directory = new File(crashDir);
            if (directory.exists()) {
                File[] outcasts = directory.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".dmp") || name.endsWith(".xc") || name.endsWith(".xca");
                    }
                });
                for (File outcast : outcasts) {
                    outcast.delete();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Walks the array from i.d() once. For each file it either drops it (hands it to i.c) or
    // builds and posts a report, and at the end it sweeps the directory. Versions and headers come
    // from the url__ values that handleCrash appended at crash time, with the current params as
    // the fallback.
    private void processCrashFiles() {
        if (!initialized) {
            return;
        }

        File[] crashFiles = i.d();
        if (crashFiles.length == 0) {
            return;
        }

        // check one by one
        long now = new Date().getTime();
        // The per-type counts are read again for every file and compared with maxCrashCount.
        int jPendingCount = getJavaCrashCount();
        int nPendingCount = getNativeCrashCount();
        int aPendingCount = getAnrCrashCount();
        // Timestamp of the last file examined. It starts at 0, so the first file is never taken
        // for a near-duplicate.
        long rTimestamp = 0;
        for (File crashFile : crashFiles) {
            try {
                // determine the crash type of the tombstone
                CrashType cType;
                if (i.a(crashFile)) {
                    cType = CrashType.JAVA;
                } else if (i.b(crashFile)) {
                    cType = CrashType.NATIVE;
                } else {
                    cType = CrashType.ANR;
                }

                long fTimestamp = crashFile.lastModified();
                jPendingCount = getJavaCrashCount();
                nPendingCount = getNativeCrashCount();
                aPendingCount = getAnrCrashCount();

                // Duplicate rule example: files modified at 100000 ms and 108000 ms differ by
                // 8000, which is under 15000, so the second is dropped. rTimestamp still advances
                // on a drop, so in a run of files each within 15 s of the one before, only the
                // first can be reported.
                if ((cType == CrashType.JAVA && jPendingCount >= maxCrashCount)
                        || (cType == CrashType.NATIVE && nPendingCount >= maxCrashCount)
                        || (cType == CrashType.ANR && aPendingCount >= maxCrashCount)
                        || Math.abs(fTimestamp - rTimestamp) < 15000 // ignore the similar tombstone
                        || Math.abs(now - fTimestamp) > 172800000) { // ignore the tombstone produced more than two days ago
                    i.c(crashFile);
                    rTimestamp = fTimestamp;
                    continue;
                }

                Map<String, String> logInfo = null;
                String emergency = null;

                // A parse failure is not fatal. The report goes out built from an empty map, with
                // the exception's stack trace stored under AppData.ParserEx.
                try {
                    logInfo = j.a(crashFile);
                } catch (Exception ex) {
                    logInfo = new HashMap<String, String>();
                    StringWriter sw = new StringWriter();
                    ex.printStackTrace(new PrintWriter(sw));
                    emergency = sw.toString();
                }

                JSONObject crashJson = buildJsonObject(logInfo, cType);
                JSONObject appData = null;

                try {
                    appData = crashJson.getJSONObject("AppData");
                } catch(Exception ex) {
                }

                if (!TextUtils.isEmpty(emergency) && appData != null) {
                    try {
                        appData.put("ParserEx", emergency);
                    } catch(Exception ex) {
                    }
                }

                // pname can be missing, for example after a parse failure, in which case an empty
                // string is passed to the callback.
                String pkg = logInfo.get("pname");
                if (pkg == null) {
                    pkg = "";
                }

                // ANR tombstones never ask the callback for data. Java asks for 3 pages and native
                // for 1, with sync=false, whereas handleCrash passes true.
                if (callback != null && appData != null && cType != CrashType.ANR) {
                    JSONObject objFirst = null;

                    try {
                        objFirst = fetchCallbackData(pkg, false, cType == CrashType.JAVA ? 3 : 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // Callback keys are added only where AppData lacks them and the value is under
                    // 512000 characters. Because the whole loop shares one try, the first failing
                    // key stops the merge of the rest.
                    if (objFirst != null) {
                        try {
                            Iterator<String> keys = objFirst.keys();
                            while (keys.hasNext()) {
                                String aKey = keys.next();
                                if (!appData.has(aKey)) {
                                    String aValue = objFirst.getString(aKey);
                                    if (aValue.length() < 512000) {
                                        appData.put(aKey, objFirst.getString(aKey));
                                    }
                                }
                            }
                        } catch (Exception ex) {
                        }
                    }
                }

                try {
                    Log.d(logTag, "send " + crashFile.getAbsolutePath());

                    // gather basic data
                    String crashDate = getValueOrDefault(logInfo, "App version", params.getTag(), "");
                    String access = getValueOrDefault(logInfo, "url__pchv", CrashReporter.getInstance().getPatchVersion(), "");
                    String versioncode = getValueOrDefault(logInfo, "url__crpo", params.getVersionCode(), "0");
                    String crplg = getValueOrDefault(logInfo, "url__crplg", "", "");
                    String crplgv = getValueOrDefault(logInfo, "url__crplgv", "", "");

                    // send crash report
                    String logUrl;
                    // Java and native reports use the URL from deliverNativeCrash and are posted
                    // by postCrashReport. ANR data is delivered through DeliverUtils here, and its
                    // URL is posted by DeliverUtils.postAnr inside finishCrashSend.
                    if (cType == CrashType.JAVA || cType == CrashType.NATIVE) {
                        logUrl = deliverNativeCrash(crashDate, versioncode, access, crplg, crplgv, cType == CrashType.JAVA);
                    } else {
                        AnrStatistics anrBean = new AnrStatistics(versioncode, crplg, "", access);
                        logUrl = DeliverUtils.getAnrUrl(context, anrBean, crashDate);

                        // deliver the anr data
                        DeliverUtils.deliverAnr(context, crashJson, anrBean);
                    }

                    // assumeOK is false on this path, so a failed post neither hands the file to
                    // i.a nor bumps the counter. The file is left for the deleteCrashFiles sweep.
                    finishCrashSend(logUrl, crashJson.toString(), crashFile.getAbsolutePath(), cType, false);

                    rTimestamp = fTimestamp;
                 } catch (Exception ex) {
                    // server api invoke failed or IO failed
                    i.c(crashFile);
                    // rTimestamp advances after a delivery failure as well, so the 15-second
                    // duplicate window applies just as it would after a send.
                    ex.printStackTrace();
                    rTimestamp = fTimestamp;
                 }
            } catch (Exception ex) {
                // An exception outside the delivery block hands the file to i.c without advancing
                // rTimestamp.
                i.c(crashFile);
                ex.printStackTrace();
            }
        }

        // Runs after every file has been dropped, sent or failed, so suffix-matching files from
        // this pass do not remain. The early returns above skip it.
        deleteCrashFiles();
    }

    // Entry points used by the e_2 handlers registered in init. Each one only tags the crash type.
    private void onJavaCrash(String aPath, String aBuffer) {
        handleCrash(aPath, aBuffer, CrashType.JAVA);
    }

    private void onNativeCrash(String aPath, String aBuffer) {
        handleCrash(aPath, aBuffer, CrashType.NATIVE);
    }

    private void onAnrCrash(String aPath, String aBuffer) {
        handleCrash(aPath, aBuffer, CrashType.ANR);
    }

    // Runs at crash time on the thread that invoked the handler. Launch counters and
    // BlockHandler.stop come before the cap check, so they take effect even for crashes that will
    // not be reported. The cap check comes before any network or file work.
    private void handleCrash(String aPath, String aBuffer, CrashType aType) {
        // clear image cache
        ImageLoader.clearMemoryCaches();

        Map<String, String> logInfo = null;
        String emergency = null;

        long now = new Date().getTime();

        // Both the path and the buffer go to j.a. A failure leaves an empty map, with the stack
        // trace in emergency, which later becomes ParserEx.
        try {
            logInfo = j.a(aPath, aBuffer);
        } catch (Exception ex) {
            logInfo = new HashMap<String, String>();
            StringWriter sw = new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));
            emergency = sw.toString();
        }

        // check if we crash in launch time

        try {
            // A launch crash is a Java or native crash read without error within 10000 ms of init
            // whose pname equals the context package. A crash 4 s after init qualifies, while one
            // at 12 s or with a different pname does not. Java crashes bump the boot counter and
            // native crashes the launch counter.
            if (aType != CrashType.ANR &&
                emergency == null &&
                now >= startTime &&
                (now - startTime) < 10000) {

                String pkg = logInfo.get("pname");
                String mainPkg = context.getPackageName();

                if (TextUtils.isEmpty(mainPkg)) {
                    // do nothing
                }
                else if (TextUtils.isEmpty(pkg)) {
                    // do nothing
                }
                else if (!mainPkg.equals(pkg)) {
                    // do nothing
                }
                else {
                    // we crashed in launching the App
                    Log.d(logTag, "launch crash in main process");

                    if (aType == CrashType.JAVA) {
                        recordLaunchJavaCrash();
                    } else {
                        recordLaunchOtherCrash();
                    }
                }
            }
        }
        catch (Exception ex) {
        }

        // Errors from BlockHandler are ignored so they cannot stop the report.
        try {
            // stop the block monitoring
            BlockHandler.getInstance().stop();
        } catch (Exception ex) {
        }

        // check if we exceed the max count
        int cCount = 0;
        // Example: with maxCrashCount 3 and the Java count already at 3, the tombstone is handed
        // to i.c and nothing is sent or appended to it.
        if (aType == CrashType.JAVA) {
            cCount = getJavaCrashCount();
        } else if (aType == CrashType.NATIVE) {
            cCount = getNativeCrashCount();
        } else {
            cCount = getAnrCrashCount();
        }

        if (cCount >= maxCrashCount) {
            if (!TextUtils.isEmpty(aPath)) {
                File rFile = new File(aPath);
                if (rFile.exists()) {
                    i.c(rFile);
                }
            }
            return;
        }

        // should send immediately ?
        boolean sSend = false;
        // Immediate sending needs a network. With one, Java crashes, ANRs and any crash with a
        // non-null aBuffer send. A native crash with a null buffer sends only within 60000 ms of
        // init: at 30 s it sends, at 90 s it does not.
        if (NetworkUtil.isNetworkAvailable(context)) {
            if ((aBuffer != null) || (aType == CrashType.JAVA || aType == CrashType.ANR)) {
                sSend = true;
            }
            else if ((now >= startTime) && (now - startTime) < 60000) {
                sSend = true;
            }
        }
        Log.d(logTag, "send immediately = " + (sSend ? "true" : "false"));

        // Taken straight from the map and passed to the URL builders. It can be null, for example
        // after a parse failure left the map empty.
        String crashDate = logInfo.get("App version");

        // we also need do some I/O operations
        DiskInfo dInfo = getDiskInfo();

        // build the json data

        JSONObject crashJson = null;
        // crashJson is built whenever it will be sent or shown to the callback, so it is non-null
        // throughout the sSend block below.
        if (sSend || callback != null) {
            crashJson = buildJsonObject(logInfo, aType);

            if (callback != null && aType != CrashType.ANR) {
                try {
                    // The callback sees the JSON before the disk sizes and its own extra data are
                    // merged in.
                    notifyCallback(crashJson, aType == CrashType.JAVA ? 3 : 1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        // obtain the extra crash info

        JSONObject obj = null;

        try {
            if (callback != null && aType != CrashType.ANR) {
                // This sync=true query passes appPackageName, not the tombstone's pname. Its
                // result, or an empty object, is what ends up in AppData and in the file's
                // appdata__ entries.
                obj = fetchCallbackData(appPackageName, true, aType == CrashType.JAVA ? 3 : 1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (obj == null) { // the caller does not pass in valid data
            obj = new JSONObject();
        }

        // Sampler data is added to the same object, so it travels with the callback extras into
        // AppData and into the tombstone.
        SamplerUtils.fillSamplerData(obj);

        if (aType == CrashType.JAVA) {
            try {
                String jStack = logInfo.get("java stacktrace");
                // Only for Java crashes whose stack mentions DeadSystemException: the last 100
                // system-buffer logcat lines at warning level and above are read and stored as
                // SystemLog. Failures are ignored.
                if (!TextUtils.isEmpty(jStack) && jStack.contains("DeadSystemException")) {
                    String logString = CommonUtils.readStream(
                            new ProcessBuilder()
                                    .command("/system/bin/logcat", "-b", "system", "-d", "-v", "threadtime","-t", "100", "*:W")
                                    .redirectErrorStream(true)
                                    .start()
                                    .getInputStream()
                    );
                    obj.put("SystemLog", logString);
                }
            } catch (Exception ex) {
            }
        }

        if (!TextUtils.isEmpty(emergency)) {
            try {
                obj.put("ParserEx", emergency);
            } catch (Exception ex) {
            }
        }

        if (sSend) {
            try {
                // The disk figures go at the top level of the report, not inside AppData.
                crashJson.put("TotalDisk", dInfo.totalDisk);
                crashJson.put("UsedDisk", dInfo.usedDisk);
                crashJson.put("TotalSdcard", dInfo.totalSdcard);
                crashJson.put("UsedSdcard", dInfo.usedSdcard);
            } catch (Exception ex) {
            }

            try {
                // Same merge rule as in processCrashFiles: existing AppData keys win, values of
                // 512000 characters or more are skipped, and one failure ends the merge.
                JSONObject aData = crashJson.getJSONObject("AppData");
                if (aData != null) {
                    Iterator<String> keys = obj.keys();
                    while (keys.hasNext()) {
                        String aKey = keys.next();
                        if (!aData.has(aKey)) {
                            String aValue = obj.getString(aKey);
                            if (aValue.length() < 512000) {
                                aData.put(aKey, obj.getString(aKey));
                            }
                        }
                    }
                }
            } catch (Exception ex) {
            }

            String logUrl = null;
            if (aType == CrashType.JAVA || aType == CrashType.NATIVE) {
                // deliverSimpleCrash takes versions and headers from the current params.
                // deliverNativeCrash instead takes the values read back from the tombstone.
                logUrl = deliverSimpleCrash(crashDate, aType == CrashType.JAVA);
            } else {
                AnrStatistics anrBean = new AnrStatistics(params.getVersionCode(), params.getCrashHeader(), "", CrashReporter.getInstance().getPatchVersion());
                logUrl = DeliverUtils.getAnrUrl(context, anrBean, crashDate);

                // deliver the anr data
                DeliverUtils.deliverAnr(context, crashJson, anrBean);
            }

            // Final copies for the thread below. assumeOK lets a crash that came with a buffer be
            // handed to i.a and counted as sent even when the post fails.
            final String logUrlSafe = logUrl;
            final String crashJsonStr = crashJson.toString();
            final String logPathSafe = aPath;
            final CrashType crashTypeSafe = aType;
            final boolean assumeOK = aBuffer != null;

            // send the report, off the main thread

            if (Looper.myLooper() == Looper.getMainLooper()) {
                // On the main thread the post runs on a helper thread, because Android rejects
                // network calls on the main thread. join then blocks until it finishes, so the
                // report is complete before handleCrash goes on.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        finishCrashSend(logUrlSafe, crashJsonStr, logPathSafe, crashTypeSafe, assumeOK);
                    }
                }, "CrashReporter tmp sender");

                thread.start();

                try {
                    thread.join();
                } catch (Exception ex) {

                }
            }
            else {
                // Any thread other than the main one posts directly.
                finishCrashSend(logUrl, crashJson.toString(), aPath, aType, assumeOK);
            }
        }

        // write the extra crash info to the log file

        if (!TextUtils.isEmpty(aPath)) {
            // If the tombstone still exists, the current version, header, footer, build time and
            // disk figures are appended to it, along with the callback and sampler values. These
            // keys are read back later: url__ values feed getValueOrDefault, section__ keys become
            // top-level fields, and appdata__ keys become AppData entries.
            File rFile = new File(aPath);
            if (rFile.exists()) {

                // add our special info
                i.a(aPath, "url__pchv", CrashReporter.getInstance().getPatchVersion());
                i.a(aPath, "url__crpo", params.getVersionCode());
                i.a(aPath, "url__crplg", params.getCrashHeader());
                i.a(aPath, "url__crplgv", params.getCrashFooter());

                // add build time and disk info for local dump
                i.a(aPath, "section__BuildTime", params.getLogSuffix());
                i.a(aPath, "section__TotalDisk", dInfo.totalDisk);
                i.a(aPath, "section__UsedDisk", dInfo.usedDisk);
                i.a(aPath, "section__TotalSdcard", dInfo.totalSdcard);
                i.a(aPath, "section__UsedSdcard", dInfo.usedSdcard);

                // add appdata

                Iterator<String> keys = obj.keys();
                while (keys.hasNext()) {
                    // Each key has its own try, so a bad value skips only that entry. Empty keys,
                    // empty values and values of 512000 characters or more are not written.
                    try {
                        String aKey = keys.next();
                        String aValue = obj.getString(aKey);
                        if (!TextUtils.isEmpty(aKey) && !TextUtils.isEmpty(aValue) && aValue.length() < 512000) {
                            i.a(aPath, "appdata__" + aKey, aValue);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    // Cleanup depends on the post result. On success the file is copied to the type's *_last
    // backup, handed to i.a and the sent counter is bumped. On failure the same happens without
    // the backup if assumeOK is true, and nothing happens otherwise.
    private void finishCrashSend(String aUrl, String aMsg, final String aPath, CrashType aType, boolean assumeOK) {
        boolean okToDelete = true;

        // now send the crash report
        boolean postRet = true;
        if (aType == CrashType.NATIVE || aType == CrashType.JAVA) {
            postRet = postCrashReport(aUrl, aMsg);
        } else {
            postRet = DeliverUtils.postAnr(aMsg, aUrl);
        }

        if (postRet) {
            okToDelete = true;
        } else {
            okToDelete = assumeOK;
        }

        if (okToDelete) {
            if (!TextUtils.isEmpty(aPath)) {
                if (postRet) {
                    // back up the latest log
                    File srcFile = new File(aPath);
                    File dstFile = new File(crashDir + "/" + (
                            aType == CrashType.JAVA ? "java_crash_last" :
                                    (aType == CrashType.NATIVE ? "native_crash_last" : "anr_last")
                    ));
                    Utility.copyFile(srcFile, dstFile);
                }

                i.a(aPath);
            }

            if (aType == CrashType.JAVA) {
                onJavaCrashSent();
            } else if (aType == CrashType.NATIVE) {
                onNativeCrashSent();
            } else {
                onAnrCrashSent();
            }
        }
    }

    // Thin accessors over CrashInfoManager, which was initialized with crashDir in init. The cap
    // checks in handleCrash and processCrashFiles read these values.
    private int getJavaCrashCount() {
        return CrashInfoManager.getInstance().getJavaCount();
    }

    private int getNativeCrashCount() {
        return CrashInfoManager.getInstance().getNativeCount();
    }

    private int getAnrCrashCount() {
        return CrashInfoManager.getInstance().getAnrCount();
    }

    // Called only from finishCrashSend, so the counters count reports treated as sent, not crashes
    // seen.
    private void onJavaCrashSent() {
        CrashInfoManager.getInstance().incrementJavaCount();
    }

    private void onNativeCrashSent() {
        CrashInfoManager.getInstance().incrementNativeCount();
    }

    private void onAnrCrashSent() {
        CrashInfoManager.getInstance().incrementAnrCount();
    }

    // Bumps the boot counter for Java launch crashes. Nothing is counted when appPackageName,
    // taken from params.getExtraInfo(), differs from the context package.
    private void recordLaunchJavaCrash() {
        if (appPackageName.equals(context.getPackageName())) {
            CrashInfoManager.getInstance().incrementBootCount();
        }
    }

    // Same package check as recordLaunchJavaCrash, but for native launch crashes, and it bumps the
    // launch counter.
    private void recordLaunchOtherCrash() {
        if (appPackageName.equals(context.getPackageName())) {
            CrashInfoManager.getInstance().incrementLaunchCount();
        }
    }

    public void resetCrashInfo() {
        CrashInfoManager.getInstance().resetAllCounters();
    }

    public CrashInfo getCrashInfo() {
        return CrashInfoManager.getInstance().readInfo();
    }

    // How putJsonField converts a value: INT parses an integer, STR copies, STR_KB turns a " kB"
    // size into bytes, and STR_URL_ENC URL-encodes.
    enum DataType { INT, STR, STR_KB, STR_URL_ENC }

    // One row of jsonInfos: the output key for each crash type, where null means the field is left
    // out for that type. The two flags say whether the field goes into AppData rather than the top
    // level, with a separate flag for ANR.
    private static class JsonInfo {
        String javaKey;
        String nativeKey;
        String anrKey;
        DataType dataType;
        boolean appDataByDefault;
        boolean appDataForAnr;

        /**
         * The five-argument form places the field the same way for ANR as for Java and native.
         */
        JsonInfo(String j, String n, String a, DataType t, boolean f) {
            javaKey = j;
            nativeKey = n;
            anrKey = a;
            dataType = t;
            appDataByDefault = f;
            appDataForAnr = f;
        }

        JsonInfo(String j, String n, String a, DataType t, boolean f, boolean af) {
            javaKey = j;
            nativeKey = n;
            anrKey = a;
            dataType = t;
            appDataByDefault = f;
            appDataForAnr = af;
        }
    }

    // Maps a tombstone key, as it appears in the map, to its JSON names. Keys missing from the
    // table are ignored unless they carry a section__ or appdata__ prefix. For example, "other
    // threads" becomes AppData.OtherThreads for Java and native, but a top-level "traces" for ANR.
    private static final Map<String, JsonInfo> jsonInfos;
    static {
        Map<String, JsonInfo> map = new HashMap<String, JsonInfo>();
        map.put("Tombstone maker",       new JsonInfo("XcrashVer",       "XcrashVer",        "sdkv",         DataType.STR,           false));
        map.put("Start time",            new JsonInfo("StartTime",       "StartTime",        "sttm",         DataType.STR,           false));
        map.put("Crash time",            new JsonInfo("CrashTime",       "CrashTime",        "crtm",         DataType.STR,           false));
        map.put("Rooted",                new JsonInfo("Rooted",          "Rooted",           "Rooted",       DataType.STR,           true));
        map.put("API level",             new JsonInfo("ApiLevel",        "ApiLevel",         "apilevel",     DataType.STR,           false));
        map.put("Kernel version",        new JsonInfo("KernelVersion",   "KernelVersion",    "KernelVersion",DataType.STR,           true));
        map.put("ABI list",              new JsonInfo("AbiList",         "AbiList",          "AbiList",      DataType.STR,           true));
        map.put("Build fingerprint",     new JsonInfo("Fingerprint",     "Fingerprint",      "fingerp",      DataType.STR,           false));
        map.put("pid",                   new JsonInfo("Pid",             "Pid",              "pid",          DataType.INT,           false));
        map.put("tid",                   new JsonInfo("Tid",             "Tid",              null,           DataType.INT,           false));
        map.put("pname",                 new JsonInfo("Pname",           "Pname",            "pname",        DataType.STR,           false));
        map.put("tname",                 new JsonInfo("Tname",           "Tname",            null,           DataType.STR,           false));
        map.put("signal",                new JsonInfo(null,              "Signal",           null,           DataType.STR,           false));
        map.put("code",                  new JsonInfo(null,              "SignalCode",       null,           DataType.STR,           false));
        map.put("fault addr",            new JsonInfo(null,              "FaultAddr",        null,           DataType.STR,           false));
        map.put("Abort message",         new JsonInfo(null,              "AbortMessage",     null,           DataType.STR,           true));
        map.put("registers",             new JsonInfo(null,              "Registers",        null,           DataType.STR,           false));
        map.put("backtrace",             new JsonInfo(null,              "Backtrace",        null,           DataType.STR,           false));
        map.put("build id",              new JsonInfo("BuildId",         "BuildId",          null,           DataType.STR,           true));
        map.put("stack",                 new JsonInfo(null,              "Stack",            null,           DataType.STR,           false));
        map.put("memory near",           new JsonInfo(null,              "MemoryAndCode",    null,           DataType.STR,           false));
        map.put("memory map",            new JsonInfo(null,              "MemoryMap",        "MemoryMap",    DataType.STR,           true));
        map.put("logcat",                new JsonInfo("Logcat",          "Logcat",           "log",          DataType.STR_URL_ENC,   false));
        map.put("open files",            new JsonInfo("OpenFiles",       "OpenFiles",        "OpenFiles",    DataType.STR,           true));
        map.put("memory info",           new JsonInfo("MemInfo",         "MemInfo",          "MemInfo",      DataType.STR,           true));
        map.put("other threads",         new JsonInfo("OtherThreads",    "OtherThreads",     "traces",       DataType.STR,           true, false));
        map.put("java stacktrace",       new JsonInfo("CrashMsg",        "JavaBacktrace",    null,           DataType.STR,           false));
        map.put("xcrash error",          new JsonInfo("BacktraceDebug",  "BacktraceDebug",   null,           DataType.STR,           false));
        map.put("xcrash error debug",    new JsonInfo("xCrashDebug",     "xCrashDebug",      null,           DataType.STR,           true));
        map.put("foreground",            new JsonInfo("Foreground",      "Foreground",      "Foreground",    DataType.STR,           true));
        map.put("network info",          new JsonInfo("NetworkInfo",     "NetworkInfo",      "NetworkInfo",  DataType.STR,           true));
        jsonInfos = Collections.unmodifiableMap(map);
    }

    // Returns quietly when the key is unknown, the type has no name for it, the target object is
    // null, or the name is already set, so the first value for a name wins. Conversion errors,
    // such as a non-numeric pid, are printed and the field is skipped. STR_KB example: "2048 kB"
    // becomes "2097152", while a value without " kB" is stored unchanged.
    private static void putJsonField(CrashType aType, JSONObject aJson, JSONObject aExtra, String key, String value) {
        try {
            JsonInfo info = jsonInfos.get(key);
            if (info == null) {
                return;
            }

            String jKey = null;
            if (aType == CrashType.JAVA) {
                jKey = info.javaKey;
            } else if (aType == CrashType.NATIVE) {
                jKey = info.nativeKey;
            } else {
                jKey = info.anrKey;
            }

            if (TextUtils.isEmpty(jKey)) {
                return;
            }

            JSONObject obj = aJson;
            if (aType == CrashType.ANR ? info.appDataForAnr : info.appDataByDefault) {
                obj = aExtra;
            }

            if (obj == null) {
                return;
            }

            if (obj.has(jKey)){
                return;
            }

            switch (info.dataType) {
                case INT:
                    obj.put(jKey, Integer.parseInt(value));
                    break;
                case STR:
                    obj.put(jKey, value);
                    break;
                case STR_KB:
                    obj.put(jKey, value.endsWith(" kB") ? "" + (Long.parseLong(value.split(" ")[0]) * 1024) : value);
                    break;
                case STR_URL_ENC:
                    obj.put(jKey, URLEncoder.encode(value));
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Builds a top-level object holding AppData. Entries with an empty key or value are dropped,
    // "section__X" becomes top-level X and "appdata__X" becomes AppData.X. Both prefixes are 9
    // characters and a bare prefix is ignored. Everything else goes through putJsonField. Prefixed
    // values are trimmed and the others are not.
    private JSONObject buildJsonObject(Map<String, String> logInfo, CrashType aType) {
        JSONObject ret = new JSONObject();
        JSONObject aData = new JSONObject();

        try {
            ret.put("AppData", aData);
        } catch (Exception ex) {
            aData = null;
        }

        for (Map.Entry<String, String> entry : logInfo.entrySet()) {
            String key = entry.getKey().trim();
            String value = entry.getValue();
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }

            if (key.startsWith("section__") && key.length() > 9) {
                if (aData != null) {
                    try {
                        ret.put(key.substring(9), value.trim());
                    } catch (Exception ex) {
                    }
                }
            } else if (key.startsWith("appdata__") && key.length() > 9) {
                if (aData != null) {
                    try {
                        aData.put(key.substring(9), value.trim());
                    } catch (Exception ex) {
                    }
                }
            } else {
                putJsonField(aType, ret, aData, key, value);
            }
        }

        return ret;
    }

    // Order of precedence: the trimmed map value, then the trimmed aDef, then the trimmed aDef2,
    // otherwise the empty string. A value of only spaces counts as empty. aDef and aDef2 must be
    // non-null, since both are trimmed.
    private String getValueOrDefault(Map<String, String> aInfo, String aKey, String aDef, String aDef2) {
        String ret = null;
        if (aInfo.containsKey(aKey)) {
            ret = aInfo.get(aKey);
            if (ret != null) {
                ret = ret.trim();
            }
        }

        if (TextUtils.isEmpty(ret)) {
            ret = aDef.trim();
        }

        if (TextUtils.isEmpty(ret)) {
            ret = aDef2.trim();
        }

        if (TextUtils.isEmpty(ret)) {
            ret = "";
        }

        return ret;
    }

    // Byte counts as decimal strings, ready to be written into the tombstone and the JSON.
    private class DiskInfo {
        String totalDisk;
        String usedDisk;
        String totalSdcard;
        String usedSdcard;

        DiskInfo(String td, String ud, String ts, String us) {
            totalDisk = td;
            usedDisk = ud;
            totalSdcard = ts;
            usedSdcard = us;
        }
    }

    // Sizes are products of StatFs block counts computed in long, since blockSize is a long. The
    // used figure is block size times the blocks not available: with 4096-byte blocks, 1000 in
    // total and 250 available, total is 4096000 and used is 3072000. The data partition and the
    // external storage directory are measured in the same way.
    private DiskInfo getDiskInfo() {
        File root = Environment.getDataDirectory();
        StatFs sf = new StatFs(root.getPath());
        long blockSize = sf.getBlockSize();
        long blockCount = sf.getBlockCount();
        long availCount = sf.getAvailableBlocks();
        long total = blockSize * blockCount;
        long avail = blockSize * (blockCount - availCount);

        File sdcard = Environment.getExternalStorageDirectory();
        StatFs sfSD = new StatFs(sdcard.getPath());
        blockSize = sfSD.getBlockSize();
        blockCount = sfSD.getBlockCount();
        availCount = sfSD.getAvailableBlocks();
        long sdcardtotal = blockSize * blockCount;
        long sdcardavail = blockSize * (blockCount - availCount);

        return new DiskInfo(Long.toString(total), Long.toString(avail), Long.toString(sdcardtotal), Long.toString(sdcardavail));
    }

    // Builds the crash URL for the deferred path from values read back from the tombstone. The
    // isJava flag becomes "0" for Java and "1" for native.
    private String deliverNativeCrash(String jc, String crpo, String crpr, String crplg, String crplgv, boolean isJava) {
        NativeCrashStatistics nativeCrashBean = new NativeCrashStatistics("5", "2", crpo, isJava ? "0" : "1", crplg, "", crplgv, crpr);
        return DeliverUtils.getCrashUrl(context, nativeCrashBean, jc);
    }

    // Same URL building as deliverNativeCrash, except that every version and header field comes
    // from the current params and patch version.
    private String deliverSimpleCrash(String jc, boolean isJava) {
        NativeCrashStatistics nativeCrashBean = new NativeCrashStatistics("5", "0", params.getVersionCode(), isJava ? "0" : "1", params.getCrashHeader(), "", params.getCrashFooter(), CrashReporter.getInstance().getPatchVersion());
        return DeliverUtils.getCrashUrl(context, nativeCrashBean, jc);
    }

    // Posts msg as form data between begin and end markers and returns true only on HTTP 200, or
    // false on any exception. Fixed-length mode requires the declared length to match the bytes
    // written, so it is summed from the same three arrays that are then written.
    private boolean postCrashReport(String url, String msg) {
        boolean ret = false;
        HttpURLConnection connection = null;
        OutputStream os = null;
        try {
            // build the url
            URL postUrl = new URL(url);
            connection = (HttpURLConnection) postUrl.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // post it
            String msgBeg = "msg=----------XCRASH_BEGIN----------";
            String msgLog = DeliverUtils.encodeMessage(msg);
            String msgEnd = "----------XCRASH_END----------";

            byte[] msgBegBytes = msgBeg.getBytes();
            byte[] msgLogBytes = msgLog.getBytes();
            byte[] msgEndBytes = msgEnd.getBytes();

            final int contentLen = msgBegBytes.length + msgLogBytes.length + msgEndBytes.length;

            connection.setFixedLengthStreamingMode(contentLen);

            os = connection.getOutputStream();
            os.write(msgBegBytes);
            os.write(msgLogBytes);
            os.write(msgEndBytes);
            os.flush();

            int resp = connection.getResponseCode();
            if (resp == HttpURLConnection.HTTP_OK) {
                ret = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception ex) {
                }
            }

            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception ex) {
                }
            }
        };
        return ret;
    }

    // Package-private: returns the ANR backup path, or the last listed ANR file when no backup
    // exists.
    String getLastAnrPath() {
        return getLastCrashPath(CrashType.ANR);
    }

    // Prefers the *_last copy that finishCrashSend makes after a successful post. Otherwise it
    // returns the last element of the type's file array, or null when that array is empty.
    private String getLastCrashPath(CrashType aType) {
        String name = aType == CrashType.JAVA ? "java_crash_last" :
                (aType == CrashType.NATIVE ? "native_crash_last" : "anr_last");

        File last = new File(crashDir + "/" + name);
        if (last.exists()) {
            return last.getAbsolutePath();
        }

        // get the latest file name
        File[] files = null;
        if (aType == CrashType.JAVA) {
            files = i.a();
        } else if (aType == CrashType.NATIVE) {
            files = i.b();
        } else {
            files = i.c();
        }

        int count = files.length;
        if (count > 0) {
            return files[count - 1].getAbsolutePath();
        }

        return null;
    }
}
