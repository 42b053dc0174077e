/*
 * Hosts a three-page bottom-tab main screen (home, game category, mine) on a pager that cannot be
 * swiped. It also drives an in-app APK update from the check through download to install. Pages
 * change through the tab buttons, the back key, the gameCenter intent extra and GameQueueEvent
 * posts, and onPageSelected keeps the tab checks and click pingbacks in step. The presenter's
 * upgrade check, throttled by stored timestamps, calls onUpgradeInfoLoaded, whose dialog buttons
 * start, pause, resume or reinstall an Aria download; its callbacks update a progress view and
 * check the file's MD5 before installing. The download id, the started flag and both dialogs are
 * state shared by the click listeners, the lifecycle methods and the download callbacks.
 */
package com.cloud.game.cloudgame.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.viewpager.widget.ViewPager;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadTaskListener;
import com.arialyy.aria.core.task.DownloadTask;
import com.cloud.game.app.dialog.DialogBuilder;
import com.cloud.game.app.passport.PassportUtils;
import com.cloud.game.app.update.Md5Util;
import com.cloud.game.app.update.ApkInstaller;
import com.cloud.game.app.version.PermissionUtils;
import com.cloud.game.app.version.ToastUtils;
import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.activity.presenter.AboutPresenter;
import com.cloud.game.cloudgame.activity.presenter.MainView;
import com.cloud.game.cloudgame.bean.PackageCheckResp;
import com.cloud.game.cloudgame.launcher.FeedbackLauncher;
import com.cloud.game.cloudgame.event.GameQueueEvent;
import com.cloud.game.cloudgame.fragment.CategoryFragment;
import com.cloud.game.cloudgame.fragment.HomeFragment;
import com.cloud.game.cloudgame.fragment.MineFragment;
import com.cloud.game.cloudgame.pingback.PingbackReporter;
import com.cloud.game.cloudgame.mvp.GCBaseMVPActivity;
import com.cloud.game.cloudgame.mvp.PageFragment;
import com.cloud.game.cloudgame.nbbean.sub.UserInfoData;
import com.cloud.game.cloudgame.utils.GLog;
import com.cloud.game.cloudgame.utils.PingbackUtils;
import com.cloud.game.cloudgame.utils.SpUtils;
import com.cloud.game.cloudgame.utils.UserInfoManager;
import com.cloud.game.cloudgame.widget.BottomTabRadioButton;
import com.cloud.game.cloudgame.widget.ContentDialog;
import com.cloud.game.cloudgame.widget.DownloadProgressDialog;
import com.cloud.game.cloudgame.widget.NoSwipeViewPager;
import com.cloud.game.cloudgame.widget.adapter.MainPagerAdapter;
import com.google.android.play.core.splitinstall.SplitInstallHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecore.eventbus.MessageEventBusManager;

public class CloudGameMainActivity extends GCBaseMVPActivity<AboutPresenter> implements ViewPager.OnPageChangeListener, DownloadTaskListener, MainView.LoadCallback
{
    /**
     * Milliseconds in one day (1000 × 60 × 60 × 24 = 86,400,000), multiplied in setUpData by the
     * stored tip duration to throttle upgrade checks.
     */
    public static long dayMillis = 1000 * 60 * 60 * 24L;
    private HomeFragment homeFragment;
    private CategoryFragment categoryFragment;
    private MineFragment mineFragment;
    /**
     * Pager pages in tab order: index 0 home, 1 category, 2 mine; getRpage, onPageSelected and the
     * tab listeners all rely on this order.
     */
    private List<PageFragment> fragments;

    private NoSwipeViewPager viewPager;
    private MainPagerAdapter pagerAdapter;

    //菜单导航
    private BottomTabRadioButton gameTabButton;
    private BottomTabRadioButton rankTabButton;
    private BottomTabRadioButton userCenterTabButton;

