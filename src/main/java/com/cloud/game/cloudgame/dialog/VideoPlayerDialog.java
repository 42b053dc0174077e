/*
 * Full-screen dialog that plays one game video for a CGameEntity, with a play-game button, a sound
 * toggle and a retry view for load failures. A caller passes the entity to showGame or
 * showGameWithVideo, which fills the pingback map, starts the page pingback, shows the dialog and
 * then picks a video id in playVideo. Showing the dialog the first time runs onCreate, which
 * builds the views and the player. Player callbacks show or hide the error view, and clicks retry,
 * dismiss or toggle sound. The lifecycle methods forward host activity events to the player if
 * this object is registered as an observer, and onStop ends the page pingback.
 */
package com.cloud.game.cloudgame.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.bean.CGameEntity;
import com.cloud.game.cloudgame.bean.CGameInfoBean;
import com.cloud.game.cloudgame.i.PingbackManager;
import com.cloud.game.cloudgame.utils.CollectionUtils;
import com.cloud.game.cloudgame.utils.PingbackUtils;
import com.cloud.game.cloudgame.utils.ScreenUtils;
import com.cloud.game.cloudgame.widget.commonui.PlayTextView;
import com.iqiyi.video.qyplayersdk.model.m;
import com.iqiyi.video.qyplayersdk.model.n;
import com.iqiyi.video.qyplayersdk.player.b.a.h;
import com.iqiyi.video.qyplayersdk.player.w;
import com.iqiyi.video.qyplayersdk.view.a_2;

import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.b.c;
import org.teldetix.video.b.d;
import org.teldetix.video.mode.PlayData;

public class VideoPlayerDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener, LifecycleObserver {

    private Activity activity;
    private a_2 player;
    /**
     * Sound state chosen by the mute button. It is reapplied whenever a new video finishes
     * loading, so it survives retries.
     */
    private boolean soundOn = true;
    //是否播游戏视频，默认false,播宣传视频
    private boolean playGameVideo = false;
    private CGameEntity gameEntity;
    /**
     * Pingback parameters shared with the play button. They are filled in showGameWithVideo before
     * show(), so they exist when onCreate binds the button.
     */
    Map<String, String> pingbackMap = new HashMap<>();

    private PlayData playData;

    //播放控件区域
    private RelativeLayout playerContainer;
    //引导玩游戏按钮
    private PlayTextView playButton;
    private ImageView muteButton;
    private View errorView;

