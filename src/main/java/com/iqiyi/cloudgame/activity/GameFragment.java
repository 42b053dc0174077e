/*
 * Runs one cloud-game session. onViewCreated reads the GamePlayEntity from the arguments, shows
 * the loading overlay, sets up either the float ball or the breathing button as the menu, then
 * starts CGPlayerView, whose listener callbacks hide the overlay on the first frame or exit on
 * error. Menu choices arrive in onMenuItemClick and go to handleMenuItem, which shows the exit
 * dialog, switches quality or fills panelContainer with one page at a time. An idle check on the
 * main-thread handler ends the session once no touch has been reported through dispatchTouch for
 * getExitTime seconds. onDestroyView removes pending callbacks, detaches the ball and releases the
 * player.
 */
package com.iqiyi.cloudgame.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.iqiyi.cloudgame.R;
import com.iqiyi.cloudgame.api.CloudGameApi;
import com.iqiyi.cloudgame.callback.CGPlayerListener;
import com.iqiyi.cloudgame.callback.JScallBack;
import com.iqiyi.cloudgame.callback.PrivacyJSInterface;
import com.iqiyi.cloudgame.callback.ReportCallback;
import com.iqiyi.cloudgame.callback.ReportJsCallback;
import com.iqiyi.cloudgame.consts.MenuButtonType;
import com.iqiyi.cloudgame.entity.DownloadInfoEntity;
import com.iqiyi.cloudgame.entity.GamePlayEntity;
import com.iqiyi.cloudgame.entity.MenuButtonEntity;
import com.iqiyi.cloudgame.utils.CloudGameReporter;
import com.iqiyi.cloudgame.utils.CloudLog;
import com.iqiyi.cloudgame.view.BreathMenuView;
import com.iqiyi.cloudgame.view.CGPlayerView;
import com.iqiyi.cloudgame.view.CGReportView;
import com.iqiyi.cloudgame.view.CGStarBar;
import com.iqiyi.cloudgame.view.CloudGameShareView;
import com.iqiyi.cloudgame.view.CloudGameWebView;
import com.iqiyi.cloudgame.view.DownloadView;
import com.iqiyi.cloudgame.view.GameLoadingView;
import com.iqiyi.cloudgame.view.MenuPopup;
import com.iqiyi.cloudgame.view.floatball.FloatBallManager;
import com.iqiyi.cloudgame.view.floatball.widget.FloatBallConfig;

import org.json.JSONObject;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.basecore.widget.dialog.AlertDialog3;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;


/**
 * The game screen: the stream (CGPlayerView) under the loading overlay, the in-game menu (a float
 * ball for cloud phones, the breathing button otherwise), a panel for the menu's pages (share,
 * report, download, web pages) and the exit dialog with the score bar.
 */