    /**
     * Single update dialog, reused by showDownloadDialog to hold the progress view once a download
     * starts; its button texts are swapped to reflect pause, resume, reinstall or re-download.
     */
    private DialogBuilder updateDialog;
    //没有通知权限时弹出的提示弹窗
    private DialogBuilder notificationDialog;
    private DownloadProgressDialog downloadProgressView;
    /**
     * Static, so the URL and MD5 of the chosen update belong to the class rather than one
     * instance; the URL is also compared with each task key so only this update's callbacks touch
     * the dialog.
     */
    private static String downloadUrl;
    private static String downloadMd5;
    /**
     * Built in onUpgradeInfoLoaded and also handed to the dialog built in showDownloadDialog, so
     * they are null until an upgrade is reported.
     */
    private View.OnClickListener updateClickListener;
    private View.OnClickListener cancelClickListener;
    /**
     * Zero means no Aria task has been created yet; startApkDownload creates the task only while
     * this is zero and resumes it by id afterwards.
     */
    private long downloadTaskId; //下载任务id
    /**
     * Turns true only when startApkDownload creates the task; the update and cancel listeners
     * branch on it to tell the first click from later ones.
     */
    private boolean downloadStarted = false;
    /**
     * Time of the last back press that showed the exit toast; starts at 0 so the first press
     * always shows the toast.
     */
    private long lastBackPressTime;

    @Override
    public AboutPresenter createPresenter(@Nullable Bundle savedInstanceState)
    {
        return newPresenter(savedInstanceState);
    }

    /**
     * The DownloadTaskListener callbacks from here down each forward to a matching handle method
     * further down, where the logging and dialog updates live.
     */
    public void onWait(DownloadTask task)
    {
        handleTaskWait(task);
    }

    public void onPre(DownloadTask task)
    {
        handleTaskPre(task);
    }

    public void onTaskPre(DownloadTask task)
    {
        handleTaskPreStart(task);
    }

    public void onTaskResume(DownloadTask task)
    {
        handleTaskResume(task);
    }

    public void onTaskStart(DownloadTask task)
    {
        handleTaskStart(task);
    }

    public void onTaskStop(DownloadTask task)
    {
        handleTaskStop(task);
    }

    public void onTaskCancel(DownloadTask task)
    {
        handleTaskCancel(task);
    }

    public void onTaskFail(DownloadTask task, Exception e)
    {
        handleTaskFail(task, e);
    }

    public void onTaskComplete(DownloadTask task)
    {
        handleTaskComplete(task);
    }

    public void onTaskRunning(DownloadTask task)
    {
        handleTaskRunning(task);
    }

