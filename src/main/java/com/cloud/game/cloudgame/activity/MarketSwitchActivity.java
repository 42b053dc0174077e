/*
 * Shows a timed promotional splash screen when a cached item is in its time window, and otherwise
 * sends the user on right away. The cached list is read from SpUtils as JSON, and the first item
 * whose start and end times cover the current time is shown for six seconds. When the countdown
 * ends, or on any click, checkMarketSwitch chooses the route. It either shows a fixed cloud-phone
 * entry and records the switch, or launches FeedbackLauncher and finishes. The switch data comes
 * from the presenter through setMarketSwitchData, so the route depends on whether that data has
 * arrived by then.
 */
package com.cloud.game.cloudgame.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.activity.contract.MarketSwitchContract;
import com.cloud.game.cloudgame.activity.contract.MarketSwitchPresenter;
import com.cloud.game.cloudgame.bean.CGameInfoBean;
import com.cloud.game.cloudgame.launcher.FeedbackLauncher;
import com.cloud.game.cloudgame.pingback.PingbackReporter;
import com.cloud.game.cloudgame.click.ClickEventHandler;
import com.cloud.game.cloudgame.mvp.GCBaseMVPActivity;
import com.cloud.game.cloudgame.nbbean.response.NBOpenScreenInfoBean;
import com.cloud.game.cloudgame.nbbean.sub.MarketSwitchData;
import com.cloud.game.cloudgame.nbbean.sub.NBItemInfo;
import com.cloud.game.cloudgame.utils.CollectionUtils;
import com.cloud.game.cloudgame.utils.GLog;
import com.cloud.game.cloudgame.utils.PingbackUtils;
import com.cloud.game.cloudgame.utils.SpUtils;
import com.cloud.game.cloudgame.utils.ViewUtils;
import com.cloud.game.cloudgame.widget.GCDraweeView;
import com.cloud.game.cloudgame.widget.commonui.PlayTextView;
import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

public class MarketSwitchActivity extends GCBaseMVPActivity implements View.OnClickListener, MarketSwitchContract.IView {
    private View openScreenLayout;
    private GCDraweeView openScreenBg;
    private Button jumpButton;
    private Button jumpHomeButton;
    private MarketSwitchData marketSwitchData;

    /**
     * Six seconds in total with one tick per second, so the close label counts down about six
     * steps.
     */
    private final int countdownMillis = 6000;
    private final int tickIntervalMillis = 1000;
    private CountDownTimer countDownTimer;
    private View marketCheckLayout;

