/*
 * Shows the app version and, when logged in, the user id, and runs the in-app update flow from
 * check to install. Tapping the update row asks the presenter to check. onLoadSuccess then either
 * shows a "latest version" dialog or builds an upgrade dialog whose two button listeners start,
 * pause, resume or install an Aria download. Aria callbacks, registered in setUpContentView and
 * unregistered in onDestroy, drive the shared progress dialog. On completion they compare the
 * file's MD5 with the server value before installing. The listeners, callbacks and lifecycle hooks
 * share downloadTaskId, isDownloading, downloadUrl, fileMd5 and upgradeDialog: onPause stops an
 * unfinished task, onResume resumes it and onDestroy cancels it.
 */
package com.cloud.game.cloudgame.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadTaskListener;
import com.arialyy.aria.core.task.DownloadTask;
import com.cloud.game.CloudApplication;
import com.cloud.game.app.dialog.DialogBuilder;
import com.cloud.game.app.passport.PassportUtils;
import com.cloud.game.app.update.Md5Util;
import com.cloud.game.app.update.ApkInstaller;
import com.cloud.game.app.version.AppUtils;
import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.activity.presenter.AboutPresenter;
import com.cloud.game.cloudgame.activity.presenter.MainView;
import com.cloud.game.cloudgame.bean.PackageCheckResp;
import com.cloud.game.cloudgame.launcher.FeedbackLauncher;
import com.cloud.game.cloudgame.mvp.GCBaseMVPActivity;
import com.cloud.game.cloudgame.pingback.PingbackReporter;
import com.cloud.game.cloudgame.utils.DeviceUtils;
import com.cloud.game.cloudgame.utils.GLog;
import com.cloud.game.cloudgame.utils.PingbackUtils;
import com.cloud.game.cloudgame.utils.SpUtils;
import com.cloud.game.cloudgame.utils.ViewUtils;
import com.cloud.game.cloudgame.widget.DownloadProgressDialog;
import com.cloud.game.cloudgame.widget.navtitlebar.GCCommonTitleLayout;
import com.google.android.play.core.splitinstall.SplitInstallHelper;

import java.io.File;
import java.util.HashMap;

/**
 * The activity is its own Aria download listener, login listener and update-check callback, so all
 * results arrive as calls on this instance.
 */
public class AboutActivity extends GCBaseMVPActivity<AboutPresenter> implements DownloadTaskListener, com.cloud.game.app.passport.PassportUtils.AccountListener, MainView.UpdateCallback {

    private static final String TAG = "AboutActivity";
    private GCCommonTitleLayout titleLayout;
    private TextView versionCodeText;
    private View updateLayout;
    private View businessLicenseLayout;
    private View.OnClickListener upgradeClickListener;
    private View.OnClickListener cancelClickListener;

    /**
     * Static, so every instance of this activity shares it. It is assigned only when the user taps
     * start in the upgrade dialog, and the Aria callbacks compare task keys with it to drop events
     * for other tasks.
     */
    private static String downloadUrl;
    /**
     * Expected MD5 from the check response. It is compared case-insensitively with the downloaded
     * file in onTaskComplete, and when it is empty the install is skipped.
     */
    private static String fileMd5;
    /**
     * 0 means no Aria task exists yet. startDownload sets it on the first call, and every
     * lifecycle hook and button listener checks for 0 before touching Aria.
     */
    private long downloadTaskId;

    /**
     * Selects the branch in both button listeners. False means the dialog still offers start or
     * cancel, and true means a task was created. It is reset to false whenever a new upgrade
     * dialog is built.
     */
    private boolean isDownloading = false;

    /**
     * One dialog reused in three roles: upgrade prompt, download progress and the "latest version"
     * message; each role overwrites the previous one.
     */
    private DialogBuilder upgradeDialog;
    /**
     * Created lazily by showDownloadDialog and kept for later downloads in the same activity.
     */
    private DownloadProgressDialog progressDialog;

