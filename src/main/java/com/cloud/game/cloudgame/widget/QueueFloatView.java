/*
 * Floating queue indicator that listens for queue broadcasts while attached to a window and
 * mirrors the latest one. It shows the game icon and the wait position, then shows, hides or
 * toasts according to the status code, and republishes the status through the event bus. The
 * receiver and its filter are built once in the constructor, registered on attach and unregistered
 * on detach, so each attach needs a matching detach. The last game id, status and remaining time
 * are kept for the getters.
 */
package com.cloud.game.cloudgame.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cloud.game.app.version.ToastUtils;
import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.event.GameQueueStatusEvent;
import com.cloud.game.cloudgame.utils.DensityUtil;
import com.cloud.game.cloudgame.utils.GLog;
import com.cloud.game.cloudgame.utils.ViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import org.velreren.basecore.eventbus.MessageEventBusManager;

public class QueueFloatView extends BaseFloatView {

    private final String tag = "QueueFloatView";
    private SimpleDraweeView gameCover;
    private TextView gameDesc;
    private View rootView;
    private StatusReceiver receiver;
    private IntentFilter receiverFilter;
    private String gameId;
    private String remainTime;
    private String status;
    // 页面状态 显示或隐藏 默认显示
    private boolean pageState = false;

    public QueueFloatView(Context context) {
        this(context, null);
    }

    /**
     * This constructor inflates the layout and creates the receiver. The one-argument
     * constructor delegates to it.
     */
    public QueueFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.cloud_game_queue_float_view, this);
        gameCover = (SimpleDraweeView) findViewById(R.id.game_cover);
        gameDesc = (TextView) findViewById(R.id.game_desc);
        rootView = findViewById(R.id.float_queue_root_view);
        receiver = new StatusReceiver();
        receiverFilter = new IntentFilter();
        // The receiver is registered as not exported when the view attaches, so broadcasts from
        // other apps with this action are not delivered to it.
        receiverFilter.addAction("com.iqiyi.cloudgame.queue");

    }

    private FrameLayout.LayoutParams getParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        // The view sits at the bottom right, 96dp above the bottom edge, and the other margins stay 0.
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, DensityUtil.dp2px(96.0F));
        return params;
    }

    @Override
    void onStateChanged(int newPosition) {
        super.onStateChanged(newPosition);
    }

    private class StatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every extra is read as a String, and a missing extra arrives as null and is passed
            // on unchanged.
            String gameId = intent.getStringExtra("game_id");
            String status = intent.getStringExtra("game_status");
            String toastMsg = intent.getStringExtra("toast_msg");
            String gameIcon = intent.getStringExtra("game_icon");
            String waitNum = intent.getStringExtra("wait_num");
            String remainTime = intent.getStringExtra("remain_time");
            updateGame(gameId, gameIcon, waitNum, status, remainTime, toastMsg);
            GLog.debug("QueueFloatView", "gameId:" + gameId + "\n" + "gameIcon:" + gameIcon + "\n" +
                    "waitNum:" + waitNum + "\n" + "status:" + status + "\n" + "remainTime:" + remainTime);
        }
    }

    private void updateGame(String gameId, String gameIcon,
                            String waitNumStr, String status, String remainTime, String toastMsg) {
        // The fields are stored before any view change, so the getters reflect this broadcast even
        // when its status is unrecognised.
        this.gameId = gameId;
        this.status = status;
        this.remainTime = remainTime;
        gameCover.setImageURI(gameIcon);
        gameDesc.setText(formatPosition(waitNumStr));
        // A null status maps to the empty string so the switch does not throw. "0" shows the view
        // unless pageState is set, "1" and "2" hide it, "3" only shows the toast message, and any
        // other value leaves visibility unchanged.
        switch (status != null ? status : "") {
            case "0":
                ViewUtils.setVisibility(this, pageState ? View.GONE : View.VISIBLE);
                break;
            case "1":
            case "2":
                ViewUtils.setVisibility(this, View.GONE);
                break;
            case "3":
                ToastUtils.showToast(toastMsg);
                break;
            default:
                break;
        }
        // Posted for every broadcast, whatever the status, including a null one.
        MessageEventBusManager.getInstance().post(new GameQueueStatusEvent(status, gameId, remainTime));
    }

    public String getGameId() {
        return gameId;
    }

    public String getStatus() {
        return status;
    }

    private String formatPosition(String waitNumStr) {
        // Wraps the count as it arrives; for example, "5" becomes 第5位.
        return "第" + waitNumStr + "位";
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ContextCompat.registerReceiver(getContext(), receiver, receiverFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(receiver);
    }

    public String getRemainTime() {
        return remainTime;
    }

    public void setOnPageSate(boolean onPageSate) {
        // When true, status "0" keeps the view hidden instead of showing it.
        this.pageState = onPageSate;
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
    }
}
