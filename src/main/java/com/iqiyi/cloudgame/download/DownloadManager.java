/*
 * Keeps three static maps keyed by download URL: the system download id, the title shown by the
 * system, and the registered callbacks. startDownload and resumeDownload go through enqueue, which
 * stores a fresh id and starts notifyChanged. notifyChanged reads the state through
 * getDownloadBean and re-posts itself on the main looper once a second while the download is
 * waiting or running, so callbacks get progress without their own polling. A pause removes the
 * system download and stores -1 as the id, which getDownloadBean reports as paused.
 */
package com.iqiyi.cloudgame.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import org.velreren.android.corejar.model.Game;
import org.velreren.context.QyContext;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.icommunication.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads and installs a game's APK through the system download manager, one download per URL.
 * States as the download button shows them: -2 not started, -1 failed, 0 paused, 1 downloading,
 * 2 downloaded, 3 waiting. Each change is handed to the callbacks registered for the URL.
 */
public class DownloadManager {
    /**
     * URL to system download id; -1 marks a download removed by pauseDownload, and a missing key
     * means it was never started.
     */
    private static final Map<String, Long> downloadIds = new HashMap<>();
    /**
     * URL to the title handed to the system's notification, set by startDownload before enqueue
     * reads it.
     */
    private static final Map<String, String> titles = new HashMap<>();
    private static final Map<String, List<Callback<AdAppDownloadBean>>> callbacks = new HashMap<>();
    /**
     * Bound to the main looper, so the one-second polling of notifyChanged runs on the main
     * thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static android.app.DownloadManager system() {
        return (android.app.DownloadManager) QyContext.getAppContext().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * The same callback registered twice is kept twice and is notified twice on each change.
     */
    public static synchronized void registerCallback(AdAppDownloadExBean exBean, Callback<AdAppDownloadBean> callback) {
        List<Callback<AdAppDownloadBean>> list = callbacks.get(exBean.getDownloadUrl());
        if (list == null) {
            list = new ArrayList<>();
            callbacks.put(exBean.getDownloadUrl(), list);
        }
        list.add(callback);
    }

    /**
     * Removes only one occurrence of the callback; an unknown URL does nothing.
     */
    public static synchronized void unregisterCallback(AdAppDownloadExBean exBean, Callback<AdAppDownloadBean> callback) {
        List<Callback<AdAppDownloadBean>> list = callbacks.get(exBean.getDownloadUrl());
        if (list != null) {
            list.remove(callback);
        }
    }