    private View uidLayout;
    private TextView uidText;
    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        setContentView(R.layout.about_us_layout);
        // Registering makes the DownloadTaskListener methods below receive Aria events for this
        // activity; it must stay paired with unRegister in onDestroy.
        Aria.download(this).register();
    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {
        // Lets onLoginSucceeded and onLogout refresh the uid row while this screen is open; it is
        // removed again in onDestroy.
        PassportUtils.getInstance().registerLoginListener(this);
        titleLayout = (GCCommonTitleLayout) findViewById(R.id.about_us_layout);
        titleLayout.setTitle(getString(R.string.about_us_text));
        titleLayout.setReferPage(null);
        titleLayout.hideRightLayout();
        titleLayout.setTitleMode(2);
        titleLayout.hideBottomLine();
        titleLayout.hideStatusBar();
        versionCodeText = (TextView) findViewById(R.id.tv_version_code);
        updateLayout = findViewById(R.id.ll_version_update);
        businessLicenseLayout = findViewById(R.id.ll_business_license);
        uidLayout = findViewById(R.id.ll_uid);
        uidText = (TextView) findViewById(R.id.tv_uid);
        // These page keys form the base map that every click handler below copies before adding
        // its own "ps" value.
        PingbackUtils.put(mPingbackMap, "sc", "ygame_base");
        PingbackUtils.put(mPingbackMap, "rp", "about_pg");
        PingbackReporter.reportPage(mPingbackMap);
        // For a version name "2.3.1" the label reads "V2.3.1".
        versionCodeText.setText("V" + AppUtils.getVersionName(CloudApplication.applicationContext));
        updateUiState();

        // The field is filled with the device id but hidden straight away, so the value exists
        // only in the view.
        EditText deviceIdView = findViewById(R.id.et_device_id);
        deviceIdView.setText(DeviceUtils.getDeviceId());
        ViewUtils.setVisibility(deviceIdView,View.GONE);
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        updateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A copy keeps the per-click "ps" key out of the shared page map.
                HashMap<String, String> map = PingbackUtils.copy(mPingbackMap);
                PingbackUtils.put(map, "ps", "check_update");
                PingbackReporter.reportClick(map);
                // The presenter may be null. The check answer comes back through onLoadSuccess or
                // showNoUpdate.
                if (null != mPresenter) {
                    mPresenter.checkUpgrade();
                }
            }
        });

        businessLicenseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = PingbackUtils.copy(mPingbackMap);
                PingbackUtils.put(map, "ps", "business_license");
                PingbackReporter.reportClick(map);
                FeedbackLauncher.launch(AboutActivity.this, map);
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Restarts a download that onPause stopped, unless the task already reached state 1.
        if (downloadTaskId != 0) {
            // Aria task state 1: download complete
            if (Aria.download(this).load(downloadTaskId).getTaskState() != 1) {
                Aria.download(this).load(downloadTaskId).resume(true);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PassportUtils.getInstance().unregisterLoginListener(this);
        GLog.d("onDestroy");
        // Only an unfinished task is cancelled, so a completed package is left in place.
        if (downloadTaskId != 0) {
            if (Aria.download(this).load(downloadTaskId).getTaskState() != 1) {
                Aria.download(this).load(downloadTaskId).cancel(true);
            }
        }
        Aria.download(this).unRegister();
    }

    @Override
    public AboutPresenter createPresenter(Bundle savedInstanceState) {
        return new AboutPresenter(this);
    }

    /**
     * The uid text is set only while logged in. After a logout the old text stays but the row is
     * hidden.
     */
    private void updateUiState(){
        ViewUtils.setVisibility(uidLayout,PassportUtils.isLoggedIn()?View.VISIBLE:View.GONE);
        if(PassportUtils.isLoggedIn()){
            ViewUtils.setText(uidText,PassportUtils.getUserId2());
        }
    }
    @Override
    public void onLoadSuccess(PackageCheckResp apkVersionBean) {
        Log.e(TAG, "onLoadSuccess:BEGIN");
        // When no upgrade is needed, the same "latest version" dialog as showNoUpdate is shown.
        if (apkVersionBean.isNeedUpgrade()) {

            // Both button listeners share this map and write "ps" on every click, so each report
            // carries the most recent action.
            final HashMap<String, String> map = PingbackUtils.copy(mPingbackMap);
            PingbackUtils.put(map, "bk", "update_app");

            // Stores the server's tip duration and the time this prompt was produced in
            // preferences.
            SpUtils.getInstance().putInt("UPDATE_APK_DURATION", apkVersionBean.getTipDuration());
            SpUtils.getInstance().putLong("UPDATE_APK_INFO_LAST_TIME", System.currentTimeMillis());

            // The positive button works in stages. The first click starts the download. Later
            // clicks install when the task is in state 1, or resume and swap the buttons back to
            // the pause layout when it is in state 2. In any other state the click is only
            // reported.
            upgradeClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isDownloading) {
                        PingbackUtils.put(map, "ps", "download");
                        // The URL and MD5 are taken from this response at click time, so a later
                        // check overwrites them only when the user starts a download again.
                        downloadUrl = apkVersionBean.getFileUrl();
                        fileMd5 = apkVersionBean.getFileMd5();
                        startDownload();
                    } else {
                        if (downloadTaskId != 0) {
                            // Aria task state 1: complete, 2: stopped
                            if (Aria.download(this).load(downloadTaskId).getTaskState() == 1) {
                                ApkInstaller.installApk(AboutActivity.this, ApkInstaller.getApkFile(AboutActivity.this, true));
                                PingbackUtils.put(map, "ps", "install");
                            } else if (Aria.download(this).load(downloadTaskId).getTaskState() == 2) {
                                Aria.download(this).load(downloadTaskId).resume(true);
                                upgradeDialog.setPositiveText("");
                                upgradeDialog.setNegativeText("暂停");
                                PingbackUtils.put(map, "ps", "goon");
                            }
                        }

                    }
                    PingbackReporter.reportClick(map);
                }
            };

            // Before a download, the negative button only records a cancel. During a download, a
            // running task is stopped and the dialog offers "继续下载" on the positive button. A task
            // that is not running is restarted through startDownload.
            cancelClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isDownloading) {
                        PingbackUtils.put(map, "ps", "cancel");
                    } else {
                        if (downloadTaskId != 0) {
                            if (Aria.download(this).load(downloadTaskId).isRunning()) {
                                Aria.download(this).load(downloadTaskId).stop();
                                upgradeDialog.setPositiveText("继续下载");
                                upgradeDialog.setNegativeText("");
                                PingbackUtils.put(map, "ps", "stop");
                            } else {
                                upgradeDialog.setNegativeText("暂停");
                                upgradeDialog.setPositiveText("");
                                // The positive button stays disabled until the next onTaskRunning
                                // re-enables it.
                                upgradeDialog.setPositiveEnabled(false);
                                startDownload();
                                PingbackUtils.put(map, "ps", "reload");
                            }
                        }

                    }
                    PingbackReporter.reportClick(map);
                }
            };

            // Skips building a new prompt while one is already showing, so repeated checks do not
            // stack dialogs. A new prompt resets isDownloading so both listeners start in the
            // pre-download branch.
            if (upgradeDialog == null || !upgradeDialog.isShowing()) {
                isDownloading = false;
                upgradeDialog = DialogBuilder.from(this)
                        .show().withoutTitle().setCustomView(LayoutInflater.from(this).inflate(R.layout.cloud_game_logo_layout, null))
                        .setTitle(apkVersionBean.getUpgradeTitle())
                        .setMessage(apkVersionBean.getUpgradeDesc())
                        .setType(3)
                        .setNegativeText(apkVersionBean.isForceUpgrade() ? null : "取消").setNegativeButton(cancelClickListener)
                        .setPositiveText("开始更新").setPositiveButton(upgradeClickListener, false);
            }


        } else {
            showLatestVersionDialog();
        }
    }

    /**
     * Replaces upgradeDialog with a one-button message, and its button dismisses it.
     */
    private void showLatestVersionDialog() {
        upgradeDialog = DialogBuilder.from(this)
                .show().setCustomView(LayoutInflater.from(this).inflate(R.layout.cloud_game_logo_layout, null))
                .setMessage("当前已是最新版本~")
                .setNegativeText(null)
                .setPositiveText("确定")
                .setPositiveButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (upgradeDialog != null && upgradeDialog.isShowing()) {
                            upgradeDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Does nothing when no URL has been captured. The first call creates the Aria task, shows the
     * progress layout and sets isDownloading. Later calls resume the existing task id instead of
     * creating another. Both paths then reset the bar to 0 with empty text.
     */
    private void startDownload() {

        if (TextUtils.isEmpty(downloadUrl)) {
            GLog.i(TAG, "下载地址为空");
            return;
        }
        if (downloadTaskId == 0) {
            downloadTaskId = Aria.download(this)
                    .load(downloadUrl)
                    .setFilePath(ApkInstaller.getApkFile(this).getAbsolutePath(), true)
                    .create();
            showDownloadDialog();
            isDownloading = true;

        } else {
            // Called again only while the task is not running: after a failure or a package that
            // failed its check, so the task is restarted either way.
            Aria.download(this).load(downloadTaskId).resume(true);
        }
        if (progressDialog != null) {
            progressDialog.setProgress(0);
            progressDialog.setProgressText("");
        }


    }

    /**
     * Either builds a new dialog around the progress view or turns the existing upgrade dialog
     * into the progress layout and re-shows it if it was dismissed. In both cases the positive
     * button is disabled until bytes arrive.
     */
    private void showDownloadDialog() {
        if (progressDialog == null) {
            progressDialog = new DownloadProgressDialog(this);
        }
        if (null == upgradeDialog) {
            PingbackUtils.put(PingbackUtils.copy(mPingbackMap), "bk", "update_app");
            upgradeDialog = DialogBuilder.from(this)
                    .show().withoutTitle().setProgressView(progressDialog)
                    .setCustomView(LayoutInflater.from(this).inflate(R.layout.cloud_game_logo_layout, null))
                    .setTitle(null).setMessage(null)
                    .setPositiveText("")
                    .setNegativeText("暂停").setNegativeButton(cancelClickListener, false)
                    .setPositiveButton(upgradeClickListener, false);
        } else {
            upgradeDialog.setProgressView(progressDialog)
                    .setTitle(null)
                    .setMessage(null)
                    .setPositiveText("")
                    .setNegativeText("暂停").setNegativeButton(cancelClickListener, false);
            if (!upgradeDialog.isShowing())
                upgradeDialog.show();

        }

        if (null != upgradeDialog) {
            upgradeDialog.setPositiveEnabled(false);
        }
    }

    /**
     * true is passed after a failure or an MD5 mismatch and sets only the negative "重新下载" text.
     * false is passed after install starts and sets only the positive "重新安装" text. Nothing changes
     * when the dialog is not showing.
     */
    private void updateDialogButtons(boolean pauseDownload) {
        if (null != upgradeDialog && upgradeDialog.isShowing()) {
            upgradeDialog.setNegativeText(pauseDownload ? "重新下载" : null).setPositiveText(!pauseDownload ? "重新安装" : null);
        }
    }

    /**
     * Presenter callback for a check that reports no update.
     */
    @Override
    public void showNoUpdate() {
        showLatestVersionDialog();
    }

    @Override
    public void onLoginSucceeded() {
        updateUiState();
    }

    @Override
    public void onLogout() {
        updateUiState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (downloadTaskId != 0) {
            if (Aria.download(this).load(downloadTaskId).getTaskState() != 1) {
                // Stops an unfinished download when the screen leaves the foreground; onResume
                // restarts it.
                Aria.download(this).load(downloadTaskId).stop();
            }
        }
    }

    @Override
    public void onWait(DownloadTask task) {
        GLog.i(TAG, "onWait");
    }

    @Override
    public void onPre(DownloadTask task) {
        GLog.i(TAG, "onPre");
    }

    @Override
    public void onTaskPre(DownloadTask task) {
        GLog.i(TAG, "onTaskPre");
    }

    @Override
    public void onTaskResume(DownloadTask task) {
        GLog.i(TAG, "onTaskResume");
    }

    @Override
    public void onTaskStart(DownloadTask task) {
        GLog.i(TAG, "onTaskStart");
        // Re-applies the progress layout whenever a task starts, including a restart after a stop.
        showDownloadDialog();
    }

    @Override
    public void onTaskStop(DownloadTask task) {
        GLog.i(TAG, "onTaskStop");
    }

    @Override
    public void onTaskCancel(DownloadTask task) {
        GLog.i(TAG, "onTaskCancel");
    }

    @Override
    public void onTaskFail(DownloadTask task, Exception e) {
        GLog.i(TAG, "onTaskFail");

        // Events are ignored unless this activity is on top and the task key matches the current
        // downloadUrl.
        GCBaseMVPActivity mCurrentActivity = ActivityStack.getInstance().getTopActivity();
        if (mCurrentActivity == null || !(mCurrentActivity instanceof AboutActivity)) {
            return;
        }

        if (!task.getKey().equals(downloadUrl)) {
            return;
        }
        // Offers the re-download option.
        updateDialogButtons(true);


    }

    @Override
    public void onNoSupportBreakPoint(DownloadTask task) {
    }

    @Override
    public void onTaskComplete(DownloadTask task) {
        GLog.i(TAG, "taskComplete:" + task.getPercent());
        GCBaseMVPActivity mCurrentActivity = ActivityStack.getInstance().getTopActivity();
        if (mCurrentActivity == null || !(mCurrentActivity instanceof AboutActivity)) {
            return;
        }
        if (!task.getKey().equals(downloadUrl)) {
            return;
        }
        // Acts only for task state 1; in any other state the callback does nothing further.
        int state = task.getState();
        if (state == 1) {

            if (progressDialog != null) {
                progressDialog.setProgress(100);
                progressDialog.setProgressText("下载完成！");
                progressDialog.setDownloadFinishTipsVisiable(View.VISIBLE);
            }
            File apkFile = ApkInstaller.getApkFile(this, true);
            // Install runs only when the file exists, both hashes are non-empty and they match
            // ignoring case ("AB12" equals "ab12"). Otherwise the dialog offers a re-download.
            if (apkFile != null && apkFile.exists() && !TextUtils.isEmpty(Md5Util.md5OfFile(apkFile)) && !TextUtils.isEmpty(fileMd5) && Md5Util.md5OfFile(apkFile).equalsIgnoreCase(fileMd5)) {
                //下载后的安装包Md5跟接口获得的一致,开始安装
                ApkInstaller.installApk(AboutActivity.this, apkFile);
                updateDialogButtons(false);
            } else {
                updateDialogButtons(true);
            }


        }

    }

    @Override
    public void onTaskRunning(DownloadTask task) {
        GLog.i(TAG, "running:" + task.getPercent());
        GCBaseMVPActivity mCurrentActivity = ActivityStack.getInstance().getTopActivity();
        if (mCurrentActivity == null || !(mCurrentActivity instanceof AboutActivity)) {
            return;
        }
        if (!task.getKey().equals(downloadUrl)) {
            return;
        }
        int percent = task.getPercent();
        task.getConvertSpeed();
        String convertFileSize = task.getConvertFileSize();
        String convertCurrentProgress = task.getConvertCurrentProgress();
        // For example "12.5mb/40.0mb" becomes "12.5MB/40.0MB" in the progress text.
        convertCurrentProgress = formatSize(convertCurrentProgress);
        convertFileSize = formatSize(convertFileSize);
        if (progressDialog != null) {
            progressDialog.setProgress(percent);
            progressDialog.setProgressText("正在下载... " + convertCurrentProgress + "/" + convertFileSize);

            // Enables the positive button once data flows, so a click can install or resume
            // depending on task state.
            if (upgradeDialog != null) {
                upgradeDialog.setPositiveEnabled(true);
            }
        }

    }

    /**
     * Uppercases every "mb" in the text. Empty or null input and other units such as "kb" are
     * returned unchanged.
     */
    private String formatSize(String convertFileSize) {
        if (!TextUtils.isEmpty(convertFileSize) && convertFileSize.contains("mb")) {

            return convertFileSize.replace("mb", "MB");
        }
        return convertFileSize;
    }

    @Override
    public Resources getResources() {
        // Makes resources of installed split modules available through this activity before
        // returning them, on every call.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

    @Override
    public String getRpage() {
        // Same page id as the "rp" value set in setUpView.
        return "about_pg";
    }
}
