/*
 * A TextView that works as the play or book button for one cloud game. Binding a game copies its
 * status into state. refreshButtonText maps that state to a label, a green or grey background and
 * the pingback "ps" value. A click dispatches on the same state: it starts the game, or logs in if
 * needed and then books through the network, marking the game booked and showing a feedback
 * dialog. While attached, the view listens on the event bus for queue events that update the state
 * or text and can start a queued game. The click throttle and the queue-start guard are static, so
 * every instance shares them.
 */
package com.cloud.game.cloudgame.widget.commonui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cloud.game.app.dialog.DialogBuilder;
import com.cloud.game.app.passport.PassportUtils;
import com.cloud.game.app.version.ToastUtils;
import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.bean.CGameInfoBean;
import com.cloud.game.cloudgame.bean.GameBookBean;
import com.cloud.game.cloudgame.bean.PlayedGame;
import com.cloud.game.cloudgame.config.ApiConfig;
import com.cloud.game.cloudgame.event.GameQueueListEvent;
import com.cloud.game.cloudgame.event.GameQueueStatusEvent;
import com.cloud.game.cloudgame.click.ClickEventHandler;
import com.cloud.game.cloudgame.nbbean.sub.NBItemInfo;
import com.cloud.game.cloudgame.network.HttpUtils;
import com.cloud.game.cloudgame.network.NetworkCallback;
import com.cloud.game.cloudgame.pingback.PingbackReporter;
import com.cloud.game.cloudgame.utils.CollectionUtils;
import com.cloud.game.cloudgame.utils.PingbackUtils;
import com.cloud.game.cloudgame.utils.ThreadUtils;
import com.cloud.game.cloudgame.widget.ContentDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecore.eventbus.MessageEventBusManager;
import org.velreren.video.module.icommunication.Callback;

/**
 * 包含了状态转换逻辑的 play button
 * <p>
 * 注意 : 在onDetach的时候需要和EventBus解绑
 */
public class PlayTextView extends TextView implements View.OnClickListener {
    protected Context context;
    /**
     * State codes shared by the label and the click action: 0 and 1 playable, 2 maintenance, 3
     * removed, 4 testing, 5 bookable. Starting at 1 makes the label read as playable until a game
     * with a status is bound.
     */
    private int state = 1;
    private CGameInfoBean gameInfo;
    private NBItemInfo itemInfo;
    private DialogBuilder bookDialog;
    private int backgroundType = 0;
    /**
     * Because this is static, the 2000 ms throttle in onPlayClicked covers every instance: a click
     * on one button blocks clicks on all the others too.
     */
    public static long lastClickTime = 0;
    private Map<String, String> pingbackMap = new HashMap();
    private BookSuccessListener bookSuccessListener;
    /**
     * Static guard shared by all instances, so a queued game is started at most once per second
     * even when several buttons for it get the same event.
     */
    private static boolean queueNotified = false;

    public PlayTextView(Context context) {
        this(context, null);
    }

    public PlayTextView(Context context, @Nullable AttributeSet useless) {
        this(context, useless, 0);
    }

    public PlayTextView(Context context, @Nullable AttributeSet useless, int defStyleRes) {
        super(context, useless, defStyleRes);
        this.context = context;
        setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, matched by the unregister in onDetachedFromWindow, so
        // queue events reach only buttons in a window.
        MessageEventBusManager.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MessageEventBusManager.getInstance().unregister(this);
    }


    public void setItemData(NBItemInfo data) {
        if (data != null) {
            bindItem(data, data.getPingbackMap());
        }
    }

    /**
     * @param itemInfo 子项数据
     * @param pingback 打点辅助数据
     */
    public void bindItem(NBItemInfo itemInfo, Map<String, String> pingback) {
        this.itemInfo = itemInfo;
        bindGame(itemInfo != null ? itemInfo.getGame() : null, pingback);
    }

