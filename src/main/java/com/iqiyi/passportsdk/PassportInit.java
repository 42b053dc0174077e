/*
 * Sets up the passport SDK for the app. init stores a new instance in InitHolder and starts a
 * thread named PassportInit that runs ProcessInitializer.start off the caller's thread. realInit
 * assembles PassportSettings from the app's storage, HTTP, share and theme implementations and
 * hands them, with a login listener and the process name, to PassportLoader.
 */
package com.iqiyi.passportsdk;

import android.content.Context;

import androidx.annotation.Keep;

import com.cloud.game.app.passport.PassportHttpProxy;
import com.cloud.game.app.passport.PassportLoginListener;
import com.cloud.game.app.passport.PassportShareHandler;
import com.cloud.game.app.passport.PassportStorageImpl;
import com.cloud.game.app.passport.PassportThemeConfig;
import com.iqiyi.passportsdk.api.PassportSettings;
import com.iqiyi.psdk.base.cache.CacheDatabase;

import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.context.QyContext;

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
public class PassportInit extends PassportInitBase {
    /**
     * Falls back to the global application context and does not set processName.
     */
    public PassportInit() {
        context = QyContext.sAppContext;
    }

    public PassportInit(Context context, String processName) {
        this.context = context;
        this.processName = processName;
    }

    public static void init(Context context) {
        init(context, null);
    }

    public static void init(Context context, String processName) {
        // Each call replaces the stored instance and starts another initializer thread; the caller
        // returns without waiting for it.
        InitHolder.instance = new PassportInit(context, processName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ProcessInitializer.start();
            }
        }, "PassportInit").start();
    }

    public static void initDB(Context context) {
        // The database object is built only for the effect of its constructor, and the reference
        // is discarded.
        new CacheDatabase(context);
    }

    public static void invokePassport(Context context) {
        PassportHelper.toAccountActivity(context, 1, false, -1);
    }

    @Override
    public void realInit() {
        // Only storage, facade, api and appState are set, so the builder leaves userInfoProvider,
        // resultListener and toastProvider null.
        PassportSettings settings = new PassportSettings.Builder()
                .setStorage(new PassportStorageImpl())
                .setFacade(new PassportHttpProxy())
                .setApi(new PassportShareHandler())
                .setAppState(new PassportThemeConfig())
                .build();
        PassportLoader.load(this.context, settings, new PassportLoginListener(), this.processName);
    }
}