    /**
     * The download of the URL as it stands now, or null when it was never started.
     */
    public static AdAppDownloadBean getDownloadBean(AdAppDownloadExBean exBean) {
        String url = exBean.getDownloadUrl();
        Long id = downloadIds.get(url);
        if (id == null) {
            return null;
        }
        AdAppDownloadBean bean = new AdAppDownloadBean();
        bean.setDownloadUrl(url);
        bean.setPackageName(exBean.getPackageName());
        bean.setPauseReason("");
        // A negative id was stored by pauseDownload after the system download was removed, so the
        // system is not asked.
        if (id < 0) {
            bean.setStatus(0);
            return bean;
        }
        try (Cursor cursor = system().query(new android.app.DownloadManager.Query().setFilterById(id))) {
            // The system no longer knows the id, for example after it was removed outside this
            // class, so the download counts as failed.
            if (cursor == null || !cursor.moveToFirst()) {
                bean.setStatus(-1);
                return bean;
            }
            long done = cursor.getLong(cursor.getColumnIndexOrThrow(android.app.DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            long total = cursor.getLong(cursor.getColumnIndexOrThrow(android.app.DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            bean.setCompleteSize(done);
            bean.setTotalSize(total);
            // Progress in whole percent, e.g. 25 MB done of 100 MB gives 25; when the total is not
            // yet known (zero or negative), progress stays 0.
            bean.setProgress(total > 0 ? (int) (done * 100 / total) : 0);
            switch (cursor.getInt(cursor.getColumnIndexOrThrow(android.app.DownloadManager.COLUMN_STATUS))) {
                case android.app.DownloadManager.STATUS_RUNNING:
                    bean.setStatus(1);
                    break;
                case android.app.DownloadManager.STATUS_PAUSED:
                    bean.setStatus(0);
                    if (cursor.getInt(cursor.getColumnIndexOrThrow(android.app.DownloadManager.COLUMN_REASON))
                            == android.app.DownloadManager.PAUSED_QUEUED_FOR_WIFI) {
                        bean.setPauseReason("network_no_wifi_stop");
                    }
                    break;
                case android.app.DownloadManager.STATUS_SUCCESSFUL:
                    bean.setStatus(2);
                    break;
                case android.app.DownloadManager.STATUS_FAILED:
                    bean.setStatus(-1);
                    break;
                // Any other system state, such as pending, is shown as waiting (3).
                default:
                    bean.setStatus(3);
                    break;
            }
        }
        return bean;
    }

    public static void startDownload(String gameId, Game game, String extraData, Activity activity) {
        titles.put(game.appDownloadUrl, game.appName != null ? game.appName : gameId);
        AdAppDownloadExBean current = new AdAppDownloadExBean();
        current.setDownloadUrl(game.appDownloadUrl);
        AdAppDownloadBean bean = getDownloadBean(current);
        // A download that is running or waiting is left alone; any other state, including a
        // finished or failed one, starts a new download.
        if (bean != null && (bean.getStatus() == 1 || bean.getStatus() == 3)) {
            return;
        }
        enqueue(game.appDownloadUrl, game.appPackageName);
    }

    /**
     * Starts again a download that was paused or failed.
     */
    public static void resumeDownload(AdAppDownloadExBean exBean, String extraData, Activity activity) {
        enqueue(exBean.getDownloadUrl(), exBean.getPackageName());
    }

    /**
     * The system download manager cannot hold a download, so a pause drops the running download;
     * resuming starts it again.
     */
    public static void pauseDownload(AdAppDownloadExBean exBean) {
        Long id = downloadIds.get(exBean.getDownloadUrl());
        // Only a live system download is removed; an already paused or unknown URL is not notified
        // again.
        if (id != null && id >= 0) {
            system().remove(id);
            downloadIds.put(exBean.getDownloadUrl(), -1L);
            notifyChanged(exBean);
        }
    }

    public static void installApk(AdAppDownloadExBean exBean) {
        Long id = downloadIds.get(exBean.getDownloadUrl());
        // Nothing is installed for a URL that was never started or is paused.
        if (id == null || id < 0) {
            return;
        }
        // The system gives no URI until the download has finished, so an unfinished download is
        // silently skipped.
        Uri apk = system().getUriForDownloadedFile(id);
        if (apk == null) {
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(apk, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        QyContext.getAppContext().startActivity(install);
    }

    private static void enqueue(String url, String packageName) {
        if (url == null) {
            return;
        }
        // The file is named after the package, or "game.apk" when none is given.
        String name = (packageName != null && !packageName.isEmpty() ? packageName : "game") + ".apk";
        android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(Uri.parse(url))
                .setTitle(titles.get(url))
                .setMimeType("application/vnd.android.package-archive")
                .setDestinationInExternalFilesDir(QyContext.getAppContext(), Environment.DIRECTORY_DOWNLOADS, name);
        // The new id replaces any earlier id for the URL, so state queries follow only the latest
        // download.
        downloadIds.put(url, system().enqueue(request));
        AdAppDownloadExBean exBean = new AdAppDownloadExBean();
        exBean.setDownloadUrl(url);
        exBean.setPackageName(packageName);
        notifyChanged(exBean);
    }

    /**
     * Hands the download's state to its callbacks, and again every second while it is waiting or
     * running.
     */
    private static void notifyChanged(final AdAppDownloadExBean exBean) {
        AdAppDownloadBean bean = getDownloadBean(exBean);
        // Polling stops by itself once the state is anything other than running or waiting.
        if (bean != null && (bean.getStatus() == 1 || bean.getStatus() == 3)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyChanged(exBean);
                }
            }, 1000);
        }
        List<Callback<AdAppDownloadBean>> list;
        synchronized (DownloadManager.class) {
            List<Callback<AdAppDownloadBean>> registered = callbacks.get(exBean.getDownloadUrl());
            // The callbacks are copied under the class lock, so a callback may unregister while
            // they are called and no lock is held during the calls.
            list = registered != null ? new ArrayList<>(registered) : new ArrayList<Callback<AdAppDownloadBean>>();
        }
        for (Callback<AdAppDownloadBean> callback : list) {
            // Every state, a failure included, is delivered through onSuccess, and the bean is
            // null for a URL that was never started.
            callback.onSuccess(bean);
        }
    }
}