    public VideoPlayerDialog(Activity context) {
        super(context, R.style.AppThemeDialogFull);
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_game_full_player_layout);
        // Stretches the window over the whole screen with a transparent background and keeps it
        // centered.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        // The error view is looked up before initViews so errorView is set before any player
        // callback created there can use it.
        initErrorView();
        initViews();
        setOnDismissListener(this);
    }

    /**
     * Takes the promotional path: playGameVideo is false, so the entity's own video id is
     * preferred over the first game video.
     */
    public void showGame(final CGameEntity gameEntity2) {
        showGameWithVideo(gameEntity2, false);
    }

    /**
     * Must run before the first show(), because gameEntity is stored here and updateInfo reads it
     * inside onCreate. The ygame_id pingback calls getGame() on the entity, so both the entity and
     * its game must be non-null.
     */
    public void showGameWithVideo(final CGameEntity gameEntity2, final boolean playGameVideo) {
        this.gameEntity = gameEntity2;
        this.playGameVideo = playGameVideo;
        PingbackUtils.put(pingbackMap, "rp", "video_play_pg");
        PingbackUtils.put(pingbackMap, "sc", "ygame_base");
        PingbackUtils.put(pingbackMap, "ygame_id", gameEntity.getGame().getCloudGameId());
        PingbackManager.getInstance().onPageStart("video_play_pg", pingbackMap);

        // show() runs onCreate only on the first show, so the views and player already exist when
        // playVideo runs next.
        show();
        playVideo();
    }

    /**
     * With an entity, the button binds the game and receives the pingback map inside bindGame.
     * Without one, it is given the map directly along with a default label.
     */
    private void updateInfo() {
        if (gameEntity != null) {
            final CGameInfoBean game = gameEntity.getGame();
            playButton.bindGame(game, pingbackMap);
        } else {
            playButton.setPingbackMap(pingbackMap);//不为空的时候在bindgame里面设置
            playButton.setText(gameEntity != null && !TextUtils.isEmpty(gameEntity.getQueueStatus()) && "0".equals(gameEntity.getQueueStatus()) ? "排队中" : "秒玩");
        }
    }

    private void initViews() {
        playerContainer = findViewById(R.id.player_container);
        playButton = findViewById(R.id.game_center_play);
        muteButton = findViewById(R.id.game_center_mute);
        playButton.setBackGroundType(1);
        updateInfo();

        playerContainer.setOnClickListener(this);
        muteButton.setOnClickListener(this);

        ViewGroup playerView = findViewById(R.id.player_view);
        // Sizes the player area to 16:9 of the screen width. For example, a width of 1080 gives
        // 1080*9/16 = 607 px after integer division.
        playerView.getLayoutParams().height = (ScreenUtils.getScreenWidth(activity) * 9) / 16;

        // The player is built, configured from a builder seeded with player.i(), and attached to
        // playerView here, all before playVideo hands it data.
        player = new a_2(activity);
        final m.a builder = new m.a().a(player.i());
        builder.a(new n.a().a(player.i().b()).d(1).e(2).c(2).b(0).b(false).a(0).a());
        player.a(playerView);
        player.a(builder.a());
        // Both failure callbacks show the retry view. The no-argument callback reapplies soundOn
        // and hides the error view, so a successful retry clears it.
        player.a(new w() {
            @Override
            public void a(c errorInfo) {
                super.a(errorInfo);
                showErrorView();
            }

            @Override
            public void a(d failureInfo) {
                super.a(failureInfo);
                showErrorView();
            }

            @Override
            public void a() {
                super.a();
                //新视频加载后恢复开声音状态
                if (player != null && soundOn) {
                    player.c(true);
                }
                errorView.setVisibility(View.GONE);
            }
        });
    }

    private void initErrorView() {
        errorView = findViewById(R.id.video_error_view);
        errorView.setVisibility(View.GONE);
        errorView.setOnClickListener(this);
    }

    //播视频的时候从视频列表中获取qipuid
    private void playVideo() {
        // Plays only if some id exists, either the entity's video id or the first entry of the
        // game video list. Otherwise the error view appears, and tapping it repeats this same
        // check.
        if (gameEntity != null &&
                (!TextUtils.isEmpty(gameEntity.getVideoQipuId()) ||
                        (!CollectionUtils.isEmpty(gameEntity.getGameVideos())
                                && !TextUtils.isEmpty(String.valueOf(gameEntity.getGameVideos().get(0).getQipuId()))))) {
            // Uses the first game video when playGameVideo is set or the entity has no video id,
            // but only if the list is non-empty; otherwise it falls back to the entity id. For
            // example, playGameVideo true with an empty list and entity id "A" still plays "A".
            playData = new PlayData.a()
                    .e((playGameVideo || TextUtils.isEmpty(gameEntity.getVideoQipuId())) && !CollectionUtils.isEmpty(gameEntity.getGameVideos())
                            ? String.valueOf(gameEntity.getGameVideos().get(0).getQipuId()) : gameEntity.getVideoQipuId())
                    .g(0)
                    .a(new h.a().a(96).b(1).a())
                    .a();
            player.a(playData);
        } else {
            showErrorView();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == errorView.getId()) {
            playVideo();
        } else if (v.getId() == playerContainer.getId()) {
            dismiss();
        } else if (v.getId() == muteButton.getId()) {
            soundOn = !soundOn;
            if (player != null) {
                player.c(soundOn);
            }
            if (muteButton != null) {
                // The icon follows soundOn: cloud_game_player_btn_mute while sound is on,
                // cloud_game_player_btn_voice while it is off.
                muteButton.setBackgroundResource(soundOn ? R.drawable.cloud_game_player_btn_mute :
                        R.drawable.cloud_game_player_btn_voice);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onActivityResume() {
        Log.d("VideoPlayerDialog", "onActivityResume:");
        if (player == null) {
            return;
        }
        player.b(false);
        // The no-argument b() is called only while the dialog is showing, so a dismissed dialog's
        // player gets only b(false).
        if (isShowing()) {
            player.b();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onActivityPause() {
        Log.d("VideoPlayerDialog", "onActivityPause:");
        if (player == null) {
            return;
        }
        player.d();
        // As on resume, the second call goes to the player only while the dialog is visible.
        if (isShowing()) {
            player.c();
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onActivityStop() {
        Log.d("VideoPlayerDialog", "onActivityStop:");

        if (player == null) {
            return;
        }
        player.e();
        if (isShowing()) {
            player.c();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onActivityDestroy() {
        Log.d("VideoPlayerDialog", "onActivityDestroy:");

        if (player == null) {
            return;
        }
        // The player receives f() and then a(true). The field is not cleared afterwards.
        player.f();
        player.a(true);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (player != null) {
            player.c();
        }
    }

    private void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStop() {
        // Ends the page pingback opened by onPageStart in showGameWithVideo.
        super.onStop();
        PingbackManager.getInstance().onPageEnd();
    }

}
