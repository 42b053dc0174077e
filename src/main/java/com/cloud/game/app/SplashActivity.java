/*
 * Launch screen that gates the app on privacy consent and storage permission, then loads the
 * "yungame" split module. onCreate shows the splash image and checks the stored consent flag.
 * Consent, given now or earlier, leads to the permission request. Full grant starts a one-second
 * timer whose finish installs the module if needed. It then opens MarketSwitchActivity and closes.
 * Install progress arrives through a listener registered only when the module is missing.
 */
package com.cloud.game.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.cloud.game.CloudApplication;
import com.cloud.game.app.dialog.CommonDialog;
import com.cloud.game.app.privacy.PrivacyAgreementView;
import com.cloud.game.app.version.PermissionUtils;
import com.cloud.game.app.version.PreferenceStore;
import com.cloud.game.app.version.ToastUtils;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;

import java.util.List;

public class SplashActivity extends Activity {

    private ImageView splashBackground;
    /**
     * Duration and tick are both 1000 ms, so the timer finishes one second after start.
     */
    private final int timeoutMs = 1000;
    private final int tickMs = 1000;
    private CountDownTimer countDownTimer = new CountDownTimer(timeoutMs, tickMs) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division: 1000 ms gives "1s" and 999 ms gives "0s"; the text is only logged.
            String val = millisUntilFinished / 1000 + "s";
            Log.d(TAG, "set text while counter ticks: " + val);
        }

        @Override
        public void onFinish() {
            Log.d(TAG, "Counter timeout");
            // The module check runs only when the countdown completes; cancelling the timer in
            // onDestroy prevents it.
            installOrLaunchModule("yungame");
        }
    };
    private static final String TAG = "SplashActivity";
    private CommonDialog privacyDialog;
    private CommonDialog exitDialog;
    private PreferenceStore spHelper; // SharedPreferences 工具类

    // 动态分包安装状态监听
    private SplitInstallStateUpdatedListener installListener = this::onSplitStateChanged;

    @Override
    public void onRequestPermissionsResult(int requestCode, @androidx.annotation.NonNull String[] permissions, @androidx.annotation.NonNull int[] grantResults) {
        // Mirrors the callback in requestStoragePermission: full grant starts the countdown, while
        // a partial grant only shows a toast and leaves the flow stopped.
        PermissionUtils.handlePermissionResult(this, requestCode, permissions, grantResults, true,
                new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onAllGranted() {
                        startCountdown();
                    }

                    @Override
                    public void onGranted(List<String> permissionList) {
                        ToastUtils.showToast("请授权应用使用存储权限~");
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate invoked");

        // Returns before setContentView, so no dialog, permission request or timer starts for this
        // launch.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        splashBackground = findViewById(R.id.sp_bg);
        splashBackground.setBackgroundResource(R.mipmap.initial_img);

        // 隐私政策同意首次弹窗
        spHelper = PreferenceStore.getInstance(this, "SplashActivity");
        checkPrivacyAgreement();
    }

    // ==================== 隐私政策同意首次弹窗 ====================
    private void checkPrivacyAgreement() {
        // A stored agreement skips both dialogs and goes straight to the permission request.
        if (spHelper.getBoolean("PRIVACY_DIALOG_AGREED_STATE")) {
            requestStoragePermission();
            return;
        }

        PrivacyAgreementView privacyView = new PrivacyAgreementView(this);

        // 使用 CommonDialog 构建隐私政策同意弹窗
        privacyDialog = CommonDialog.create(this)
                .showIfActivity()
                .disableBackPress()
                .setTitleWithColor("用户协议与隐私保护", getResources().getColor(R.color.white))
                .addContentView(privacyView)
                .setLeftButtonText("不同意")
                .setLeftButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showExitConfirm();
                    }
                })
                .setRightButtonText("同意并继续")
                .setRightButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is saved before continuing, so later launches skip the dialog.
                        // The app-wide consent start runs before permissions are requested.
                        spHelper.putBoolean("PRIVACY_DIALOG_AGREED_STATE", true);
                        CloudApplication.startAfterPrivacyConsent(getApplicationContext());
                        if (privacyDialog != null) {
                            privacyDialog.dismiss();
                        }
                        requestStoragePermission();
                    }
                });

    }

    // ==================== 不同意弹窗确认 ====================
    private void showExitConfirm() {
        // 使用 CommonDialog 构建退出确认弹窗
         exitDialog = CommonDialog.create(this).showIfActivity().disableBackPress()
                .setTitleText(null)
                .setTitleWithColor("提示",
                        getResources().getColor(R.color.white))
                .setContentTextAndColor("不同意将无法使用我们的产品和服务，并会退出APP。",
                        getResources().getColor(R.color.colorGrey))
                .setLeftButtonText("退出")
                .setLeftButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Refusing finishes this activity without storing consent, so the privacy
                        // dialog appears again on the next launch.
                        finish();
                    }
                })
                .setRightButtonText("同意继续")
                .setRightButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same consent steps as the privacy dialog's agree button.
                        spHelper.putBoolean("PRIVACY_DIALOG_AGREED_STATE", true);
                        CloudApplication.startAfterPrivacyConsent(getApplicationContext());
                        if (exitDialog != null) {
                            exitDialog.dismiss();
                        }
                        requestStoragePermission();
                    }
                });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The listener is registered only on the install path, so this runs whether or not
            // registration happened. Any exception is logged so the timer is still cancelled.
            SplitInstallHelper.getInstance().unregisterListener(this, installListener);
        } catch (Exception e) {
            Log.d(TAG, "onDestroy: unregisterListener e = " + e);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


    @Override
    public void finish() {
        super.finish();
        // Zero animations remove the close transition for every finish, including the one after
        // opening MarketSwitchActivity.
        overridePendingTransition(0, 0);// 关闭 Activity 页面跳转淡入淡出动画效果
    }

    /**
     * 开启倒计时
     */
    private void startCountdown() {
        if (countDownTimer != null) {
            countDownTimer.start();
        }
        Log.d(TAG, "Clock started");
    }

    /**
     * 检查安装统一回调
     */
    private void onSplitStateChanged(SplitInstallSessionState state) {
        // True when the session covers more than one module. For ["yungame"] the size is 1, so the
        // market opens. For ["yungame","other"] it is skipped.
        boolean myListener = state.moduleNames().size() > 1;
        Log.d(TAG, "split state is : " + state.status());


        if (state.status() == SplitInstallSessionStatus.INSTALLED) {
            Log.d(TAG, "split state is installed");

            for (String moduleName : state.moduleNames()) {
                Log.d(TAG, "myListener : moduleName = " + moduleName);

                if ("yungame".equals(moduleName)) {
                    // Only "yungame" reaching INSTALLED can trigger the launch; other statuses
                    // besides user confirmation are just logged.
                    openMarketIfReady(moduleName, !myListener);
                }
            }
        } else if (state.status() == SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION) {
            try {
                // Shows the system confirmation the install needs; a failed send is printed, and
                // the install then waits.
                startIntentSender(state.resolutionIntent().getIntentSender(), null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 动态分包安装完毕，拉起界面
     */
    private void openMarketIfReady(String moduleName, boolean signle) {
        // When signle is false, nothing happens and the splash stays open.
        if (signle) {
            startActivityByName("com.cloud.game.cloudgame.activity.MarketSwitchActivity");
            finish();
        }
    }


    /**
     * 根据类名拉起activity
     */
    private void startActivityByName(String activityName) {
        Intent intent = new Intent();
        // The activity is named by string within this package, so this class compiles without the
        // split module's classes.
        intent.setClassName(getPackageName(), activityName);
        startActivity(intent);
    }

    /**
     * 检查安装
     */
    private void installOrLaunchModule(String moduleName) {
        // An installed module opens at once. Otherwise the listener is registered before
        // installModule, so the INSTALLED update reaches onSplitStateChanged.
        if (SplitInstallHelper.getInstance().isModuleInstalled(moduleName)) {
            Log.d(TAG, "split already installed on device");

            openMarketIfReady(moduleName, true);
        } else {
            Log.d(TAG, "Try to install split");
            SplitInstallHelper.getInstance().registerListener(this, installListener);
            SplitInstallHelper.getInstance().installModule(moduleName);
        }
    }

    /**
     * 请求存储权限 - 用于文件读写操作
     */
    public void requestStoragePermission() {
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // Request code 1 comes back through onRequestPermissionsResult, which applies the same
        // grant handling.
        PermissionUtils.requestPermissionsWithCallback(this, permissions, 1, new PermissionUtils.PermissionCallback() {
            @Override
            public void onAllGranted() {
                // 存储权限已获得，可以进行文件读写操作
                startCountdown();
            }

            @Override
            public void onGranted(List<String> permissionList) {
                // A partial grant only shows the toast; the countdown and module launch wait until
                // every permission is granted.
                Toast.makeText(SplashActivity.this, "请授权应用使用存储权限~", Toast.LENGTH_LONG).show();
            }
        });
    }
}
