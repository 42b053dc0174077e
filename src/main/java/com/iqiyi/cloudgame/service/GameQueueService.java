/*
 * Runs one game queue at a time. onStartCommand takes a GamePlayEntity from the intent, and a
 * single-thread scheduler then polls the queue-info request every retry interval. Poll results go
 * to a main-looper Handler, which updates the shared state, notifications, overlay and event bus.
 * The entity, QueueState, executor, countdown and flags are static, so the static queries and
 * stopCurrentQueue work from outside without an instance. A success reply stops polling and starts
 * a 90-second countdown whose end drops the queue. Three counted errors, a kick-off or onDestroy
 * also end it, and onDestroy sends an exit-queue request unless the state reached success.
 */
package com.iqiyi.cloudgame.service;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.iqiyi.cloudgame.api.EffectReporter;
import com.iqiyi.cloudgame.api.GameInfoUpdater;
import com.iqiyi.cloudgame.entity.GamePlayEntity;
import com.iqiyi.cloudgame.entity.GameQueueEvent;
import com.iqiyi.cloudgame.entity.QueueType;
import com.iqiyi.cloudgame.view.overlay.QueueOverlayManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.eventbus.MessageEventBusManager;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.net.Response;

/**
 * 游戏排队服务，排队状态为静态共享。任意时刻只能排一个游戏
 */
public class GameQueueService extends Service implements Handler.Callback {
    /**
     * 轮询排队信息的调度器
     */
    private static ScheduledExecutorService mExecutor;
    /**
     * 排队状态
     */
    private static QueueState mQueueState;
    // 游戏实体
    private static GamePlayEntity mGamePlayEntity;
    /**
     * 标识当前是否正在排队
     */
    private static volatile boolean isQueueActive;
    /**
     * 是否有UI绑定
     */
    private static volatile boolean hasAIDlBinded;
    /**
     * Built on the main looper, so poll results produced on the executor thread are handled in
     * handleMessage on the main thread.
     */
    private Handler mHandler;
    // 需要多线程访问
    private volatile int mErrCount;

    /**
     * Seconds left in the post-success countdown. It is reset to 90 when a new queue starts and is
     * shown in notifications and the overlay.
     */
    private static int mRemainingTime;
    /**
     * Built in onCreate as 90 seconds with a tick each second. Only handleSuccess starts it; a new
     * queue, a stop or onDestroy cancels it.
     */
    private static CountDownTimer countDownTimer;

    public static boolean isQueueing() {
        return isQueueActive;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null id matches a state whose game id is
     * also null.
     */
    public static boolean isInQueue(String gameId) {
        // 在排队中
        return mQueueState != null && TextUtils.equals(mQueueState.getGameId(), gameId) && mQueueState.getState() ==
            0;
    }

    public static boolean isQueueSuccess(String gameId) {
        // 已起播
        return mQueueState != null && TextUtils.equals(mQueueState.getGameId(), gameId) && mQueueState.getState() ==
            1;
    }

    public static GamePlayEntity getGamePlayEntity() {
        return mGamePlayEntity;
    }

    /**
     * Called from the UI side. When false, refreshQueueStatus reports each tick as a notification
     * and handleKickedOff shows a notification instead of posting an event; when true,
     * handleSuccess also sends its notification.
     */
    public static void setUiBound(boolean hasBuild) {
        GameQueueService.hasAIDlBinded = hasBuild;
    }

    @Override
    public void onCreate() {
              SplitInstallHelper.loadResources(this);
        super.onCreate();
        mHandler = new Handler(getMainLooper(), this);
        // An executor exists from creation, so onStartCommand and onDestroy can test it without a
        // null check. onStartCommand replaces it for each queue.
        mExecutor = Executors.newScheduledThreadPool(1);
        isQueueActive = false;

        mRemainingTime = 90;
        countDownTimer = new CountDownTimer(90 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounding keeps the shown seconds steady when ticks arrive slightly late. For
                // example, 89,600 ms left gives 89.6, which is shown as 90 and not 89.
                mRemainingTime = (int) Math.round(millisUntilFinished / 1000.0);
                refreshQueueStatus();
                DebugLog.i("GameQueueService", "CountDownTimer onTick " + mRemainingTime);
            }

            @Override
            public void onFinish() {
                mRemainingTime = 0;
                refreshQueueStatus();
                // When the countdown runs out, polling stops and the shared queue fields are
                // cleared without sending the cancel status.
                stopCurrentQueue(false);
                DebugLog.i("GameQueueService", "CountDownTimer onFinish");
            }
        };
    }

