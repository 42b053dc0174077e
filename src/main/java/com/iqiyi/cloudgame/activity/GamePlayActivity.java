/*
 * Hosts a cloud game session opened through the router. onCreate reads a GamePlayEntity from the
 * game_play_entity extra, locks the orientation and adds a GameFragment built by one of two
 * factories chosen by manufacturer. Touch, key, activity-result and restart events are forwarded
 * to that fragment when it exists. Timing goes through EffectReporter: onCreate records
 * startTimeMillis before reportQueueCost, which also stores installerCreateTime, and the first
 * focused window later uses that stored time for the visible-cost report. The fragment container
 * is offset by the notch height on the top or left edge, depending on orientation.
 */
package com.iqiyi.cloudgame.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.iqiyi.cloudgame.CloudGameResources;
import com.iqiyi.cloudgame.api.CloudGameApi;
import com.iqiyi.cloudgame.api.EffectReporter;
import com.iqiyi.cloudgame.api.ExtraInfoHandler;
import com.iqiyi.cloudgame.entity.GamePlayEntity;
import com.iqiyi.cloudgame.entity.MapBuilder;
import com.iqiyi.cloudgame.stats.CloudGameStats;
import com.iqiyi.cloudgame.utils.CloudLog;
import com.iqiyi.cloudgame.utils.ScreenUtils;
import com.iqiyi.cloudgame.utils.WindowUtils;
import com.velreren.video.cloudgame.app.NotchHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.video.router.annotation.RouterMap;

@RouterMap(registry = {"124_201", "124_202"}, value = "iqiyi://router/qiyicloudgame/gameplay")
public class GamePlayActivity extends FragmentActivity {

