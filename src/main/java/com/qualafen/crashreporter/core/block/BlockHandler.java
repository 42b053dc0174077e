/*
 * Sets up detection of main-thread blocks from the crash report parameters. start reads the sample
 * config to decide whether every block is reported. It then builds one NewBlockSampleStrategy
 * shared by a stack collector, a block monitor with two listeners, and a frame rate monitor and
 * provider. Finally it hooks a BlockLoopMonitor into the looper printers and links the frame
 * provider to the session monitor. stop turns sampling off on that same strategy and unhooks the
 * printer, so it must come after start, which creates the strategy.
 */
package com.qualafen.crashreporter.core.block;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.qualafen.crashreporter.generic.CrashReportParams;
import com.qualafen.crashreporter.utils.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockHandler {

    @SuppressLint("StaticFieldLeak")
    private static BlockHandler instance;
    private boolean enabled;
    private BlockLoopMonitor loopMonitor;
    private NewBlockSampleStrategy newBlockSampleStrategy;
    private CrashReportParams params;

    private BlockHandler() {
        enabled = true;
        loopMonitor = null;
        newBlockSampleStrategy = null;
    }

    public static BlockHandler getInstance() {
        if (instance == null) {
            instance = new BlockHandler();
        }
        return instance;
    }

    public void start(Context context, String nativeLogDir,
                      CrashReportParams params) {
        this.params = params;
        int timeoutMillis = params.getJavaTimeoutMs();
        int nativeTimeoutMillis = params.getNativeTimeoutMs();
        boolean shouldSample = false;

        String sampleConfig = params.getSampleConfig();
        // If the raw text contains both "all" and "true", every block is reported and the text is
        // not parsed. Otherwise it must be JSON with a "qyid" array, and an entry equal to the
        // host name turns reporting on. For example, {"qyid":["a","b"]} with host name "b" sets
        // shouldSample.
        if (!(sampleConfig.contains("all") && sampleConfig.contains("true"))) {
            try {
                JSONObject jsonObject = new JSONObject(sampleConfig);
                JSONArray qyidArray = jsonObject.getJSONArray("qyid");
                for (int i = 0; i < qyidArray.length(); i++) {
                    String qyid = qyidArray.getString(i);
                    if (qyid.equals(this.params.getHostName())) {
                        shouldSample = true;
                    }
                }
            } catch (JSONException e) {
                // Text that is not JSON, or has no qyid array, leaves shouldSample false.
                e.printStackTrace();
            }
        } else {
            shouldSample = true;
        }
        // A max file size of zero turns sampling off from the start.
        enabled = params.getMaxFileSize() != 0;
        // The strategy gets the smaller timeout: Java 3000 and native 5000 give 3000.
        newBlockSampleStrategy = new NewBlockSampleStrategy(Math.min(timeoutMillis, nativeTimeoutMillis), enabled);
        // The collector samples the thread of the main looper.
        BlockStackCollector stackCollector = new BlockStackCollector(context, nativeLogDir, Looper.getMainLooper().getThread(), params, newBlockSampleStrategy);
        BlockProvider blockProvider = new BlockProvider(context, params, stackCollector, shouldSample);
        LoggerBlockProvider loggerBlockProvider = new LoggerBlockProvider(stackCollector);
        BlockMonitor blockMonitor = new BlockMonitor(newBlockSampleStrategy, stackCollector);
        blockMonitor.addListener(blockProvider);
        blockMonitor.addListener(loggerBlockProvider);
        BlockRateProvider frozenFrameProvider = new BlockRateProvider(context, params, newBlockSampleStrategy);
        BlockRateMonitor frozenFrameMonitor = new BlockRateMonitor(newBlockSampleStrategy, frozenFrameProvider);
        loopMonitor = new BlockLoopMonitor(newBlockSampleStrategy, blockMonitor, frozenFrameMonitor);
        // The printer is added only when log compression is off; stop checks the same flag before
        // removing it.
        if (!params.isCompressLogs()) {
            LooperPrinterManager.getInstance().addPrinter(loopMonitor);
        }
        // Session tracking needs an Application. With any other context, the frame rate provider
        // is not set here as the session listener.
        if (context instanceof Application) {
            AppSessionMonitor.getInstance().register(
                    (Application) context);
            AppSessionMonitor.getInstance().setListener(frozenFrameProvider);
        } else {
            DebugLog.error("BlockHandler", "context is not application");
        }
    }

    public void stop() {
        enabled = false;
        // The monitors' isEnabled checks read this shared strategy, so turning it off affects all
        // of them together.
        newBlockSampleStrategy.setSampled(false);
        if (null != params && !params.isCompressLogs()) {
            LooperPrinterManager.getInstance().removePrinter(loopMonitor);
        }
    }

}
