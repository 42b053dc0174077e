package com.iqiyi.webcontainer.business;

import android.app.Activity;

import org.velreren.android.corejar.model.Game;
import org.velreren.video.module.adappdownload.AdAppDownloadCallback;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.api.adappdownload.IAdAppDownload;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad-app downloads of web pages through the app's "adappdownload" module: starts them and keeps
 * the state each page's download button shows (keyed by download url).
 */
public class AdAppDownloadHelper {
    private static final int STATUS_DOWNLOADING = 1;
    private static final int STATUS_PAUSED = 3;
    private static final Map<String, AdAppDownloadBean> beans = new HashMap<>();
    private static final Map<String, Callback<AdAppDownloadBean>> callbacks = new HashMap<>();

    /**
     * Progress goes to Callback listeners (the other form, AdAppDownloadCallback.Stub, is kept for
     * a download service in another process).
     */
    public static boolean useCallbackApi() {
        return true;
    }

    public static AdAppDownloadBean getDownloadBean(AdAppDownloadExBean exBean) {
        return exBean == null ? null : beans.get(exBean.getDownloadUrl());
    }

    public static AdAppDownloadBean checkAdDownload(AdAppDownloadExBean exBean) {
        return getDownloadBean(exBean);
    }

    public static void registerCallback(AdAppDownloadExBean exBean, Callback<AdAppDownloadBean> callback) {
        if (exBean != null) {
            callbacks.put(exBean.getDownloadUrl(), callback);
        }
    }

    public static void registerCallback(AdAppDownloadExBean exBean, AdAppDownloadCallback.Stub callback) {
    }

    public static void unregisterCallback(AdAppDownloadExBean exBean, Callback<AdAppDownloadBean> callback) {
        if (exBean != null) {
            callbacks.remove(exBean.getDownloadUrl());
        }
    }

    public static void unregisterCallback(AdAppDownloadExBean exBean, AdAppDownloadCallback.Stub callback) {
    }

    public static void startDownloadTask(String serverId, Game game, String block, Activity activity) {
        IAdAppDownload module = ModuleManager.getModule("adappdownload", IAdAppDownload.class);
        if (module == null || game == null) {
            return;
        }
        module.startDownloadTask(block, game);
        AdAppDownloadBean bean = new AdAppDownloadBean();
        bean.setDownloadUrl(game.appDownloadUrl);
        bean.setPackageName(game.appPackageName);
        update(bean, STATUS_DOWNLOADING);
    }

    public static void startDownload(AdAppDownloadExBean exBean, String block, Activity activity) {
        if (exBean == null) {
            return;
        }
        Game game = new Game();
        game.appDownloadUrl = exBean.getDownloadUrl();
        game.appPackageName = exBean.getPackageName();
        startDownloadTask(null, game, block, activity);
    }

    /**
     * The module's download cannot be paused: the button shows it paused until started again.
     */
    public static void pauseDownload(AdAppDownloadExBean exBean) {
        AdAppDownloadBean bean = getDownloadBean(exBean);
        if (bean != null) {
            update(bean, STATUS_PAUSED);
        }
    }

    /**
     * The module installs the app when its download completes; nothing is left to do here.
     */
    public static void install(AdAppDownloadExBean exBean) {
    }

    private static void update(AdAppDownloadBean bean, int status) {
        bean.setStatus(status);
        beans.put(bean.getDownloadUrl(), bean);
        Callback<AdAppDownloadBean> callback = callbacks.get(bean.getDownloadUrl());
        if (callback != null) {
            callback.onSuccess(bean);
        }
    }
}