    // Parsed from the launching intent; it is null when the extra is absent, and onCreate then
    // takes the error path and finishes.
    protected GamePlayEntity gamePlayEntity;
    // Either created fresh or, after recreation, looked up from the fragment manager; every
    // forwarding method checks it for null.
    private GameFragment gameFragment;
    private RelativeLayout fragmentContainer;
    // 页面启动时间
    private long startTimeMillis;
    // installer创建时间
    private long installerCreateTime;
    // 页面可见耗时是否已上报
    private boolean visibleReported;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 统计耗时
        startTimeMillis = System.currentTimeMillis();
        // Opens the game.process stats section. Only the normal path closes it with endSection;
        // the error path reports an error under the same section name instead.
        CloudGameStats.getInstance().startSection("game.process");
        gamePlayEntity = getIntent().getParcelableExtra("game_play_entity");
        CloudLog.log("GamePlayActivity,onCreate:" + this.hashCode());
        // super.onCreate is still called first because the framework requires it in every
        // onCreate. The error is then reported three ways, and the activity finishes before any
        // view is set.
        if (gamePlayEntity == null) {
            super.onCreate(savedInstanceState);
            CloudLog.log("GamePlayActivity,onCreate " + this.hashCode() + " gamePlayEntity = null");
            EffectReporter.report(new MapBuilder().status(0).error("parseRegistryData error"));
            CloudLog.pingback(-1, "error", true, false, null);
            CloudGameStats.getInstance().reportError("game.process", 80120009L, "parseRegistryData error");
            finishActivity();
            return;
        }
        super.onCreate(savedInstanceState);
        // Orientation is fixed from the entity, so onAttachedToWindow can read it back later
        // through getRequestedOrientation.
        setRequestedOrientation(this.gamePlayEntity.isVertical() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        WindowUtils.setupWindow(this);
        WindowUtils.setupSystemUi(this);
        EffectReporter.report(new MapBuilder().gameId(gamePlayEntity.getGameId())
                .manufacturer(gamePlayEntity.getManufacturer())
                .channelId(gamePlayEntity.getChannelId())
                .status(0)
                .phoneId(gamePlayEntity.getPhoneId())
                .isPhone(gamePlayEntity.isPhone())
                .setGameVip(gamePlayEntity.isVipUser()));
        setContentView(CloudGameResources.LayoutRes.cloud_game_play_activity);
        fragmentContainer = (RelativeLayout) findViewById(CloudGameResources.IdRes2.cg_play_fragment_container);
        // 屏幕旋转时，会执行Activity.onCreate，需要保证游戏Fragment仅被创建一次。
        if (savedInstanceState == null) {
            // Manufacturer 4 uses PhoneFragmentFactory and every other value uses
            // DefaultFragmentFactory. The same value 4 also skips the notch offset in
            // resizeFragmentContainer.
            if (gamePlayEntity.getManufacturer() == 4) {
                gameFragment = PhoneFragmentFactory.newInstance(gamePlayEntity);
            } else {
                gameFragment = DefaultFragmentFactory.newInstance(gamePlayEntity);
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(CloudGameResources.IdRes2.cg_play_fragment_container, gameFragment)
                    .commit();
        } else {
            // On recreation the fragment manager has already restored the fragment, so it is
            // reused rather than added twice. The cast assumes the container holds a GameFragment.
            gameFragment = (GameFragment) getSupportFragmentManager().findFragmentById(CloudGameResources.IdRes2.cg_play_fragment_container);
        }
        // Must run after startTimeMillis is set, because the queue cost is measured from it. It
        // must also run before the window gains focus, because it fills installerCreateTime.
        reportQueueCost();
        requestGameExtraInfo();
        CloudLog.log("GamePlayActivity,gamePlayEntity= " + gamePlayEntity.toString());
        CloudGameStats.getInstance().endSection("game.process");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to the game fragment, whatever the request code.
        if (gameFragment != null) {
            gameFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 页面可见
        if (hasFocus && !visibleReported) {
            long visibleCost = System.currentTimeMillis() - installerCreateTime;
            DebugLog.i("GamePlayActivity", "game page visible cost time =", visibleCost, "ms");
            // 埋点上报
            EffectReporter.report(new MapBuilder().gameId(gamePlayEntity.getGameId())
                    .manufacturer(gamePlayEntity.getManufacturer())
                    .channelId(gamePlayEntity.getChannelId())
                    .status(2005)
                    .playDuration(visibleCost)
                    .phoneId(gamePlayEntity.getPhoneId())
                    .isPhone(gamePlayEntity.isPhone())
                    .setGameVip(gamePlayEntity.isVipUser()));
            visibleReported = true;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (gameFragment != null) {
            // Only resizes when a game fragment is attached; gameFragment is created or restored
            // in onCreate.
            boolean isVertical = (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
            resizeFragmentContainer(isVertical);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(gameFragment != null) {
            // Lets the fragment react when the activity comes back from the stopped state.
            gameFragment.onActivityRestart();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also runs after the early finish when the entity is missing, so CloudLog is released on
        // both paths.
        CloudLog.release();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (gameFragment != null) {
            // The fragment sees every touch first, but its result is ignored, so normal dispatch
            // to the views still happens.
            gameFragment.dispatchTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (gameFragment != null) {
            // A key the fragment handles is consumed here; any other key falls through to the
            // default handling.
            if (gameFragment.handleKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Uses the requested orientation rather than the current configuration, so the first
        // layout matches what onCreate asked for.
        boolean isVertical = getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        DebugLog.d("GamePlayActivity", "onAttachedToWindow, isVertical=" + isVertical);
        resizeFragmentContainer(isVertical);
    }

    private void resizeFragmentContainer(boolean isVertical) {
        if (gamePlayEntity != null && gamePlayEntity.getManufacturer() == 4) {
            // 厂商4不需要添加偏移量
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fragmentContainer.getLayoutParams();
        boolean hasNatch = NotchHelper.hasNotch(this);
        DebugLog.d("GamePlayActivity", "resizeFragmentContainer, hasNatch=" + hasNatch);
        // Portrait puts the notch height in the top margin and landscape puts it in the left
        // margin. The other margin is reset to 0, so rotating leaves no old offset behind. Without
        // a notch both margins are 0.
        if (isVertical) {
            lp.topMargin = hasNatch ? ScreenUtils.getNotchHeight((Context) this) : 0;
            lp.leftMargin = 0;
        } else {
            lp.topMargin = 0;
            lp.leftMargin = hasNatch ? ScreenUtils.getNotchHeight((Context) this) : 0;
        }
    }


    private void reportQueueCost() {
        // 上报排队时长
        String timeInfoJson = gamePlayEntity.getTimeInfoJson();
        try {
            JSONObject timeInfo = new JSONObject(timeInfoJson);
            // optLong returns 0 for a missing key, so installerCreateTime is 0 when the JSON lacks
            // it.
            installerCreateTime = timeInfo.optLong("installerCreate");
            timeInfo.optLong("installerComplete");
            timeInfo.optLong("installerJump");
            long queueCreate = timeInfo.optLong("queueCreate");

            // Reports only when queueCreate is present and positive. Example: queueCreate 7,500
            // and startTimeMillis 10,000 give a queue cost of 2,500 ms, sent with status 2004.
            if (queueCreate > 0) {
                long queueCost = startTimeMillis - queueCreate;
                EffectReporter.report(new MapBuilder().gameId(gamePlayEntity.getGameId())
                        .manufacturer(gamePlayEntity.getManufacturer())
                        .channelId(gamePlayEntity.getChannelId())
                        .status(2004)
                        .playDuration(queueCost)
                        .phoneId(gamePlayEntity.getPhoneId())
                        .isPhone(gamePlayEntity.isPhone())
                        .setGameVip(gamePlayEntity.isVipUser()));
            }

        } catch (JSONException e) {
            // A parse failure is only printed; any field not yet read keeps its default of 0.
            e.printStackTrace();
        }
    }

    private void finishActivity() {
        // On API 21 and later, finishAndRemoveTask also removes the task from recents; older
        // versions only finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }

    // The request is not awaited. A successful response is merged into gamePlayEntity by
    // ExtraInfoHandler, and an error is dropped without a retry.
    private void requestGameExtraInfo() {
        // 请求游戏额外信息
        CloudGameApi.createExtraInfoRequest(gamePlayEntity.getGameId(), gamePlayEntity.getChannelId(), gamePlayEntity.getManufacturer())
                .sendRequest(new IHttpCallback<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject cloudGameExtraEntity) {
                        applyExtraInfo(cloudGameExtraEntity);
                    }

                    @Override
                    public void onErrorResponse(HttpException e) {
                    }

                    private void applyExtraInfo(JSONObject extraInfo) {
                        ExtraInfoHandler.applyExtraInfo(gamePlayEntity, extraInfo);
                    }
                });
    }

    @Override
    public Resources getResources() {
        // Loads split resources into the base resources on every call, so the layouts and ids from
        // CloudGameResources resolve in this activity.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