    public void bindGame(CGameInfoBean game, Map<String, String> pingback) {
        gameInfo = game;
        if (itemInfo == null) {
            // bindItem may have just set itemInfo to null, so a new holder is created to carry the
            // game.
            itemInfo = new NBItemInfo();
        }
        itemInfo.setGame(game);
        // A null game leaves state at its previous value instead of resetting it.
        if (gameInfo != null) {
            state = gameInfo.getStatus();
        }
        // Set before refreshButtonText, which then overwrites the ps entry to match the state.
        setPingbackMap(pingback);
        refreshButtonText();
    }


    /**
     * 设置打点辅助信息
     */
    public void setPingbackMap(Map<String, String> pingback) {
        pingbackMap = PingbackUtils.copyMap(pingback);
        // Default ps value. refreshButtonText replaces it for states 0, 1, 2, 3 and 5, while state
        // 4 and unknown states keep it.
        PingbackUtils.putParam(pingbackMap, "ps", "play");
    }


    public int getState() {
        return state;
    }

    /**
     * @return 背景类型, 1 时使用 play button 样式的背景
     */
    public int getBackGroundType() {
        return backgroundType;
    }

    public void setBackGroundType(int back) {
        backgroundType = back;
    }


    protected void refreshButtonText() {
        String text;
        // Only states 0, 1 and a not-yet-booked 5 get the green background; every other case is
        // grey.
        switch (state) {
            case 0:
            case 1:
                text = "秒玩";
                updateBackground(true);
                PingbackUtils.putParam(pingbackMap, "ps", "play");
                break;
            case 3:
                updateBackground(false);
                text = "已下架";
                PingbackUtils.putParam(pingbackMap, "ps", "remove");
                break;
            case 2:
                updateBackground(false);
                text = "维护中";
                PingbackUtils.putParam(pingbackMap, "ps", "maintain");
                break;
            case 4:
                updateBackground(false);
                text = "测试中";
                break;
            case 5:
                // Flag 1 means the game is already booked, so the button greys out and shows the
                // booked label.
                if (gameInfo != null && gameInfo.getFlag() == 1) {
                    updateBackground(false);
                    text = "已预约";
                    PingbackUtils.putParam(pingbackMap, "ps", "ordered");
                } else {
                    updateBackground(true);
                    text = "预约";
                    PingbackUtils.putParam(pingbackMap, "ps", "order");
                }
                break;
            default:
                updateBackground(false);
                // Reached only for status codes outside 0 to 5; the label depends on whether a
                // game is bound.
                text = gameInfo == null ? "想玩" : "玩一下";
        }
        setText(text);
    }

