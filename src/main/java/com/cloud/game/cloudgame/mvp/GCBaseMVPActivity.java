/*
 * Abstract base for MVP activities that ties each screen into page pingbacks, a shared activity
 * stack and the notification center. Subclasses supply getRpage: every resume starts a page
 * pingback with that name and mPingbackMap, and every pause ends it. Back-key presses send a click
 * pingback built from a copy of the map. The activity is added to ActivityStack in onCreate and
 * removed in both finish and onDestroy. Keyboard, permission and notification helpers are
 * provided, and the current fragment is tracked for page info.
 */
package com.cloud.game.cloudgame.mvp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cloud.game.app.version.PermissionUtils;
import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.activity.ActivityStack;
import com.cloud.game.cloudgame.bean.PageInfo;
import com.cloud.game.cloudgame.i.PingbackManager;
import com.cloud.game.cloudgame.i.PingbackSession;
import com.cloud.game.cloudgame.mvp.base.BaseContract;
import com.cloud.game.cloudgame.mvp.base.MVPActivity;
import com.cloud.game.cloudgame.notification.NotificationCenter;
import com.cloud.game.cloudgame.pingback.PingbackReporter;
import com.cloud.game.cloudgame.utils.CollectionUtils;
import com.cloud.game.cloudgame.utils.GLog;
import com.cloud.game.cloudgame.utils.PingbackUtils;
import com.cloud.game.cloudgame.utils.ScreenUtils;
import com.cloud.game.cloudgame.utils.StatusBarUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class GCBaseMVPActivity<P extends BaseContract.Presenter> extends MVPActivity<P> implements NotificationCenter.NotificationListener {
    protected static final String JUMP_INDEX_SUB = "type_id_sub";
    protected FragmentActivity mActivity;
    protected Fragment mCurrFragment;

    /**
     * Set only at the end of onDestroy, after super.onDestroy returns.
     */
    private boolean isActivityDestroy = false;

    protected FragmentManager mFragmentMgr;
    protected PageInfo mCurrPageInfo;
    /**
     * Public and shared: it is passed to every onPageStart, while the back-key pingback copies it
     * rather than changing it.
     */
    public Map<String, String> mPingbackMap = new HashMap<>();
    private boolean beginLoginState;

    /**
     * Page name used for page pingbacks and for mCurrPageInfo. It is called on every resume.
     */
    public abstract String getRpage();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These fields are assigned before super.onCreate, so they are already set for anything
        // that call triggers.
        mFragmentMgr = getSupportFragmentManager();
        mActivity = this;
        mCurrPageInfo = new PageInfo();
        super.onCreate(savedInstanceState);
        setStatusBar();
        ActivityStack.getInstance().add(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    /**
     * Empty by default, so notifications registered through addNotification are ignored unless a
     * subclass overrides this.
     */
    public void didReceivedNotification(int id, Object... args) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        PingbackManager.getInstance().onPageStart(getRpage(), mPingbackMap);
        // On each resume, the first fragment in the manager's list becomes current. With no
        // fragments, the previous value is kept.
        if (!CollectionUtils.isEmpty(mFragmentMgr.getFragments())) {
            mCurrFragment = mFragmentMgr.getFragments().get(0);
        }
        mCurrPageInfo.updateCurrPage(getRpage());

    }

    @Override
    protected void onPause() {
        super.onPause();
        PingbackManager.getInstance().onPageEnd();
    }

    @Override
    public void finish() {
        // endSession runs only on the first finish call; once the activity is finishing, repeated
        // calls skip it.
        if (!isFinishing()) {
            PingbackSession.getInstance().endSession();
        }
        super.finish();
        // Removal also happens in onDestroy, so a finished activity is removed from the stack
        // twice.
        ActivityStack.getInstance().remove(this);
    }

    public Fragment getCurrFragment() {
        return mCurrFragment;
    }
    //page info


    public PageInfo getCurrPageInfo() {
        // A PageFragment supplies its own page info. Otherwise the activity's info is returned,
        // which is updated with getRpage on each resume.
        if (mCurrFragment instanceof PageFragment) {
            return ((PageFragment) mCurrFragment).getPageInfo();
        }
        return mCurrPageInfo;
    }


    protected void setStatusBar() {
        // Any failure reading the colour or tinting the bar is only logged, so onCreate continues.
        try {
            StatusBarUtils.setColor(this, getResources().getColor(R.color.title_bg2));
        } catch (Exception e) {
            GLog.d(e.getMessage());
        }
    }

    protected void addNotification(int notificationCenterDefs) {
        NotificationCenter.getInstance().addObserver(this, notificationCenterDefs);
    }

    protected void removeNotification(int notificationCenterDefs) {
        NotificationCenter.getInstance().removeObserver(this, notificationCenterDefs);
    }


    /**
     * 隐藏键盘
     */
    public void hideKeyBoard() {
        // When the input method is not active, nothing is hidden. Otherwise the focused view's
        // window token is used, and the call is skipped if no view has focus.
        if (!getKeyBoardState()) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        if (imm != null && v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    public void showKeyBoard() {
        // A focused view is needed as the target; without one the call does nothing.
        if (getCurrentFocus() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        if (imm != null && v != null) {
            imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
        }
    }

    public boolean getKeyBoardState() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.isActive();
        }
        return false;
    }

    /**
     * 动态请求权限
     *
     * @param permissions `Manifest.permission.XYZ`
     */
    public synchronized void requestDangerousPermission(@NonNull String[] permissions, int requestCode, @NonNull final PermissionUtils.PermissionCallback callback) {
        PermissionUtils.requestPermissionsWithCallback(this, permissions, requestCode, callback);
    }

    /**
     * An empty permission name requests nothing, and the callback is never invoked.
     */
    public synchronized void requestDangerousPermission(@NonNull String permissions, int requestCode, @NonNull final PermissionUtils.PermissionCallback callback) {
        if (!TextUtils.isEmpty(permissions)) {
            requestDangerousPermission(new String[]{permissions}, requestCode, callback);
        }
    }

    /**
     * 用户已登录回调
     */
    public void userHasLogin() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GLog.log("UIBaseFragmentActivity", "onActivityResult ");
    }

    public boolean isActivityDestroy() {
        return isActivityDestroy;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The map is copied so the back_key ps value goes only into this click pingback and
            // not into later page pingbacks.
            Map<String, String> map = PingbackUtils.copy(this.mPingbackMap);
            PingbackUtils.put(map, "ps", "back_key");
            PingbackReporter.sendClick(map);
        }
        return super.onKeyDown(keyCode, event);
    }

    public Map<String, String> getPingbackMap() {
        return mPingbackMap;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Sets a static flag on ScreenUtils that this class never clears.
        ScreenUtils.configChanged = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, followed by removing the activity from the stack and marking
        // it destroyed for isActivityDestroy callers.
        hideKeyBoard();
        ActivityStack.getInstance().remove(this);
        isActivityDestroy = true;
    }

}