    @Override
    public void onNoSupportBreakPoint(DownloadTask task)
    {
        handleNoSupportBreakPoint(task);
    }
    @Override
    public String getRpage()
    {
        // Maps the current pager index to a page name; a null pager or an index outside 0 to 2
        // leaves the default "home".
        String rpage = "home";
        if(viewPager != null)
        {
            if(viewPager.getCurrentItem() == 0)
            {
                rpage = "home";
            }
            else if(viewPager.getCurrentItem() == 1)
            {
                rpage = "game_category";
            }
            else if(viewPager.getCurrentItem() == 2)
            {
                rpage = "mine";
            }
        }
        return rpage;
    }
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        Log.e("CloudGameMainActivity","onNewIntent");
    }
    public ViewPager getViewPager()
    {
        return viewPager;
    }
    @Override
    protected void setUpContentView(Bundle saveInstanceState)
    {
        // Registering this activity with Aria here lets the DownloadTaskListener callbacks arrive;
        // onDestroy unregisters it.
        setContentView(R.layout.cloud_game_main_activity);
        Log.e("CloudGameMainActivity","setUpContentView");
        Aria.download(this).register();
        reportPageView();
    }
    @Override
    protected void setUpView(Bundle saveInstanceState)
    {
        Log.e("CloudGameMainActivity","setUpView:BEGIN");
        // These views must be found before setUpData runs, since setUpData dereferences all three
        // tab buttons and the pager without null checks on the buttons.
        gameTabButton = (BottomTabRadioButton) findViewById(R.id.tab_game_lst);
        rankTabButton = (BottomTabRadioButton) findViewById(R.id.tab_rank_lst);
        userCenterTabButton = (BottomTabRadioButton) findViewById(R.id.tab_user_center);
        viewPager = findViewById(R.id.home_view_pager);
        // With only three pages, a limit of 3 keeps every fragment alive, so switching tabs does
        // not recreate them.
        viewPager.setOffscreenPageLimit(3);
        setupMainContent();
        Log.e("CloudGameMainActivity","setUpView:END");
    }

    private void setupMainContent() {
        setupViewPager();
        // Runs on every setup, so the notification prompt shows each time this screen is built
        // while notifications are off.
        checkNotificationPermission();
    }

    private void setupViewPager()
    {
        fragments = new ArrayList<>();
        homeFragment = new HomeFragment();
        categoryFragment = new CategoryFragment();
        mineFragment = new MineFragment();

        fragments.add(homeFragment);
        fragments.add(categoryFragment);
        fragments.add(mineFragment);

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // Swiping is disabled, so pages change only through the tab buttons, the back key or a
        // GameQueueEvent.
        viewPager.setCanSwipe(false);
        // The activity itself receives page changes, so tab states and pingbacks update whether a
        // page was picked by tab, back key or event.
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void setUpData(Bundle saveInstanceState)
    {
        Log.e("CloudGameMainActivity","setUpData:BEGIN");
        //判断是否需要更新
        if (mPresenter != null)
        {
            // Upgrade throttle: check when no time was stored (value 0 or less) or when more than
            // duration days have passed. Example: duration 3 gives a window of 259,200,000 ms, so
            // a check stored two days ago is skipped and one stored four days ago runs again. A
            // duration of 0 lets any positive elapsed time through.
            long lastUpTime = SpUtils.getInstance().getLong("UPDATE_APK_INFO_LAST_TIME");
            int duration = SpUtils.getInstance().getInt("UPDATE_APK_DURATION");
            if(lastUpTime <= 0 || (System.currentTimeMillis() - lastUpTime) > (dayMillis * duration))
            {
                mPresenter.checkUpgrade();
            }
        }

        // Each button's type matches its pager index, and each click listener checks only its own
        // button and moves the pager to that index.
        gameTabButton.setRadioButtonType(0);
        gameTabButton.setChecked(true);
        gameTabButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                gameTabButton.setChecked(true);
                userCenterTabButton.setChecked(false);
                rankTabButton.setChecked(false);
                if (viewPager != null)
                {
                    viewPager.setCurrentItem(0);
                }
            }
        });
        rankTabButton.setRadioButtonType(1);
        rankTabButton.setChecked(false);
        rankTabButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                gameTabButton.setChecked(false);
                userCenterTabButton.setChecked(false);
                rankTabButton.setChecked(true);
                if (viewPager != null)
                {
                    viewPager.setCurrentItem(1);
                }
            }
        });
        userCenterTabButton.setRadioButtonType(2);
        userCenterTabButton.setChecked(false);
        userCenterTabButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                gameTabButton.setChecked(false);
                rankTabButton.setChecked(false);
                userCenterTabButton.setChecked(true);
                if (viewPager != null)
                {
                    viewPager.setCurrentItem(2);
                }
            }
        });
        // The extra is 1-based while pager indices are 0-based: no extra gives 1 → index 0 (home),
        // 3 gives index 2 (mine), and values outside 1 to 3 are ignored by switchToPage.
        switchToPage(getIntent().getIntExtra("gameCenter", 1) - 1);
        requestPhonePermission();
        Log.e("CloudGameMainActivity","setUpData:END");
    }

    private void requestPhonePermission()
    {
        // Request code 2 lets onRequestPermissionsResult route the answer back through
        // PermissionUtils.
        PermissionUtils.requestPermissionsWithCallback(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 2, new PermissionUtils.PermissionCallback()
        {
            @Override
            public void onAllGranted()
            {
            }

            @Override
            public void onGranted(List<String> deniedPermissions)
            {
                // Shown when PermissionUtils reports back through onGranted with a list rather
                // than onAllGranted; it asks the user to grant phone-state access.
                Toast.makeText(CloudGameMainActivity.this, "请授权应用使用手机状态权限~", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        //任务状态 1 表示下载完成，未完成时恢复下载
        if(downloadTaskId != 0 && Aria.download(this).load(downloadTaskId).getTaskState() != 1)
        {
            Aria.download(this).load(downloadTaskId).resume(true);
        }
        // The sign-in reminder is only looked up for logged-in users, and only on resume.
        if(PassportUtils.isLoggedIn())
        {
            queryUserSignInfo();
        }
    }

    public AboutPresenter newPresenter(Bundle savedInstanceState)
    {
        return new AboutPresenter(this);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    public void onPageSelected(int i)
    {
        // Click pingback for the bottom bar: the page name goes into "ps", written into the map
        // from copyMap for this one report.
        Map copy = PingbackUtils.copyMap(mPingbackMap);
        PingbackUtils.putValue(copy, "bk", " bottom_bar");
        if(i == 0)
        {
            gameTabButton.setChecked(true);
            userCenterTabButton.setChecked(false);
            rankTabButton.setChecked(false);
            PingbackUtils.putValue(copy, "ps" ,"home");
        }
        else if(i == 1)
        {
            gameTabButton.setChecked(false);
            userCenterTabButton.setChecked(false);
            rankTabButton.setChecked(true);
            PingbackUtils.putValue(copy, "ps" ,"game_category");

        }
        else if(i == 2)
        {
            gameTabButton.setChecked(false);
            userCenterTabButton.setChecked(true);
            rankTabButton.setChecked(false);
            // Selecting the mine page refreshes both user and member info, so they are current
            // each time that tab is shown.
            mineFragment.refreshUserInfo();
            mineFragment.refreshMemberInfo();
            PingbackUtils.putValue(copy, "ps" ,"mine");
        }
        PingbackReporter.reportClick(copy);
    }

    public void onPageScrollStateChanged(int i)
    {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back on any tab other than home returns to home and consumes the key; only on home
            // does the key go on to the default handling.
            if (viewPager != null && viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(0);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed()
    {
        // Exit needs two presses within 2000 ms. Example: a press at t=10,000 stores that time and
        // shows the toast; a second at 11,500 is before 12,000 and exits; a second at 12,500 shows
        // the toast again and restarts the window.
        if((lastBackPressTime + 2000) > System.currentTimeMillis())
        {
            super.onBackPressed();
        }
        else
        {
            ToastUtils.showToast("再按一次返回退出示例应用");
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    /**
     * 启动主页面
     *
     * @param context
     * @param flag
     * @param extraParams
     */
    public static void start(Context context,int flag,HashMap<String, String> extraParams) {
        Intent in = new Intent(context, CloudGameMainActivity.class);
        // Only a positive flag value is applied, so 0 or a negative value keeps the intent's
        // default flags.
        if(flag > 0){
            in.setFlags(flag);
        }
        // The page number defaults to "1" (home); a value Integer.valueOf cannot parse throws
        // NumberFormatException before the activity starts.
        String gameCenterStr = PingbackUtils.getValue(extraParams,"gameCenter","1");
        // A screen not open yet gets the page with the intent (the event below reaches an open one).
        in.putExtra("gameCenter", Integer.valueOf(gameCenterStr));
        context.startActivity(in);
        //切换到指定页面
        MessageEventBusManager.getInstance().post(new GameQueueEvent(Integer.valueOf(gameCenterStr)));
    }

    //注册eventBus
    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Registration follows the window: while attached this activity receives GameQueueEvent,
        // and detaching stops it.
        MessageEventBusManager.getInstance().register(this);
    }
    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        MessageEventBusManager.getInstance().unregister(this);
    }


    // eventbus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleGameQueueEvent(GameQueueEvent event)
    {
        if(event != null)
        {
            // Converts the event's 1-based position to a pager index, with the same range check as
            // the intent extra.
            switchToPage(event.getQueuePosition() -1);
        }
    }
    //reports: start
    private void reportPageView() {
        // Sent once from setUpContentView as the app's start pingback.
        PingbackReporter.init();
        HashMap<String, String> pbMap = new HashMap<>();
        PingbackUtils.putValue(pbMap, "be", "1");
        PingbackUtils.putValue(pbMap,"sc", "ygame_base");
        PingbackReporter.reportStart(pbMap);
    }
    private void switchToPage(int pageIndex) {
        if (pagerAdapter != null && viewPager != null) {
            // Out-of-range indices are dropped silently, so a bad page number leaves the current
            // page as it is.
            if (pageIndex >= 0 && pageIndex < pagerAdapter.getCount()) {
                viewPager.setCurrentItem(pageIndex);
            }
        }
    }

    //更新弹窗ui
    @Override
    public void onUpgradeInfoLoaded(PackageCheckResp apk)
    {
        Log.e("CloudGameMainActivity","onLoadSuccess:BEGIN");
        // Nothing happens when no upgrade is needed, so the stored throttle values stay as they
        // were and the next check follows the old window.
        if(apk.isNeedUpgrade())
        {
            // One map is shared by every click of both listeners; each click overwrites "ps"
            // before reporting, so the report carries the latest action.
            HashMap<String, String> pbMap = PingbackUtils.copyToHashMap(mPingbackMap);
            PingbackUtils.putValue(pbMap, "bk", "update_app");
            // Storing the server's tip duration and the current time feeds the throttle check in
            // setUpData on later launches.
            SpUtils.getInstance().putInt("UPDATE_APK_DURATION", apk.getTipDuration());
            SpUtils.getInstance().putLong("UPDATE_APK_INFO_LAST_TIME", System.currentTimeMillis());
            updateClickListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The first click records the update's URL and MD5, which the download
                    // callbacks and the completion check read, then starts the download.
                    if (!downloadStarted)
                    {
                        PingbackUtils.putValue(pbMap, "ps", "download");
                        downloadUrl = apk.getFileUrl();
                        downloadMd5 = apk.getFileMd5();
                        startApkDownload();
                    }
                    else //已开始下载
                    {
                        if (downloadTaskId != 0)
                        {
                            // Task state 1 is complete: the click installs the already-downloaded
                            // file again.
                            if (Aria.download(this).load(downloadTaskId).getTaskState() == 1)//下载完成
                            {
                                File updateFile = ApkInstaller.getApkFile(CloudGameMainActivity.this, true);
                                ApkInstaller.installApk(CloudGameMainActivity.this, updateFile);
                                PingbackUtils.putValue(pbMap, "ps", "install");
                            }
                            else if (Aria.download(this).load(downloadTaskId).getTaskState() == 2)//暂停状态
                            {
                                // Resuming from pause switches the buttons back to the running
                                // layout: no positive text and a pause button.
                                Aria.download(this).load(downloadTaskId).resume(true);
                                updateDialog.setPositiveText("");
                                updateDialog.setNegativeText("暂停");
                                PingbackUtils.putValue(pbMap, "ps", "goon");
                            }
                        }
                    }
                    PingbackReporter.reportClick(pbMap);
                }
            };
            cancelClickListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Before any download, the cancel click only reports the "cancel" action.
                    if (!downloadStarted)
                    {
                        PingbackUtils.putValue(pbMap, "ps", "cancel");
                    }
                    else
                    {
                        if (downloadTaskId != 0)
                        {
                            // A running task is stopped and the dialog offers to continue; any
                            // other state, including a failed task, goes back through
                            // startApkDownload, which resumes the existing task by id.
                            if(Aria.download(this).load(downloadTaskId).isRunning())
                            {
                                Aria.download(this).load(downloadTaskId).stop();
                                updateDialog.setPositiveText("继续下载");
                                updateDialog.setNegativeText("");
                                PingbackUtils.putValue(pbMap, "ps", "stop");
                            }
                            else
                            {
                                updateDialog.setNegativeText("暂停");
                                updateDialog.setPositiveText("");
                                // Buttons stay disabled until handleTaskRunning reports progress
                                // again.
                                updateDialog.setButtonsEnabled(false);
                                startApkDownload();
                                PingbackUtils.putValue(pbMap, "ps", "reload");
                            }
                        }
                    }
                    PingbackReporter.reportClick(pbMap);
                }
            };

            // The dialog is built only once; on later upgrade reports the existing dialog is kept.
            if (updateDialog == null)
            {
                downloadStarted = false;
                // A forced upgrade passes null as the negative text, so the user is only offered
                // the start button.
                updateDialog = DialogBuilder.create(this).showDialog().setNotCancelable().setHeaderView(LayoutInflater.from(this).inflate(R.layout.cloud_game_logo_layout,null)).setTitleText(apk.getUpgradeTitle()).
                        setMessage(apk.getUpgradeDesc()).setMessageGravity(3).setNegativeText(!apk.isForceUpgrade() ? "取消" : null).setNegativeListener(cancelClickListener).setPositiveText("开始更新").setPositiveListener(updateClickListener, false);
            }
        }
    }

    private void startApkDownload()
    {
        // With no URL from the upgrade response nothing starts, and downloadStarted stays false.
        if(TextUtils.isEmpty(downloadUrl))
        {
            GLog.debug("CloudGameMainActivity","下载地址为空");
            return;
        }
        if (downloadTaskId == 0)
        {
            // The first call creates the Aria task, saving to ApkInstaller's file path and keeping
            // the returned id; later calls resume that id instead of creating a second task.
            downloadTaskId = Aria.download(this).load(downloadUrl).setFilePath(ApkInstaller.getApkFile(this).getAbsolutePath(), true).create();
            showDownloadDialog();
            downloadStarted = true;
        }
        else
        {
            Aria.download(this).load(downloadTaskId).resume(true);
        }
        if (downloadProgressView != null)
        {
            // The progress view is reset to 0 and blank text for both a new start and a resume;
            // handleTaskRunning fills it in again.
            downloadProgressView.setProgress(0);
            downloadProgressView.setProgressText("");
        }
    }


    private void showDownloadDialog()
    {
        // The progress view is created once and reused for every later download start.
        if (downloadProgressView == null)
        {
            downloadProgressView = new DownloadProgressDialog(this);
        }
        if (updateDialog == null)
        {
            HashMap<String, String> pbMap = PingbackUtils.copyToHashMap(mPingbackMap);
            PingbackUtils.putValue(pbMap, "bk", "update_app");
            updateDialog = DialogBuilder.create(this).showDialog().setNotCancelable().setCustomView(downloadProgressView).setHeaderView(LayoutInflater.from(this).inflate(R.layout.cloud_game_logo_layout,null)).setTitleText((CharSequence)null).setMessage(null)
                    .setPositiveText("").setNegativeText("暂停").setNegativeListener(cancelClickListener,false).setPositiveListener(updateClickListener,false);
        }
        else
        {
            // An existing update dialog has its message replaced by the progress view and switches
            // to a single pause button, and is shown again if it was closed.
            updateDialog.setCustomView(downloadProgressView).setTitleText((CharSequence)null).setMessage(null)
                    .setPositiveText("").setNegativeText("暂停").setNegativeListener(cancelClickListener,false);
            if(!updateDialog.isShowing())
            {
                updateDialog.showDialog();
            }
        }
        if(updateDialog != null)
        {
            // Buttons start disabled and are enabled by handleTaskRunning after the first progress
            // callback.
            updateDialog.setButtonsEnabled(false);
        }
    }

    private void updateDownloadDialogButtons(boolean isRedownload)
    {
        if(updateDialog != null && updateDialog.isShowing())
        {
            // true offers re-download on the negative button; false offers reinstall on the
            // positive one; the other button gets null text.
            updateDialog.setNegativeText(isRedownload ? "重新下载" : null).setPositiveText(!isRedownload ? "重新安装" : null);
        }
    }


    @Override
    protected void onPause()
    {
        super.onPause();
        // Leaving the screen stops an unfinished download; onResume resumes it.
        if(downloadTaskId != 0 && Aria.download(this).load(downloadTaskId).getTaskState() != 1)
        {
            Aria.download(this).load(downloadTaskId).stop();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        GLog.info("onDestroy");
        // An unfinished download is cancelled when the activity is destroyed, before Aria is
        // unregistered.
        if(downloadTaskId != 0 && Aria.download(this).load(downloadTaskId).getTaskState() != 1)
        {
            Aria.download(this).load(downloadTaskId).cancel(true);
        }
        Aria.download(this).unRegister();
    }

    public void queryUserSignInfo()
    {
        UserInfoManager.getInstance().fetchUserInfo(this, new UserInfoManager.UserInfoCallback()
        {
            @Override
            public void onUserInfoLoaded(UserInfoData userInfoData)
            {
                // Only a user who has not signed in today is offered the reminder; a failed lookup
                // does nothing.
                if (!userInfoData.isTodaySign())
                {
                    showSignNoticeDialog();
                }
            }

            @Override
            public void onUserInfoError()
            {
            }
        }, mPingbackMap);
    }

    private void showSignNoticeDialog()
    {
        //判断当前是否可以显示签到弹窗
        long showTodayTime = SpUtils.getInstance().getLong("SIGN_NOTICE_DIALOG_SHOW_TIME");
        boolean isTodayShow = DateUtils.isToday(showTodayTime);
        //总开关，是否显示签到弹窗
        boolean auth = SpUtils.getInstance().getBoolean("SIGN_NOTICE_KEY",false);
        if (!isTodayShow && auth)
        {
            // The show time is stored before the dialog appears, so even a dismissed reminder uses
            // up the day.
            SpUtils.getInstance().putLong("SIGN_NOTICE_DIALOG_SHOW_TIME", System.currentTimeMillis());
            Map<String, String> pbMap = PingbackUtils.copyMap(mPingbackMap);
            PingbackUtils.putValue(pbMap, "bk", "sign_popup");
            PingbackReporter.reportSignPopupShow(pbMap);

            final ContentDialog contentDialog = new ContentDialog(this);
            contentDialog.setTitle("签到领福利~");
            contentDialog.setDialogContent("连续签到可获得云手机免费体验时长，快去打卡吧~");
            final DialogBuilder signDialog = DialogBuilder.create(this).showDialog().setContentLayout(contentDialog).setMessage(null).setNegativeText((CharSequence)null).setPositiveText("去签到").setPositiveBackground(R.drawable.corner_down_white).setPositiveListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    PingbackUtils.putValue(pbMap, "ps", "gosign");
                    PingbackReporter.reportClick(pbMap);
                    //启动签到页面
                    FeedbackLauncher.openSignPage(CloudGameMainActivity.this, mPingbackMap);
                }
            });

            // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's window take keyboard input.
            signDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);  //开启弹框输入
            // The close icon lives in the custom content view, not in the dialog's buttons, so it
            // gets its own listener that reports "close" and dismisses.
            contentDialog.findViewById(R.id.iv_app_download_close).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    PingbackUtils.putValue(pbMap, "ps", "close");
                    PingbackReporter.reportClick(pbMap);
                    if (signDialog != null && signDialog.isShowing())
                    {
                        signDialog.dismiss();
                    }
                }
            });
        }
    }


    //判断通知权限是否开启
    private void checkNotificationPermission()
    {
        // The dialog appears only while notifications are turned off for the app.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled())
        {
            final Map<String, String> pbMap = PingbackUtils.copyMap(mPingbackMap);

            notificationDialog = DialogBuilder.create(this).showDialog().setTitleText("通知权限未开启").setMessage("请前往系统设置，为示例应用打开通知权限,否则会影响接收重要信息哦")
                    .setNegativeText("知道了").setPositiveText("去设置").setNegativeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            Map<String, String> pbMap1 = PingbackUtils.copyMap(pbMap);
                            PingbackUtils.putValue(pbMap1, "ps", "cancel");
                            PingbackReporter.reportClick(pbMap1);
                            if(notificationDialog != null)
                            {
                                notificationDialog.dismiss();
                            }
                        }
                    }).setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            Map<String, String> pbMap1 = PingbackUtils.copyMap(pbMap);
                            PingbackReporter.reportClick(pbMap1);
                            // Opens the system details page for this package, where the user can
                            // turn notifications on.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                            if(notificationDialog != null)
                            {
                                notificationDialog.dismiss();
                            }
                        }
                    });
            // The notification prompt's show event is reported through the same call the sign-in
            // reminder uses.
            PingbackReporter.reportSignPopupShow(pbMap);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Routes results from the READ_PHONE_STATE request (request code 2) to PermissionUtils,
        // which decides granted or denied.
        PermissionUtils.onPermissionResult(this, requestCode, permissions, grantResults, new PermissionUtils.PermissionCallback()
        {
            @Override
            public void onAllGranted()
            {
            }

            @Override
            public void onGranted(List<String> deniedPermissions)
            {
                ToastUtils.showToast("请授权应用使用手机状态权限~");
            }
        });
    }

    //DownloadTaskListener
    public void handleNoSupportBreakPoint(DownloadTask task){}
    public void handleTaskWait(DownloadTask task){
        GLog.debug("CloudGameMainActivity", "onWait");
    }
    public void handleTaskPre(DownloadTask task){
        GLog.debug("CloudGameMainActivity", "onPre");
    }
    public void handleTaskPreStart(DownloadTask task){
        GLog.debug("CloudGameMainActivity", "onTaskPre");

    }
    public void handleTaskResume(DownloadTask task){
        GLog.debug("CloudGameMainActivity", "onTaskResume");

    }
    public void handleTaskStart(DownloadTask task){
        GLog.debug("CloudGameMainActivity", "onTaskStart");
        showDownloadDialog();
    }

    public void handleTaskStop(DownloadTask task)
    {
        GLog.debug("CloudGameMainActivity", "onTaskStop");
    }

    public void handleTaskCancel(DownloadTask task)
    {
        GLog.debug("CloudGameMainActivity", "onTaskCancel");
    }

    public void handleTaskFail(DownloadTask task, Exception e)
    {
        GLog.debug("CloudGameMainActivity", "onTaskFail");
        // Only reacts when this class is the top activity and the failing task is this update's
        // URL, then offers re-download.
        GCBaseMVPActivity topActivity = ActivityStack.getInstance().getTopActivity();
        if ((topActivity != null) && (topActivity instanceof CloudGameMainActivity) && task.getKey().equals(downloadUrl))
        {
            updateDownloadDialogButtons(true);
        }
    }

    public void handleTaskComplete(DownloadTask task)
    {
        GLog.debug("CloudGameMainActivity", "taskComplete:" + task.getPercent());
        GCBaseMVPActivity topActivity = ActivityStack.getInstance().getTopActivity();
        if ((topActivity != null) && (topActivity instanceof CloudGameMainActivity) && task.getKey().equals(downloadUrl))
        {
            // Acts only when Aria reports state 1 (complete) for the task passed in.
            if (task.getState() == 1)
            {
                if (downloadProgressView != null)
                {
                    downloadProgressView.setProgress(100);
                    downloadProgressView.setProgressText("下载完成！");
                    downloadProgressView.setDownloadFinishTipsVisiable(View.VISIBLE);
                }
                // Install happens only when the file exists and its MD5 matches the stored one
                // ignoring case; a missing file, empty hash, missing expected MD5 or mismatch
                // leaves isRedownload true and offers re-download.
                boolean isRedownload = true;
                final File updateFile = ApkInstaller.getApkFile(this, true);
                if(updateFile != null && updateFile.exists() && !TextUtils.isEmpty(Md5Util.md5OfFile(updateFile)) &&
                        !TextUtils.isEmpty(downloadMd5) &&
                        Md5Util.md5OfFile(updateFile).equalsIgnoreCase(downloadMd5))
                {
                    ApkInstaller.installApk(this,updateFile);
                    isRedownload = false;
                }
                updateDownloadDialogButtons(isRedownload);
            }
        }
    }

    public void handleTaskRunning(DownloadTask task)
    {
        GLog.debug("CloudGameMainActivity", "running:" + task.getPercent());
        GCBaseMVPActivity topActivity = ActivityStack.getInstance().getTopActivity();
        if ((topActivity != null) && (topActivity instanceof CloudGameMainActivity) && task.getKey().equals(downloadUrl))
        {
            // Progress text reads "downloaded/total" using Aria's converted size strings with the
            // unit case changed by formatFileSize.
            int percent = task.getPercent();
            task.getConvertSpeed();
            String filesize = task.getConvertFileSize();
            String currentFileSize = task.getConvertCurrentProgress();
            currentFileSize = formatFileSize(currentFileSize);
            filesize = formatFileSize(filesize);
            if (downloadProgressView != null)
            {
                downloadProgressView.setProgress(percent);
                downloadProgressView.setProgressText("正在下载... " + currentFileSize + "/" + filesize);
                if(updateDialog != null)
                {
                    // The first progress callback re-enables the buttons that showDownloadDialog
                    // and the reload click disabled.
                    updateDialog.setButtonsEnabled(true);
                }
            }
        }
    }

    private String formatFileSize(String fileSize)
    {
        // Uppercases a lowercase size unit: "1.5mb" becomes "1.5MB" and "300kb" becomes "300KB"; a
        // string with neither unit comes back as is, and null or empty gives "".
        if (TextUtils.isEmpty(fileSize))
        {
            return "";
        }
        // "mb" is checked first, so a string with both units only has its "mb" changed.
        if (fileSize.contains("mb"))
        {
            fileSize = fileSize.replace("mb", "MB");
        }
        else if (fileSize.contains("kb"))
        {
            fileSize = fileSize.replace("kb", "KB");
        }
        return fileSize;
    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public Resources getResources()
    {
        // Each call asks SplitInstallHelper to load split resources into the activity's resources
        // before returning them.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
