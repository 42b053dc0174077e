package org.teldetix.video.d;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.iqiyi.video.qyplayersdk.adapter.PassportAdapter;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import org.teldetix.video.c.PlayerInitConfig;
import org.teldetix.video.constants.TimeoutConfig;
import org.teldetix.video.mode.PlayerGlobals;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;

/**
 * Player SDK init: fills PlayerGlobals, hands the player the passport module, applies the init
 * settings and starts the kernel through the player core (its libraries checked, loaded, applied).
 */
public class PlayerInitializer {

    private static final PlayerInitializer INSTANCE = new PlayerInitializer();
    private volatile boolean initialized;

    public static PlayerInitializer getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the player's debug log switch and its application context.
     */
    public void setup(boolean debug, Context context) {
        PlayerLog.setDebug(debug);
        PlayerGlobals.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        PlayerGlobals.displayWidth = metrics.widthPixels;
        PlayerGlobals.displayHeight = metrics.heightPixels;
        PlayerGlobals.displayDensity = metrics.densityDpi;
    }

    /**
     * Initialises the player once; the callback, when given, runs after the kernel is up.
     */
    public synchronized void init(Application application, Runnable onInitialized, PlayerInitConfig config) {
        if (initialized) {
            return;
        }
        if (PlayerGlobals.appContext == null) {
            setup(false, application);
        }
        PlayerPassportUtils.setPassportWrapper(new PassportAdapter());
        TimeoutConfig.setTimeout(config.getTimeout());
        if (config.isLoadKernel()) {
            DLController controller = DLController.getInstance();
            controller.init(application, false);
            controller.loadLib();
            controller.applyPlayCore();
        }
        initialized = true;
        if (onInitialized != null) {
            onInitialized.run();
        }
    }
}