    // 根据是否可点击在主线程更新按钮背景
    private void updateBackground(boolean green) {
        // Posted to the UI thread so callers on any thread can change the background.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setBackgroundResource(green ? R.drawable.cloud_game_green_background :
                        R.drawable.cloud_game_grey_background);
                // With background type 1, this second call replaces the standard green or grey
                // drawable with the play-button style.
                if (backgroundType == 1) {
                    setBackgroundResource(green ? R.drawable.game_play_button :
                            R.drawable.cloud_game_center_grey_playbutton);
                }
            }
        });
    }


    /**
     * 按钮的统一回调处理
     */
    @Override
    public void onClick(View view) {
        onPlayClicked();
    }


    public void onPlayClicked() {
        // Example: after an accepted click at t=10000 ms, a click at 11500 is dropped, while one
        // at 12000 goes through because 2000 is not below 2000.
        if (System.currentTimeMillis() - lastClickTime < 2000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // The click pingback is sent for every accepted click, whatever the state.
        PingbackReporter.sendClick(pingbackMap);

        switch (state) {
            case 0:
            case 1:
                ClickEventHandler.startGame(context, gameInfo, pingbackMap);
                break;
            case 5://预约
                // A logged-out user gets a status 0 pingback now. Only if login succeeds does a
                // status 1 pingback follow, then the booking attempt.
                if (!PassportUtils.isLoggedIn()) {
                    HashMap<String, String> params = PingbackUtils.copyToHashMap(pingbackMap);
                    PingbackUtils.putParam(params, "status", "0");
                    PingbackReporter.sendStatus(params);
                    Callback loginResponseCallback = new Callback() {
                        @Override
                        public void onSuccess(Object result) {
                            HashMap<String, String> params = PingbackUtils.copyToHashMap(pingbackMap);
                            PingbackUtils.putParam(params, "status", "1");
                            PingbackReporter.sendStatus(params);
                            bookIfNeeded();
                        }
                    };
                    PassportUtils.loginWithCallback(context, loginResponseCallback);
                } else {
                    bookIfNeeded();
                }
                break;
        }
        // Runs after the switch for every accepted click, using the flag as it is now, before any
        // booking request finishes. So it only reports a booking that already existed.
        showStateToastForFlag(state, gameInfo != null ? gameInfo.getFlag() : 0);
    }


    private void bookIfNeeded() {
        // Flag 0 means not booked, so an already booked game sends no second request.
        if (gameInfo != null && gameInfo.getFlag() == 0) {
            bookGame();
        }
    }

    public static void showStateToast(int status) {
        showStateToastForFlag(status, 0);
    }

    /**
     * 游戏状态提示
     *
     * @param status 游戏状态
     * @param flag   预约标志，只用于预约状态(status == 5)时校验
     */
    public static void showStateToastForFlag(int status, int flag) {
        String toastStr = "";
        switch (status) {
            case 0:
            case 1:
                break;
            case 3:
                toastStr = "该游戏已下架，试试其他游戏吧~";
                break;
            case 2:
                toastStr = "游戏正在维护中，稍后再来玩吧~";
                break;
            case 4:
                toastStr = "游戏正在测试中，稍后再来玩吧~";
                break;
            case 5:
                if (flag == 1) {
                    toastStr = "您已预约该游戏，游戏上线后将第一时间通知您~";
                }
                break;
            default:
        }
        if (!TextUtils.isEmpty(toastStr)) {
            ToastUtils.showToast(toastStr);
        }
    }


    public void bookGame() {
        if (gameInfo == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Asks the server to book the game by its relation id; the callback acts only when the
        // response data reports status 1.
        params.put("status", "1");
        params.put("relationGameId", gameInfo.getRelationGameId());
        HttpUtils.request(ApiConfig.getBaseUrl() + "booking/add", params,
                new NetworkCallback<GameBookBean>() {
                    @Override
                    public void onSuccess(GameBookBean bean) {
                        if (bean == null) {
                            return;
                        }
                        if (bean.getData() != null && bean.getData().getStatus() == 1) {
                            // Copying status 1 into the flag makes refreshButtonText switch a
                            // state-5 button to the booked label, and stops bookIfNeeded from
                            // booking again.
                            gameInfo.setFlag(bean.getData().getStatus());
                            if (bookSuccessListener != null) {
                                bookSuccessListener.onBookSuccess();
                            }
                            refreshButtonText();
                            showBookSuccessDialog();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {

                    }
                });
    }

    private void showBookSuccessDialog() {
        // Keeps a second dialog from stacking on one still on screen.
        if (bookDialog != null && bookDialog.isShowing()) {
            return;
        }
        // One params map is shared by the show pingback and both button listeners, which overwrite
        // its ps entry with submit or close on each click.
        Map<String, String> params = PingbackUtils.copyMap(pingbackMap);
        PingbackUtils.putParam(params, "bk", "order_popup");
        PingbackReporter.sendBlockShow(params);
        ContentDialog dialog = new ContentDialog(context);
        dialog.setDialogContent(String.format(context.getString(R.string.book_success_dialog_tip),
                gameInfo != null ? gameInfo.getName() : ""));
        dialog.setBookEditVisible(View.VISIBLE);
        bookDialog = DialogBuilder.create(context)
                .useCustomView()
                .setContentView(dialog)
                .setTitle(null)
                .setNegativeText((CharSequence) null)
                .setPositiveText("提交")
                .setPositiveBackground(R.drawable.corner_down_white)
                .showWithPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PingbackUtils.putParam(params, "ps", "submit");
                        // The suggestion text is reported even when blank, but the thank-you toast
                        // appears only when the trimmed text is non-empty.
                        PingbackUtils.putParam(params, "text_box", dialog.getSuggestGames());
                        PingbackReporter.sendClick(params);
                        if (!TextUtils.isEmpty(dialog.getSuggestGames().trim())) {
                            ToastUtils.showToast("感谢您的积极反馈，我们将努力满足您的要求~");

                        }

                    }
                });
        // Clearing this window flag lets the input method work with the dialog's edit field.
        bookDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        View iv = dialog.findViewById(R.id.iv_app_download_close);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackUtils.putParam(params, "ps", "close");
                PingbackReporter.sendClick(params);
                if (bookDialog != null && bookDialog.isShowing()) {
                    bookDialog.dismiss();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleGameQueueEvent(GameQueueListEvent event) {
        // Ignores the event until a game is bound, and also when the played list is null or empty.
        if (gameInfo == null || event == null || CollectionUtils.isEmpty(event.getPlayedGames())) {
            return;
        }
        for (PlayedGame playedGame : event.getPlayedGames()) {
            if (playedGame.getGame() == null) {
                continue;
            }
            // Only the first entry whose cloud game id matches is applied: it sets flag 1 and
            // takes the status from the event's game.
            if (playedGame.getGame().getCloudGameId().equals(gameInfo.getCloudGameId())) {
                // 当前游戏的反馈, 更新状态并刷新按钮
                gameInfo.setFlag(1);
                gameInfo.setStatus(playedGame.getGame().getStatus());
                state = gameInfo.getStatus();
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshButtonText();
                    }
                });
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleGameQueueEvent(GameQueueStatusEvent event) {
        // Acts only when the event's cloud game id equals the bound item's id and a queue status
        // is present. A status other than 0, 1 or 2 is stored on the item but changes neither the
        // text nor the queue.
        if (itemInfo != null
                && itemInfo.getGame() != null
                && itemInfo.getGame().getCloudGameId() != null
                && event.getCloudGameId() != null
                && event.getQueueStatus() != null
                && itemInfo.getGame().getCloudGameId().equals(event.getCloudGameId())) {
            // 当前游戏的排队事件

            itemInfo.setQueueStatus(event.getQueueStatus());

            // Status 0 marks the item queued. Status 1 marks it queued and hands it to
            // GameQueueManager to start queueing. Status 2 clears the queued mark and finishes the
            // queue.
            switch (event.getQueueStatus()) {
                case "0"://排队中
                    itemInfo.setEnqueue(true);
                    setText("排队中");
                    break;

                case "1":
                    setText("秒玩");
                    // Puts ps=play into the item's own pingback map before the manager starts the
                    // queue with the item.
                    HashMap<String, String> params = itemInfo.getPingbackMap();
                    PingbackUtils.putParam(params, "ps", "play");
                    itemInfo.addPingbackMap(params);
                    itemInfo.setEnqueue(true);
                    GameQueueManager.getInstance().startQueue(context, itemInfo, event, pingbackMap);

                    break;
                case "2"://可以秒玩
                    itemInfo.setEnqueue(false);
                    setText("秒玩");
                    GameQueueManager.getInstance().finishQueue();
                    break;

            }

            // 1秒内只启动一次, 避免多个按钮重复处理
            if (event.shouldStartGame() && !queueNotified) {
                queueNotified = true;
                ClickEventHandler.startQueuedGame(context, itemInfo, pingbackMap);
                ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queueNotified = false;
                    }
                }, 1000L);
            }

        }
    }

    /**
     * Called only after a booking request succeeds with status 1, before the button text refreshes
     * and the success dialog opens.
     */
    public interface BookSuccessListener {
        void onBookSuccess();
    }

    public void setBookSuccessListener(BookSuccessListener bookSuccessListener) {
        this.bookSuccessListener = bookSuccessListener;
    }
}