    /**
     * Sends out the remaining seconds. A notification goes out only when no UI is bound, while the
     * overlay window is refreshed every time.
     */
    private void refreshQueueStatus() {
        if (!hasAIDlBinded) {
            // UI未接入，发通知
            GameQueueStarter.notifyQueueStatus(QyContext.getAppContext(), mGamePlayEntity,
                    1, mRemainingTime);
        }
        // UI可能在前端，刷新悬浮窗口
        QueueOverlayManager.getInstance().updateQueueWindow(true, mGamePlayEntity, mRemainingTime);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no intent there is nothing to queue, and the current state is left untouched.
        if (intent == null) {
            return Service.START_NOT_STICKY;
        }

        GamePlayEntity extra = intent.getParcelableExtra("game_play_entity");
        if (extra == null) {
            // Without an entity the service stops itself at once and clears the active flag.
            isQueueActive = false;
            stopSelf();
            return Service.START_NOT_STICKY;
        }

        // The flag is set before the duplicate check, so a repeated start for the same game still
        // leaves it on.
        isQueueActive = true;
        String gameId = extra.getGameId();
        // A start for the game already in queue or already succeeded is ignored, so neither
        // polling nor the countdown restarts.
        if (isInQueue(gameId) || isQueueSuccess(gameId)) { // 正在排队中或者是已下发起播信息
            return Service.START_NOT_STICKY;
        }

        // A poll still running for another game is stopped, and that queue is left unless it had
        // already started. A shut-down executor rejects new tasks, so a fresh one is made.
        if (!mExecutor.isShutdown()) {
            mExecutor.shutdown();
        }
        if (mGamePlayEntity != null && mQueueState != null && mQueueState.getState() != 1) {
            EffectReporter.buildExitQueueRequest(mGamePlayEntity.getGameId(), mGamePlayEntity.getManufacturer(),
                mGamePlayEntity.getWaitTicket(), mGamePlayEntity.getChannelId()).sendRequest(null);
        }
        mExecutor = Executors.newScheduledThreadPool(1);
        // Cancelling the countdown and resetting it to 90 seconds stops a previous game's success
        // timer from ending the new queue.
        countDownTimer.cancel();
        mRemainingTime = 90;
        mGamePlayEntity = extra;
        // The new state starts at 0, the in-queue value that isInQueue checks.
        mQueueState = new QueueState(mGamePlayEntity.getGameId(), 0, null);
        mErrCount = 0;
        // The first poll runs after one retry interval and then repeats at that rate. The interval
        // is read once here, so later retry_ms values from the server do not change this schedule.
        // Each run skips its request once the active flag has been cleared.
        mExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (!GameQueueService.isQueueActive) {
                    return;
                }
                requestQueueInfo();
            }
        }, mGamePlayEntity.getRetryMs(), mGamePlayEntity.getRetryMs(), TimeUnit.MILLISECONDS);
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        DebugLog.d("GameQueueService", "onDestroy");
        // Order matters here. Polling stops first, then status 2 is notified and the exit request
        // is sent while the entity is still set, and only then are the shared fields cleared.
        if (!mExecutor.isShutdown()) {
            mExecutor.shutdown();
        }
        if (mGamePlayEntity != null && mQueueState != null) {
            GameQueueStarter.notifyQueueStatus(QyContext.getAppContext(), mGamePlayEntity, 2,
                    mRemainingTime);
        }

        if (mGamePlayEntity != null && mQueueState != null && mQueueState.getState() != 1) {// 排队成功时不调用退出排队
            EffectReporter.buildExitQueueRequest(mGamePlayEntity.getGameId(), mGamePlayEntity.getManufacturer(),
                mGamePlayEntity.getWaitTicket(), mGamePlayEntity.getChannelId()).sendRequest(null);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // 移除悬浮窗口
        QueueOverlayManager.getInstance().updateQueueWindow(false, null, -1);
        // Drops poll results still waiting in the handler queue, so none are handled after the
        // state is cleared.
        mHandler.removeCallbacksAndMessages(null);
        isQueueActive = false;
        mGamePlayEntity = null;
        mQueueState = null;
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the UI reports its presence through setUiBound.
        return null;
    }

    /**
     * 停止当前排队，并发送取消状态
     */
    public static void stopQueue() {
        stopCurrentQueue(true);
    }

    /**
     * 停止当前排队，不再继续拉取排队信息；isSendGameCancel为true时发送取消状态
     */
    public static void stopCurrentQueue(boolean isSendGameCancel) {
        DebugLog.i("GameQueueService", "stopCurrentQueue");
        // Static so callers outside the service can end the queue. A task already running
        // finishes, but no new poll starts. The executor is null until the service first runs.
        if (mExecutor != null && !mExecutor.isShutdown()) {
            mExecutor.shutdown();
        }
        // The cancel status is skipped when the state is already 2, the failure value that
        // handleError sets after sending its own notification.
        if (isSendGameCancel && mGamePlayEntity != null && mQueueState != null && mQueueState
            .getState() != 2) {
            GameQueueStarter.notifyQueueStatus(QyContext.getAppContext(), mGamePlayEntity, 2,
                    mRemainingTime);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Once these are cleared, a later onDestroy skips its notification and exit request,
        // because both need a non-null entity and state.
        isQueueActive = false;
        mGamePlayEntity = null;
        mQueueState = null;
    }

    /**
     * Runs on the executor thread. It copies the entity into a local so that a concurrent stop
     * nulling the field cannot break the request. It then makes a blocking call and turns the
     * reply into handler messages.
     */
    private void requestQueueInfo() {
        GamePlayEntity entity = mGamePlayEntity;
        if (entity == null) {
            return;
        }
        Response response = EffectReporter.buildQueueInfoRequest(entity.getGameId(),
                entity.getRecordId(), entity.getChannelId(),
                entity.getWaitTicket(), entity.getToken(),
                entity.getPhoneId(), entity.getPhoneNum(),
                entity.getManufacturer(), entity.isVipUser(), entity.getVipExpireTime(),
                null).execute();
        // 状态检查，避免因为上面的阻塞方法导致状态变更
        if (!isQueueActive) {
            return;
        }

        // A failed or empty response counts one error and asks the handler to check the limit.
        // Only update and success replies reset the count.
        if (response == null || !response.isSuccess() || response.result == null) {
            mErrCount++;
            mHandler.sendEmptyMessage(333);
            return;
        }
        String code = ((JSONObject) response.result).optString("code");
        JSONObject data = ((JSONObject) response.result).optJSONObject("data");
        if (data == null) {// 没有数据返回时不处理
            return;
        }
        DebugLog.d("GameQueueService", "requestQueueInfo onResponse :" + data.toString());
        // Code A00000 is sent as message 222 (success), B00010 as 111 (queue update) and B00023 as
        // 444 (kick-off check). Any other code counts as an error.
        if (!"A00000".equals(code)) {
            if ("B00010".equals(code)) {
                mErrCount = 0;
                Message msg = Message.obtain();
                msg.what = 111;
                msg.obj = data;
                mHandler.sendMessage(msg);
            } else if ("B00023".equals(code)) {
                Message msg = Message.obtain();
                msg.what = 444;
                msg.obj = data;
                mHandler.sendMessage(msg);
            } else {
                mErrCount++;
                mHandler.sendEmptyMessage(333);
            }
        } else {
            mErrCount = 0;
            Message msg = Message.obtain();
            msg.what = 222;
            msg.obj = data;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // Once the active flag is cleared, messages queued before a stop are dropped.
        if (!isQueueActive) return true;
        switch (msg.what) {
            case 111://数据更新
                JSONObject upR = (JSONObject) msg.obj;
                handleUpdateQueue(upR);
                break;
            case 222://排队成功
                JSONObject data = (JSONObject) msg.obj;
                handleSuccess(data);
                break;
            case 333://错误信息（3次错误）
                handleError();
                break;
            case 444://被踢下线
                JSONObject data2 = (JSONObject) msg.obj;
                handleKickedOff(data2);
                break;
        }
        return true;
    }

    /**
     * Sends a status-0 notification with zero seconds for the current entity, which is null when
     * no queue is set.
     */
    public static void showQueueNotification() {
        GameQueueStarter.notifyQueueStatus(QyContext.getAppContext(), mGamePlayEntity, 0, 0L);
    }

    /**
     * Copies the waiting position, retry interval and ticket into the shared entity. The new
     * ticket goes out with the next poll and with any exit-queue request.
     */
    private void handleUpdateQueue(final JSONObject data) {
        DebugLog.d("GameQueueService", "handleUpdateQueue:" + data.toString());
        JSONObject wait = data.optJSONObject("waiting");
        int pos = wait.optInt("waiting_queue_size");
        wait.optInt("over_waiting_queue_size");
        int retry = wait.optInt("retry_ms");
        String ticket = wait.optString("ticket");
        mGamePlayEntity.setWaitNum(pos);
        mGamePlayEntity.setRetryMs(retry);
        mGamePlayEntity.setWaitTicket(ticket);
        mQueueState.setGameId(mGamePlayEntity.getGameId());
        mQueueState.setState(0);

        // 通知变更
        GameQueueStarter.notifyQueueStatus(QyContext.getAppContext(), mGamePlayEntity, 0,
                mRemainingTime);
        MessageEventBusManager.getInstance().post(
            new GameQueueEvent(QueueType.UPDATE, mGamePlayEntity));
    }

    private void handleSuccess(final JSONObject data) {
        DebugLog.d("GameQueueService", "handleSuccess:");
        // Polling stops here, but the active flag stays set, so isQueueing remains true while the
        // 90-second countdown runs.
        mExecutor.shutdown();// 排队成功，关闭轮询
        GameInfoUpdater.updateFromQueueData(mGamePlayEntity, data);
        mQueueState.setGameId(mGamePlayEntity.getGameId());
        // State 1 makes isQueueSuccess true and makes onStartCommand and onDestroy skip the
        // exit-queue request.
        mQueueState.setState(1);
        mQueueState.setPhoneId(mGamePlayEntity.getPhoneId());
        countDownTimer.start();

        if (hasAIDlBinded) {
            GameQueueStarter.notifyQueueStatus(QyContext.getAppContext(), mGamePlayEntity, 2, mRemainingTime);
        }

        MessageEventBusManager.getInstance().post(new GameQueueEvent(QueueType.SUCCESS, mGamePlayEntity));
    }

    private void handleKickedOff(final JSONObject data) {
        if (data == null) {
            return;
        }
        // A B00023 reply without kicked_off_waiting set to true is counted as an ordinary error.
        if (!data.optBoolean("kicked_off_waiting", false)) {
            mErrCount++;
            mHandler.sendEmptyMessage(333);
            return;
        }
        if (hasAIDlBinded) {
            // 通知界面被踢下线
            MessageEventBusManager.getInstance().post(
                    new GameQueueEvent(QueueType.KICK_OFF, GameQueueService.mGamePlayEntity));
        } else {
            // 发送通知
            GamePlayEntity gamePlayEntity = GameQueueService.mGamePlayEntity;
            String gameName = "游戏";
            if (gamePlayEntity != null) {
                gameName = gamePlayEntity.getGameName();
            }
            String content = "您的账号开启了新游戏，" + "并在本机退出了" + gameName + "的运行";

            // 当前已经退出UI了,需要app弹通知
            GameQueueStarter.showKickOffNotification(this, GameQueueService.mGamePlayEntity, content);
        }
        // stopQueue stops polling, sends the cancel status and clears the shared fields, but does
        // not stop the service.
        stopQueue();
    }

    private void handleError() {
        DebugLog.d("GameQueueService", "handleError, errorCount:" + mErrCount);
        // Errors are counted until an update or success reply resets them. For example, fail,
        // fail, update, fail leaves the count at 1, so only three failures with no such reply in
        // between give up.
        if (mErrCount < 3) {
            return;
        }
        mErrCount = 0;
        // The active flag is cleared before stopSelf, so polls still in flight return early, and
        // onDestroy then sends the exit request because state 2 is not success.
        isQueueActive = false;
        mExecutor.shutdown();//出错，关闭轮询
        mQueueState.setState(2);//失败了

        ToastUtils.defaultToast(this, "排队超时，请重新进入游戏");
        GameQueueStarter.notifyQueueStatus(QyContext.getAppContext(), mGamePlayEntity,
                2, mRemainingTime);
        MessageEventBusManager.getInstance().post(
            new GameQueueEvent(QueueType.DEQUEUE, mGamePlayEntity));
        stopSelf();
    }
}