public class GameFragment extends Fragment implements CGPlayerListener, MenuPopup.MenuPopupListener,
        FloatBallManager.Callback2, BreathMenuView.MenuClickListener {
    /**
     * Argument keys; newInstance writes both and onViewCreated reads them back, so they must stay
     * in step.
     */
    static final String KEY_ENTITY = "game_play_entity";
    static final String KEY_FLOAT_BALL = "float_ball";

    private GamePlayEntity entity;
    private CGPlayerView playerView;
    private GameLoadingView loadingView;
    private ViewGroup panelContainer;
    private FloatBallManager floatBallManager;
    private MenuPopup menuPopup;
    /**
     * Last star level picked in the exit dialog; 0 means none, and then no score is reported. It
     * keeps its value from one dialog to the next.
     */
    private int scoreLevel;
    /**
     * Wall-clock time of the last touch, set at start and by dispatchTouch; the idle check
     * measures from it.
     */
    private long lastTouchTime;
    /**
     * Bound to the main looper so the idle check runs on the UI thread and can finish the
     * activity.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable idleCheck = new Runnable() {
        @Override
        public void run() {
            // Elapsed milliseconds are compared with getExitTime in seconds: with an exit time of
            // 300, the game ends once 300000 ms pass without a touch.
            if (System.currentTimeMillis() - lastTouchTime >= entity.getExitTime() * 1000L) {
                ToastUtils.defaultToast(getActivity(), "长时间未操作，已退出游戏");
                exitGame();
            } else {
                // Otherwise it checks again a second later; the loop stops when it exits the game
                // or when exitGame or onDestroyView removes it.
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * The entity goes into the arguments as a Parcelable, and floatBall picks the menu style that
     * onViewCreated reads back.
     */
    static GameFragment newInstance(GamePlayEntity entity, boolean floatBall) {
        GameFragment fragment = new GameFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_ENTITY, entity);
        args.putBoolean(KEY_FLOAT_BALL, floatBall);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cloud_game_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws if the fragment was created without arguments, as newInstance
        // supplies.
        entity = requireArguments().getParcelable(KEY_ENTITY);
        playerView = view.findViewById(R.id.cg_player_view);
        loadingView = view.findViewById(R.id.cg_loading_view);
        panelContainer = view.findViewById(R.id.cg_panel_container);

        loadingView.setGamePlayEntity(entity);
        loadingView.show();
        loadingView.setTips("游戏加载中，请稍候");
        // The overlay is advanced to 0.9 here and to 1 in onMovieStart, so it completes only once
        // the stream shows a frame.
        loadingView.setProgress(0.9f, 3000);

        view.findViewById(R.id.cg_back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        // The flag picks one menu; later code tests floatBallManager for null to know which one is
        // active, e.g. for the exit tips.
        if (requireArguments().getBoolean(KEY_FLOAT_BALL)) {
            floatBallManager = new FloatBallManager(requireActivity(), (ViewGroup) view,
                    new FloatBallConfig(48, "菜单", 0.3f), entity.isVertical());
            floatBallManager.setListener(this);
            floatBallManager.show(entity, false);
            // attachBall is posted to run after this setup, once the view is attached; the null
            // check covers onDestroyView having cleared the manager first.
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (floatBallManager != null) {
                        floatBallManager.attachBall();
                    }
                }
            });
        } else {
            BreathMenuView breathMenu = view.findViewById(R.id.cg_breath_menu);
            MenuButtonEntity exitButton = entity.getMenuButtonEntity(MenuButtonType.EXIT);
            // The breathing button reuses the EXIT button's icon; without an EXIT entry the icon
            // is null.
            breathMenu.setContent(exitButton != null ? exitButton.getMenuIcon() : null, "菜单");
            breathMenu.setOnMenuClickListener(this);
            breathMenu.setVisibility(View.VISIBLE);
        }

        // The listener is set before start so the stream's first callbacks reach this fragment.
        playerView.initPlayer(entity);
        playerView.setPlayerListener(this);
        playerView.start();

        lastTouchTime = System.currentTimeMillis();
        // The idle check runs only when the entity enables the timer with a positive exit time;
        // the first check comes one second after start.
        if (entity.isEnableTimer() && entity.getExitTime() > 0) {
            handler.postDelayed(idleCheck, 1000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The stream is paused here and resumed only in onActivityResult or onActivityRestart;
        // there is no onResume.
        playerView.pause();
    }

    @Override
    public void onDestroyView() {
        // Clearing the handler first keeps the idle check from calling exitGame after the views
        // are gone.
        handler.removeCallbacksAndMessages(null);
        if (floatBallManager != null) {
            floatBallManager.detachBall();
            floatBallManager = null;
        }
        if (menuPopup != null) {
            menuPopup.dismiss();
        }
        playerView.release();
        super.onDestroyView();
    }

    /**
     * Back from a page the menu opened (or from a restart of the activity): the panel closes and
     * the stream goes on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request code or result, so every return to this screen closes the panel.
        hidePanel();
        playerView.resume();
    }

    /**
     * Called by the host activity; together with onActivityResult it is the only way the stream
     * resumes, and the ball is shown only in float-ball mode.
     */
    public void onActivityRestart() {
        playerView.resume();
        if (floatBallManager != null) {
            floatBallManager.showBall();
        }
    }

    /**
     * The host activity must forward touches here; only the time is kept and the event is ignored.
     * Without these calls the idle check would end the game during play.
     */
    public void dispatchTouch(MotionEvent event) {
        lastTouchTime = System.currentTimeMillis();
    }

    /**
     * Back closes an open panel first, then asks whether to leave the game.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Back with a panel open closes only the panel; both branches consume the key.
        if (panelContainer.getVisibility() == View.VISIBLE) {
            hidePanel();
        } else {
            showExitDialog();
        }
        return true;
    }

    private void showExitDialog() {
        Activity activity = requireActivity();
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        // The padding is in raw pixels, so its visible size changes with screen density.
        content.setPadding(48, 48, 48, 24);
        TextView tips = new TextView(activity);
        // The tip text differs between the float-ball and breathing-button menus.
        tips.setText(entity.getExitTips(floatBallManager != null));
        tips.setTextColor(0xFF222222);
        content.addView(tips);
        CGStarBar starBar = new CGStarBar(activity);
        // The bar reports each level as the player picks it; the value is used only when Exit is
        // pressed.
        starBar.setScoreLevelListener(new CGStarBar.ScoreLevelListener() {
            @Override
            public void onScoreLevelChanged(int level) {
                scoreLevel = level;
            }
        });
        content.addView(starBar);
        new AlertDialog3.Builder(activity)
                .setTitle("退出游戏")
                .setContentView(content)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A score is sent only when a level above 0 was picked, named score_ plus
                        // the level, e.g. score_4.
                        if (scoreLevel > 0) {
                            CloudGameReporter.clickPingback(entity, rpage(), "exit_panel", "score_" + scoreLevel);
                        }
                        exitGame();
                    }
                })
                .setNegativeButton("继续游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    private void exitGame() {
        // Stops the idle loop before finishing so it cannot run exitGame again while the activity
        // closes.
        handler.removeCallbacks(idleCheck);
        CloudLog.log("GameFragment exit " + entity.getGameId());
        requireActivity().finish();
    }

    private String rpage() {
        // Page name for pingbacks: cloud_mobile for phone entities, player_activity otherwise.
        return entity.isPhone() ? "cloud_mobile" : "player_activity";
    }

    private void showPanel(View page) {
        // One page at a time: any previous page is removed before the new one is added.
        panelContainer.removeAllViews();
        panelContainer.addView(page);
        panelContainer.setVisibility(View.VISIBLE);
        // Opening a page closes the popup and resets the float ball's menu, so neither stays open
        // over the panel.
        if (menuPopup != null) {
            menuPopup.dismiss();
        }
        if (floatBallManager != null) {
            floatBallManager.resetMenuState();
        }
    }

    private void hidePanel() {
        // Removing the views drops the page and any web view in it; every page is rebuilt each
        // time it is opened.
        panelContainer.removeAllViews();
        panelContainer.setVisibility(View.GONE);
    }

    /**
     * A web page of the menu; its script can close it (JScallBack.onClose), end a report
     * (ReportJsCallback) or fill a privacy text (PrivacyJSInterface).
     */
    private CloudGameWebView openWebPage(String url) {
        CloudGameWebView webView = new CloudGameWebView(requireActivity());
        // Each object is exposed to the page's script under the name given as the second argument.
        webView.addJavascriptInterface(new JScallBack(webView), "JScallBack");
        webView.addJavascriptInterface(new ReportJsCallback(new ReportJsCallback.onSubmitCallback() {
            @Override
            public void onReportSubmit() {
                ToastUtils.defaultToast(getActivity(), "问题已提交，我们将及时处理");
                // A report submitted from the web page shows a toast and closes the panel.
                hidePanel();
            }
        }), "ReportJsCallback");
        webView.loadUrl(url);
        return webView;
    }

    private void handleMenuItem(MenuButtonType type, MenuButtonEntity button) {
        // Every menu choice is reported first, as the enum name in lower case, e.g. SHARE gives
        // share.
        CloudGameReporter.clickPingback(entity, rpage(), "menu_panel", type.name().toLowerCase());
        switch (type) {
            case EXIT:
            case PHONE_EXIT:
                showExitDialog();
                break;
            case SHARE: {
                CloudGameShareView shareView = new CloudGameShareView(requireActivity());
                shareView.setGamePlayEntity(entity);
                showPanel(shareView);
                break;
            }
            case REPORT: {
                // A REPORT button with a web URL shows that page; otherwise the native report view
                // below is used.
                if (button != null && !TextUtils.isEmpty(button.getH5Url())) {
                    showPanel(openWebPage(button.getH5Url()));
                    break;
                }
                final CGReportView reportView = new CGReportView(requireActivity());
                // The report view is shown at once and gets its categories when the request
                // returns; on error only a toast appears and the view stays open.
                CloudGameApi.createReportConfigRequest(entity.getGameId(), entity.getManufacturer())
                        .sendRequest(new IHttpCallback<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                reportView.setReportData(CloudGameApi.parseReportCategories(response), entity);
                            }

                            @Override
                            public void onErrorResponse(HttpException e) {
                                ToastUtils.defaultToast(getActivity(), "网络异常，请稍后重试");
                            }
                        });
                reportView.setCommitListener(new ReportCallback() {
                    @Override
                    public void onReportSubmit() {
                        hidePanel();
                    }

                    @Override
                    public void onReportBack() {
                        hidePanel();
                    }
                });
                showPanel(reportView);
                break;
            }
            case DOWNLOAD: {
                LinearLayout page = new LinearLayout(requireActivity());
                page.setOrientation(LinearLayout.VERTICAL);
                DownloadView downloadView = new DownloadView(requireActivity());
                downloadView.setActivity(requireActivity());
                downloadView.setDownloadInfo(buildDownloadInfo());
                // The height 120 is in raw pixels.
                page.addView(downloadView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120));
                TextView privacy = new TextView(requireActivity());
                page.addView(privacy);
                // The detail page loads in a 1×1 web view only so its script can fill the privacy
                // text through PrivacyJSInterface; without a URL the text stays empty.
                if (!TextUtils.isEmpty(entity.getDownloadDetailUrl())) {
                    CloudGameWebView webView = new CloudGameWebView(requireActivity());
                    webView.addJavascriptInterface(new PrivacyJSInterface(privacy), "PrivacyJSInterface");
                    webView.loadUrl(entity.getDownloadDetailUrl());
                    page.addView(webView, new LinearLayout.LayoutParams(1, 1));
                }
                showPanel(page);
                break;
            }
            case QUALITY:
                // VIP users get quality 2, others 1; the toast appears without waiting for the
                // switch.
                playerView.setQuality(entity.isVipUser() ? 2 : 1);
                ToastUtils.defaultToast(getActivity(), "已切换画质");
                break;
            default:
                // Other types open the button's web page if it has a URL and do nothing otherwise.
                if (button != null && !TextUtils.isEmpty(button.getH5Url())) {
                    showPanel(openWebPage(button.getH5Url()));
                }
                break;
        }
    }

    private DownloadInfoEntity buildDownloadInfo() {
        DownloadInfoEntity info = new DownloadInfoEntity();
        info.setGameId(entity.getGameId());
        info.setGameName(entity.getGameName());
        info.setGameIcon(entity.getAppCover());
        info.setDownloadUrl(entity.getDownloadUrl());
        // The download package name is preferred; when it is empty, the game's package name is
        // used.
        info.setPackageName(TextUtils.isEmpty(entity.getDownloadPackageName())
                ? entity.getPackageName() : entity.getDownloadPackageName());
        info.setTunnelData(entity.getTunnelData());
        info.setChannelId(entity.getChannelId());
        info.setManufactureType(entity.getManufacturer());
        return info;
    }

    // the menu (popup, float ball and breathing button)

    @Override
    public void onMenuClick() {
        // The popup is built on first use and reused for later opens; onDestroyView dismisses it.
        if (menuPopup == null) {
            menuPopup = new MenuPopup(requireActivity(), entity);
            menuPopup.setListener(this);
        }
        menuPopup.showMenu(null);
    }

    /**
     * Shows the player's log as a toast; onSecretRelease writes the same log to CloudLog instead.
     */
    @Override
    public void onSecretClick() {
        ToastUtils.defaultToast(getActivity(), playerView.getPlayerLog());
    }

    @Override
    public void onSecretRelease() {
        CloudLog.log(playerView.getPlayerLog());
    }

    @Override
    public void onMenuItemClick(MenuButtonType type, Object data) {
        // Data that is not a MenuButtonEntity is replaced by the entity's button for that type,
        // which may be null.
        handleMenuItem(type, data instanceof MenuButtonEntity ? (MenuButtonEntity) data : entity.getMenuButtonEntity(type));
    }

    @Override
    public void onMenuVisibilityChanged(boolean isOpen) {
        // Touches are kept from the stream while the menu is open, so taps on the menu do not
        // reach the game.
        if (isOpen) {
            playerView.disableTouch();
        } else {
            playerView.enableTouch();
        }
    }

    @Override
    public void onMenuDismissed() {
        CloudLog.log("menu dismissed");
    }

    @Override
    public void onMenuRestart() {
        // A menu restart only shows the player log, the same as onSecretClick.
        onSecretClick();
    }

    // the stream

    @Override
    public void onMovieStart() {
        // The first frame hides the overlay and drives its progress to the end.
        loadingView.dismiss();
        loadingView.setProgress(1f, 300);
    }

    @Override
    public void onSuccess() {
        CloudLog.log("play success " + entity.getGameId());
    }

    @Override
    public void onError(String error) {
        ToastUtils.defaultToast(getActivity(), "游戏连接失败：" + error);
        // Any stream error ends the session after a toast with the error text.
        exitGame();
    }

    @Override
    public void onGotDelayInfo(String delayInfo) {
        CloudLog.log("delay " + delayInfo);
    }

    @Override
    public void onReceiveMessage(String message) {
        CloudLog.log("message " + message);
    }

    @Override
    public void onWarningMessage(int code, int infoType, String info) {
        CloudLog.log("warning " + code + "," + infoType + "," + info);
    }
}