    public MarketSwitchActivity() {
        // The timer is built in the constructor, before any view exists, but onTick writes to
        // jumpHomeButton. It must only be started after setUpView, and the only caller of
        // startCountdown is reached from setUpView through loadOpenScreen.
        this.countDownTimer = new CountDownTimer(countdownMillis, tickIntervalMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction: 4987 ms left gives 4987 / 1000 = 4, so the
                // label reads "4s 关闭".
                String tips = millisUntilFinished / 1000 + "s 关闭";
                Log.d("MarketSwitchActivity", "set text while counter ticks: " + tips);
                jumpHomeButton.setText(tips);
            }

            @Override
            public void onFinish() {
                Log.d("MarketSwitchActivity", "Counter timeout");
                jumpHomeButton.setText("0s 关闭");
                // A timeout is routed the same way as a click, through the market switch check.
                checkMarketSwitch();
            }
        };
    }

    public Object initPresenter(Bundle savedInstanceState) {
        return createPresenter(savedInstanceState);
    }

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        setContentView(R.layout.market_switch_layout);
    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {
        marketCheckLayout = findViewById(R.id.rl_market_check);
        openScreenLayout = findViewById(R.id.rl_open_screen);
        openScreenBg = findViewById(R.id.dv_open_screen_bg);
        jumpButton = findViewById(R.id.open_screen_jump_btn);
        jumpHomeButton = findViewById(R.id.open_screen_jump_home_btn);
        jumpHomeButton.setOnClickListener(this);
        jumpButton.setOnClickListener(this);
        openScreenBg.setOnClickListener(this);

        // getRpage reads the current visibility of openScreenLayout, so the rp stored here
        // reflects the layout before loadOpenScreen changes which panel is shown.
        PingbackUtils.putParam(mPingbackMap, "sc", "ygame_base");
        PingbackUtils.putParam(mPingbackMap, "rp", getRpage());

        loadOpenScreen();
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
    }

    private void loadOpenScreen() {
        // A missing or empty cached value skips parsing and falls straight through to
        // checkMarketSwitch.
        String jsonData = SpUtils.getInstance().getString("openScreenActivityList");
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                NBOpenScreenInfoBean openScreenInfoBean = new Gson().fromJson(jsonData, NBOpenScreenInfoBean.class);
                if (openScreenInfoBean != null && openScreenInfoBean.getData() != null && !CollectionUtils.isEmpty(openScreenInfoBean.getData().getItems())) {
                    List<NBItemInfo> itemInfos = openScreenInfoBean.getData().getItems();
                    // show the first item whose start/end time (seconds) covers the current time
                    for (NBItemInfo itemInfo : itemInfos) {
                        // startTime and endTime are seconds and are scaled to milliseconds before
                        // comparing. For example, start 100 and end 200 cover a current time of
                        // 150000 ms. A value that Long.valueOf cannot parse throws, the catch
                        // absorbs it, and control falls through to checkMarketSwitch.
                        if (itemInfo != null && itemInfo.getExtraInfo() != null
                                && Long.valueOf(PingbackUtils.getExtra(itemInfo.getExtraInfo(), "endTime")) * 1000 > System.currentTimeMillis()
                                && Long.valueOf(PingbackUtils.getExtra(itemInfo.getExtraInfo(), "startTime")) * 1000 < System.currentTimeMillis()) {
                            showOpenScreen(itemInfo);
                            // Returning here keeps checkMarketSwitch from running now. It runs
                            // later from the timer's onFinish or from a click.
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when there is no cached data, no item is in its window, or parsing failed.
        checkMarketSwitch();
    }

    private void showOpenScreen(NBItemInfo itemInfo) {
        ViewUtils.setVisibility(openScreenLayout, View.VISIBLE);
        ViewUtils.setVisibility(marketCheckLayout, View.GONE);
        openScreenBg.setImageURI(PingbackUtils.getExtra(itemInfo.getExtraInfo(), "img"));
        // The tag carries the shown item to onClick, which hands it to ClickEventHandler.
        jumpButton.setTag(itemInfo);
        startCountdown();
    }

    private void startCountdown() {
        if (countDownTimer != null) {
            countDownTimer.start();
            Log.d("MarketSwitchActivity", "Clock started");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public String getRpage() {
        // The value changes with visibility, so pingbacks sent while the splash is showing report
        // "boot_screen".
        return (openScreenLayout != null && openScreenLayout.getVisibility() == View.VISIBLE) ? "boot_screen" : "market_switch";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GLog.log("onDestroy");
        // Cancelling stops onFinish from firing after destroy, where it would run the routing
        // again.
        cancelCountdown();
    }

    public MarketSwitchPresenter createPresenter(Bundle savedInstanceState) {
        return new MarketSwitchPresenter(this);
    }


    @Override
    public void setMarketSwitchData(MarketSwitchData marketSwitchData) {
        // Until this arrives, marketSwitchData is null and checkMarketSwitch treats the switch as
        // off.
        this.marketSwitchData = marketSwitchData;
    }

    private void checkMarketSwitch() {
        // Only when the data says to show nothing but the cloud phone does the activity stay open.
        // Every other case leaves.
        if (marketSwitchData != null && marketSwitchData.isOnlyCloudPhone()) {
            //如果只显示云机入口，记录开关开启
            SpUtils.getInstance().putBoolean("APP_MARKET_SWITCH_CHECK_KEY", marketSwitchData.isOnlyCloudPhone());
            showCloudPhoneEntry();
            // Stops the timer so onFinish does not run this check a second time while the entry is
            // showing.
            cancelCountdown();
        } else {
            // The switch is off or unknown, so the activity launches the next screen and closes
            // itself.
            FeedbackLauncher.start(this, mPingbackMap);
            finish();
        }
    }

    private void showCloudPhoneEntry() {
        ViewUtils.setVisibility(marketCheckLayout, View.VISIBLE);
        PlayTextView btnPlayTextView = findViewById(R.id.btn_play_btn);
        // A fixed game bean is bound to the play button, so the button starts that one cloud-phone
        // entry.
        CGameInfoBean cGameInfoBean = new CGameInfoBean();
        cGameInfoBean.setCloudGameId("35a132d489163b72987b40e16dcf3fa6");
        cGameInfoBean.setName("云手机");
        cGameInfoBean.setStatus(1);
        cGameInfoBean.setIcon("https://static.cdn.example/cloudgame/4831bfa6-2409-4c09-a223-49033cb3ec06.png");
        btnPlayTextView.bindGame(cGameInfoBean, mPingbackMap);
        btnPlayTextView.setText("进入云手机");

        ViewUtils.setVisibility(openScreenLayout, View.GONE);
        ViewUtils.setVisibility(marketCheckLayout, View.VISIBLE);
    }

    @Override
    public void exitToMain() {
        FeedbackLauncher.start(this, mPingbackMap);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Click parameters go into a copy, so bk and ps never leak into the shared mPingbackMap.
        Map<String, String> pingbackMap = PingbackUtils.copyMap(mPingbackMap);

        // Every click runs the routing first, before the target is checked or the pingback is
        // built.
        checkMarketSwitch();

        if (v == jumpButton || v == openScreenBg) {
            // The tag is null when no splash item was shown, and in that case no item click is
            // dispatched.
            NBItemInfo nbItemInfo = (NBItemInfo) jumpButton.getTag();
            if (nbItemInfo != null) {
                ClickEventHandler.getInstance().onItemClick(nbItemInfo, this);
            }

            PingbackUtils.putParam(pingbackMap, "rp", getRpage());
            PingbackUtils.putParam(pingbackMap, "bk", "material");
            PingbackUtils.putParam(pingbackMap, "ps", "material");
            PingbackReporter.sendClickPingback(pingbackMap);
        } else if (v == jumpHomeButton) {
            PingbackUtils.putParam(pingbackMap, "rp", getRpage());
            PingbackUtils.putParam(pingbackMap, "bk", "close");
            PingbackUtils.putParam(pingbackMap, "ps", "close");
            PingbackReporter.sendClickPingback(pingbackMap);
        }
    }

    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public Resources getResources() {
        // Play Core loads resources from installed splits into this context, so split-delivered
        // resources resolve through it.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
