/*
 * Runs the queueing step before a cloud game session starts: it builds a game play entity from the
 * registry JSON passed in the launching intent, checks authentication, and then either jumps
 * straight to GamePlayActivity or asks the server for a queue slot. Server replies and user
 * choices become GameQueueEvent objects posted on the message event bus, and handleGameQueueEvent
 * turns each event type into a dialog, a start or stop of GameQueueService, or the jump to play.
 * The activity shares state with GameQueueService through its static methods (queue status, the
 * queued entity, and the UI-bound flag) and writes static debug and access-key settings before any
 * queue request. Every exit path goes through exitActivity, and onDestroy undoes the bus
 * registration and the stats tags.
 */
package com.iqiyi.cloudgame.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.privilin.hmcp.HmcpManager;
import com.iqiyi.cloudgame.stats.CloudGameStats;
import com.iqiyi.cloudgame.api.EffectReporter;
import com.iqiyi.cloudgame.api.GameInfoUpdater;
import com.iqiyi.cloudgame.consts.HMGameConst;
import com.iqiyi.cloudgame.consts.QYGameConst;
import com.iqiyi.cloudgame.utils.CloudGameReporter;
import com.iqiyi.cloudgame.utils.CloudLog;
import com.iqiyi.cloudgame.utils.EntityParser;
import com.iqiyi.cloudgame.utils.ScreenUtils;
import com.iqiyi.cloudgame.utils.WaitTextUtil;
import com.iqiyi.cloudgame.entity.DialogButtonEntity;
import com.iqiyi.cloudgame.entity.DialogTipsEntity;
import com.iqiyi.cloudgame.entity.DialogTipsType;
import com.iqiyi.cloudgame.entity.GamePlayEntity;
import com.iqiyi.cloudgame.entity.GameQueueEvent;
import com.iqiyi.cloudgame.entity.MapBuilder;
import com.iqiyi.cloudgame.entity.QueueType;
import com.iqiyi.cloudgame.service.GameQueueService;
import com.iqiyi.cloudgame.service.GameQueueStarter;
import com.iqiyi.cloudgame.view.AuthDialogFactory;
import com.iqiyi.cloudgame.view.QueueDialog;
import com.iqiyi.cloudgame.view.QueueDialogFactory;
import com.iqiyi.cloudgame.view.overlay.QueueOverlayManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.eventbus.MessageEventBusManager;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.basecore.widget.dialog.AbstractAlertDialog;
import org.velreren.basecore.widget.dialog.AlertDialog1;
import org.velreren.basecore.widget.dialog.AlertDialog2;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.video.router.annotation.RouterMap;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.registry.RegistryBean;
import org.velreren.video.router.registry.RegistryJsonUtil;

/**
 * Router target for the game queue route; registry key "124_200" ties it to the reg_key JSON that
 * onCreate parses, and the activity finishes at once if that JSON yields no play entity.
 */
@RouterMap(value = "iqiyi://router/qiyicloudgame/gamequeue", registry = "124_200")
public class GameQueueActivity extends Activity {

    private static final String TAG = "GameQueueActivity";

    /**
     * Null until parseRegistryData fills it; enterQueue may replace it with the entity held by
     * GameQueueService, and most later methods read this field rather than the entity carried by
     * an event.
     */
    protected GamePlayEntity playEntity;
    /**
     * Wall-clock time at onCreate; it is stored as the "queueCreate" time point and subtracted
     * from installerJumpTime in reportTimeInfo.
     */
    private long createTime;
    /**
     * Set only when the user chooses to keep queueing in the background, so that onDestroy asks
     * GameQueueService to show its queue notification instead of leaving silently.
     */
    private boolean continueQueue;
    /**
     * Read from the "installerJump" field of the time info JSON; it stays 0 when that field is
     * absent or the JSON fails to parse, which turns off the timing report.
     */
    private long installerJumpTime;

    /**
     * The one queue or change dialog on screen; showEnqueueDialog, showKickOffDialog and the
     * SUCCESS event dismiss it before anything replaces it.
     */
    private QueueDialog queueDialog;
    /**
     * Kept so that a second kick-off event does not stack a second copy of the same dialog.
     */
    private AlertDialog1 kickOffDialog;

    /**
     * Separate stats tags for the first queue request and for the retry after code "B00020", so
     * that their timings are tracked apart; onDestroy releases both.
     */
    private String playWaitTag = "game.playwait";
    private String playWaitRetryTag = "game.playwait.retry";

    /**
     * Auth-failure dialog from checkAuthentication, held so that onDestroy and dismissAndExit can
     * dismiss it.
     */
    private AbstractAlertDialog authDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The portrait lock is requested on every API level except 26 (Android 8.0).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        CloudLog.log(TAG + ",onCreate:" + hashCode());

        createTime = System.currentTimeMillis();

        Intent intent = getIntent();
        // reg_key carries the registry JSON that holds the game info, time info and business
        // parameters.
        String reg_key = com.velreren.baselib.utils.app.AppIntentUtils.getStringExtra(intent, "reg_key");

        // A missing or unparseable registry leaves playEntity null; the activity then finishes and
        // reports status 3004 with the raw reg_key in the error text.
        if (parseRegistryData(reg_key)) {
            enterQueue();
        } else {
            exitActivity();
            EffectReporter.report(new MapBuilder().status(3004).error("queueActivity create error:" + reg_key));
        }
    }

    /**
     * Each lookup loads the resources of installed feature splits into the returned Resources, so
     * layouts and strings from a split module resolve in this activity.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        SplitInstallHelper.loadResources(this, resources);
        return resources;
    }

    /**
     * Asks whether to continue when the account is active on another device; cancel reports 3007
     * and finishes, and continue kicks the other device and then requests the queue again as a
     * first attempt.
     */
    private void showUserConflictDialog() {
        DebugLog.i(TAG, "showUserConflictDialog");

        AlertDialog2 tipsDialog = new AlertDialog2.Builder(this)
                .setPositiveBtnCss("base_view_alert_n2_confirm_green")
                .setMessage("您的账号在其他设备登陆，继续将踢出另一个设备，确定继续吗？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reportStatus(3007);
                        finish();
                    }
                }).setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The kick-off call is made and 3006 reported before the queue request, so
                        // the new request is sent after the other device's session has been asked
                        // to end.
                        EffectReporter.kickOffOtherDevice(playEntity.getRecordId(), playEntity.getManufacturer());
                        reportStatus(3006);
                        requestQueueInfo(false);
                    }
                }).create();

        // Back finishes the whole activity instead of only closing the dialog; returning true
        // consumes the key so the default dismissal does not run as well.
        tipsDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    DebugLog.i(TAG, "press back key...");
                    finish();
                    return true;
                }

                return false;
            }
        });

        tipsDialog.show();
    }

    /**
     * Chooses the entry path: failed authentication stops here, a debug phone or a ready play URL
     * goes straight to play, and otherwise the current GameQueueService state decides between
     * resuming, finishing, or changing the queue.
     */
    private void enterQueue() {
        // checkAuthentication has already shown its dialog or toast on failure, so this branch
        // only reports status 3005.
        if (!checkAuthentication()) {
            reportStatus(3005);
            return;
        }

        // The debug scene and access key must be applied before any request below, because they
        // set the static flags those requests read.
        applyDebugScene();

        reportTimeInfo();

        reportStatus(3001);

        // Registration must come before the posts below: the SUCCESS and CHANGE events in this
        // method are handled by this activity's own handleGameQueueEvent.
        MessageEventBusManager.getInstance().register(this);

        String gameId = playEntity.getGameId();
        playEntity.setPhoneNum(ScreenUtils.getPhoneNum());

        // A debug phone id bypasses the queue except for manufacturer code 4; a non-empty play URL
        // bypasses it for every manufacturer.
        if (!TextUtils.isEmpty(playEntity.getDebugPhoneId()) &&
                playEntity.getManufacturer() != 4) {
            jumpToGamePlay(playEntity);
            return;
        }
        if (!TextUtils.isEmpty(playEntity.getPlayUrl())) {
            jumpToGamePlay(playEntity);
            return;
        }
        // With a queue already running in the service there are three cases: the same game still
        // waiting (adopt the service's entity and re-request), the same game already through (post
        // SUCCESS), or a different game queued (post CHANGE so the user can switch).
        if (GameQueueService.isQueueing()) {
            if (GameQueueService.isInQueue(gameId)) {
                DebugLog.i(TAG, "queue still working");
                playEntity = GameQueueService.getGamePlayEntity();
                requestQueueInfo(false);
            } else if (GameQueueService.isQueueSuccess(gameId)) {
                DebugLog.i(TAG, "queue success, enter game!");
                playEntity = GameQueueService.getGamePlayEntity();
                MessageEventBusManager.getInstance().post(new GameQueueEvent(QueueType.SUCCESS, playEntity));
            } else {
                DebugLog.i(TAG, "ask to change queue");
                GamePlayEntity gamePlayEntity = GameQueueService.getGamePlayEntity();
                // The event carries the entity of the game already in the queue, while the
                // playEntity field keeps the newly requested game; the CHANGE handler needs both.
                MessageEventBusManager.getInstance().post(new GameQueueEvent(QueueType.CHANGE, gamePlayEntity));
            }
        } else {
            requestQueueInfo(false);
        }
        // Tells the service a queue screen is attached; onDestroy sets it back to false.
        GameQueueService.setUiBound(true);
    }

    /**
     * Sends an effect report with the common game fields of the playEntity field plus the given
     * status code.
     */
    private void reportStatus(int status) {
        EffectReporter.report(new MapBuilder()
                .gameId(playEntity.getGameId())
                .manufacturer(playEntity.getManufacturer())
                .channelId(playEntity.getChannelId())
                .status(status)
                .isPhone(playEntity.isPhone())
                .setGameVip(playEntity.isVipUser()));
    }

    /**
     * Writes the static debug flags for both manufacturer paths; for manufacturer code 4,
     * HmcpManager.INIT_SUCCESS is cleared when the debug scene flips or when a new access key pair
     * arrives.
     */
    private void applyDebugScene() {
        // 判断当前游戏场景（测试／正式）
        boolean isDebugScene = playEntity.isDebugScene();

        if (playEntity.getManufacturer() == 4) {
            if (isDebugScene != HMGameConst.isHMDebug) {
                HmcpManager.INIT_SUCCESS = false;
            }
            // 海马AK动态认证
            if (!playEntity.isQueue() && !TextUtils.isEmpty(playEntity.gethMAccessKeyId()) && !HMGameConst.accessKeyId.endsWith(playEntity.gethMAccessKeyId())) {
                HMGameConst.accessKeyId = playEntity.gethMAccessKeyId();
                HMGameConst.accessKey = playEntity.gethMAccessKey();
                HmcpManager.INIT_SUCCESS = false;
            }
            HMGameConst.isHMDebug = isDebugScene;
            QYGameConst.isQYDebug = false;
            DebugLog.i(TAG, "game scene is debug = " + HMGameConst.isHMDebug);
        } else {
            HMGameConst.isHMDebug = false;
            QYGameConst.isQYDebug = isDebugScene;
            DebugLog.i(TAG, "game scene is debug = " + QYGameConst.isQYDebug);
        }

    }

    /**
     * Each parser takes the current entity and returns the one to keep, so the order matters:
     * game_info first, then dynamic params, extend params, time info, and statistics. An empty
     * regString skips everything, and because playEntity starts null, that returns false on first
     * creation.
     */
    private boolean parseRegistryData(String regString) {
        DebugLog.i(TAG, "parseRegistryData: reg=", regString);

        if (!TextUtils.isEmpty(regString)) {
            RegistryBean registry = RegistryJsonUtil.parse(regString);
            // game_info and time_info are read from the raw JSON string, while the business
            // parameters come from the parsed RegistryBean fields.
            String gameinfo = EntityParser.getJsonValue(regString, "game_info");
            String timeInfo = EntityParser.getJsonValue(regString, "time_info");

            String dynamicParams = registry.biz_dynamic_params;
            String extendParams = registry.biz_extend_params;
            String statistics = registry.biz_statistics;

            if (!TextUtils.isEmpty(gameinfo)) {
                playEntity = EntityParser.parseGameInfo(gameinfo, playEntity);
            }

            if (!TextUtils.isEmpty(dynamicParams)) {
                playEntity = EntityParser.parseDynamicParams(dynamicParams, playEntity);
            }

            if (!TextUtils.isEmpty(extendParams)) {
                playEntity = EntityParser.parseExtendParams(extendParams, playEntity);
            }

            if (!TextUtils.isEmpty(timeInfo)) {
                playEntity.setTimeInfoJson(timeInfo);
                // The queueCreate point is added only when time info is present, using the
                // createTime recorded in onCreate.
                playEntity = EntityParser.addTimePoint(playEntity, "queueCreate", createTime);
            }

            if (!TextUtils.isEmpty(statistics)) {
                EntityParser.parseStatistics(statistics, playEntity);
            }
        }

        return playEntity != null;
    }

    /**
     * Builds a fresh queue dialog each time; the parameter shadows the field, so the pingbacks use
     * the entity from the ENQUEUE or REENQUEUE event.
     */
    private void showEnqueueDialog(GamePlayEntity playEntity) {
        DebugLog.i(TAG, "showEnqueueDialog");
        if (queueDialog != null && queueDialog.isShowing()) {
            DebugLog.i(TAG, "showEnqueueDialog, close previous dialog");
            queueDialog.dismiss();
        }

        queueDialog = QueueDialogFactory.createQueueDialog(this, playEntity, new QueueDialog.QueueDialogListener() {
            @Override
            public void onCancelQueue() {
                CloudGameReporter.clickPingback(playEntity, "queue_activity", "queue_panel", "cancel_queue");
                // Cancel does not stop anything directly: it posts DEQUEUE with the service's
                // entity, and the DEQUEUE case in handleGameQueueEvent stops the service and
                // exits.
                MessageEventBusManager.getInstance().post(new GameQueueEvent(QueueType.DEQUEUE, GameQueueService.getGamePlayEntity()));
            }

            @Override
            public void onContinueQueue() {
                CloudGameReporter.clickPingback(playEntity, "queue_activity", "queue_panel", "continue_queue");
                // Leaves the service running and finishes; because continueQueue is now true,
                // onDestroy shows the queue notification.
                continueQueue = true;
                exitActivity();
            }

            @Override
            public void onLeaveQueue() {
                // Leaving opens the fixed registry JSON through AuthDialogFactory.jump, then stops
                // the service, reports the process stat and finishes.
                AuthDialogFactory.jump(GameQueueActivity.this,
                        "{\"biz_id\": \"19\",\"biz_plugin\": \"com.velreren.cloudgame\",\"biz_params\": {\"biz_sub_id\":\"7\",\"biz_dynamic_params\": \"adSource=cg_play_reg_an\",\"biz_statistics\": \"\"}}");
                stopQueueService();
                CloudGameStats.getInstance().reportProcess("game.process", 80120008L, "取消排队");
                exitActivity();
            }
        });
    }

    /**
     * Handles events on the main thread; each case uses the entity carried by the event, except
     * CHANGE, which also compares it with this.playEntity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleGameQueueEvent(final GameQueueEvent queueEvent) {
        final GamePlayEntity playEntity = queueEvent.getGamePlayEntity();
        DebugLog.i(TAG, "handleGameQueueEvent " + queueEvent.getType());

        switch (queueEvent.getType()) {
            case DEQUEUE:
                // DEQUEUE records both the show and the click of the cancel panel, then stops the
                // service and exits.
                CloudGameReporter.showPingback(playEntity, "queue_activity", "cancel_panel");
                CloudGameReporter.clickPingback(playEntity, "queue_activity", "cancel_panel", "cancel");
                stopQueueService();
                CloudGameStats.getInstance().reportProcess("game.process", 80120008L, "取消排队");
                exitActivity();
                break;
            case ENQUEUE:
            // A retry enqueue (REENQUEUE) is handled the same way as a first enqueue: the service
            // starts with the event's entity, and the queue dialog replaces any earlier one.
            case REENQUEUE:
                startQueueService(playEntity);
                CloudGameReporter.showPingback(playEntity, "queue_activity", "queue_panel");
                showEnqueueDialog(playEntity);
                break;

            case UPDATE:
                // Updates are dropped while no queue dialog is showing, for example after the user
                // chose to continue in the background.
                if (queueDialog != null && queueDialog.isShowing()) {
                    queueDialog.setWaitNum(playEntity.getWaitNum());
                    queueDialog.setWaitText(WaitTextUtil.getWaitText(playEntity));
                }
                break;

            case CHANGE:
                CloudGameReporter.showPingback(playEntity, "queue_activity", "change_panel");
                // In the change dialog the event's entity is the game already queued and
                // this.playEntity is the new game; changing exits the old queue using its ticket
                // and, only on code "A00000", requests a queue for the new game.
                queueDialog = QueueDialogFactory.createChangeDialog(this, playEntity, this.playEntity, new QueueDialog.QueueDialogListener() {
                    @Override
                    public void onChangeGame() {
                        CloudGameReporter.clickPingback(playEntity, "queue_activity", "change_panel", "change");
                        // The local queue stops before the server is told, so a failed exit
                        // request still leaves no local queue running; showChangeFailed then
                        // closes the screen.
                        GameQueueService.stopCurrentQueue(false);
                        EffectReporter.buildExitQueueRequest(
                                playEntity.getGameId(),
                                playEntity.getManufacturer(),
                                playEntity.getWaitTicket(),
                                playEntity.getChannelId()
                        ).sendRequest(new IHttpCallback<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                if (response != null) {
                                    if ("A00000".equals(response.optString("code"))) {
                                        requestQueueInfo(false);
                                    } else {
                                        showChangeFailed();
                                    }
                                } else {
                                    showChangeFailed();
                                }
                            }

                            @Override
                            public void onErrorResponse(HttpException e) {
                                showChangeFailed();
                            }
                        });
                    }

                    @Override
                    public void onContinueQueue() {
                        CloudGameReporter.clickPingback(playEntity, "queue_activity", "queue_panel", "continue_queue");
                        continueQueue = true;
                        exitActivity();
                    }

                    @Override
                    public void onUserAway() {
                        CloudGameReporter.clickPingback(playEntity, "queue_activity", "change_panel", "wait");
                        CloudGameStats.getInstance().reportProcess("game.process", 80120008L, "更换游戏时用户不玩了");
                        continueQueue = true;
                        exitActivity();
                    }
                });
                break;

            case KICK_OFF:
                showKickOffDialog();
                break;

            // SUCCESS dismisses any queue dialog and stops the current queue, then jumpToGamePlay
            // stops the service and finishes.
            case SUCCESS:
                if (queueDialog != null && queueDialog.isShowing()) {
                    queueDialog.dismiss();
                }

                GameQueueService.stopCurrentQueue(false);
                jumpToGamePlay(playEntity);
                break;

            default: {
                break;
            }
        }
    }

    /**
     * The entity is passed in the intent under "game_play_entity"; calling this again for
     * REENQUEUE delivers the new entity to the running service.
     */
    private void startQueueService(GamePlayEntity playEntity) {
        Intent service = new Intent(this, GameQueueService.class);
        service.putExtra("game_play_entity", playEntity);
        startService(service);
    }

    private void stopQueueService() {
        Intent service = new Intent(this, GameQueueService.class);
        stopService(service);
    }

    /**
     * Asks the server for a queue slot or a ready session. Code "A00000" means the data is ready
     * and the game starts; "B00010" with data means wait in line; "B00020" clears the ticket,
     * phone id and token and retries with the retry tag; "B00023" is a conflict; any other code, a
     * null response, or an HTTP error ends in handleError.
     */
    private void requestQueueInfo(final boolean isRetry) {
        // The tag selects which stats record this request's timing is written to, so a retry does
        // not overwrite the first attempt's record.
        String finalTag = isRetry ? playWaitRetryTag : playWaitTag;
        CloudGameStats.getInstance().init(finalTag, "/v1/api/games/play_waiting", "game.playwait");
        CloudGameStats.getInstance().start(finalTag);
        Request request = EffectReporter.buildQueueInfoRequest(playEntity.getGameId(), playEntity.getRecordId(),
                playEntity.getChannelId(), playEntity.getWaitTicket(), playEntity.getToken(),
                playEntity.getPhoneId(), playEntity.getPhoneNum(),
                playEntity.getManufacturer(), playEntity.isVipUser(), playEntity.getVipExpireTime(), finalTag);

        CloudLog.log(TAG + ",requestQueueInfo, request: " + request.toString());

        request.sendRequest(new IHttpCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    CloudLog.log(TAG + ",requestQueueInfo, response: " + response);
                    CloudGameStats.getInstance().markResponse(finalTag);
                    String code = response.optString("code");
                    JSONObject data = response.optJSONObject("data");
                    if (!"A00000".equals(code)) {
                        DebugLog.d(TAG, " error response code=", code);
                        CloudGameStats.getInstance().reportError(finalTag,
                                CloudGameStats.parseErrorCode(code),
                                "code error");
                        // A "B00010" reply without a data object falls through to handleError with
                        // the code.
                        if ("B00010".equals(code) && data != null) {
                            EffectReporter.report(new MapBuilder()
                                    .gameId(playEntity.getGameId())
                                    .manufacturer(playEntity.getManufacturer())
                                    .channelId(playEntity.getChannelId())
                                    .status(3002)
                                    .isPhone(playEntity.isPhone())
                                    .setGameVip(playEntity.isVipUser()));

                            // isRetry is passed on so that a retry enqueue is posted as REENQUEUE
                            // and the first one as ENQUEUE.
                            handleEnqueueResponse(data, isRetry);
                        } else if ("B00020".equals(code)) {
                            // retry
                            GameQueueService.stopCurrentQueue(false);
                            playEntity.setWaitTicket(null);
                            playEntity.setPhoneId(null);
                            playEntity.setToken(null);
                            requestQueueInfo(true);
                        } else if ("B00023".equals(code)) {
                            handleQueueConflict(data);
                        } else {
                            handleError(code);
                        }
                    } else {
                        // On success the queue data is applied and the game starts; the success
                        // stat is reported after the jump is started.
                        handleQueueData(data, finalTag);
                        CloudGameStats.getInstance().reportSuccess(finalTag);
                    }
                } else {
                    CloudLog.log(TAG + "requestQueueInfo , no response: ");
                    // A null body is recorded as error 80120002, and an HTTP failure as 80120001
                    // with the exception's message.
                    CloudGameStats.getInstance().reportError(finalTag, 80120002L, "empty net");
                    handleError(null);
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                CloudLog.log("start cloud game ,http error: " + e);
                handleError(null);
                CloudGameStats.getInstance().reportError(finalTag, 80120001L, CloudGameStats.getErrorMessage(e));
            }
        });
    }


    /**
     * Copies the "waiting" object's queue size, over-queue size, retry interval and ticket into
     * the entity; the exceed count is written only when positive, so an earlier value survives a
     * reply with 0.
     */
    private void handleEnqueueResponse(JSONObject regData, boolean isReenuqeu) {
        DebugLog.i(TAG, "enqueue");

        JSONObject waitingDate = regData.optJSONObject("waiting");

        int waitingNum = waitingDate.optInt("waiting_queue_size");
        int exceedNum = waitingDate.optInt("over_waiting_queue_size");
        int retryMs = waitingDate.optInt("retry_ms");
        String ticket = waitingDate.optString("ticket");

        playEntity.setWaitNum(waitingNum);
        if (exceedNum > 0) {
            playEntity.setExceedNum(exceedNum);
        }
        playEntity.setRetryMs(retryMs);
        playEntity.setWaitTicket(ticket);

        // The queue status is pushed out before the event is posted, and the event handler then
        // starts the service and shows the dialog.
        GameQueueStarter.notifyQueueStatus(this, playEntity, 0, 0L);
        MessageEventBusManager.getInstance().post(
                new GameQueueEvent(isReenuqeu ? QueueType.REENQUEUE : QueueType.ENQUEUE, playEntity));
    }

    /**
     * Checks conflict flags in a fixed order: kicked off, user conflict, another game waiting, and
     * otherwise handleError("B00023"). For example, user_conflict with status 1 and an empty
     * message matches neither user-conflict branch and falls through to the is_another_waiting
     * check.
     */
    private void handleQueueConflict(JSONObject data) {
        if (data == null) return;

        DebugLog.i(TAG, "handleQueueConflict");
        if (data.optBoolean("kicked_off_waiting", false)) {
            DebugLog.i(TAG, "meet kicked_off_waiting");
            showKickOffDialog();
            return;
        }
        if (data.optBoolean("user_conflict", false)) {
            DebugLog.i(TAG, "meet user conflict");
            int status = data.optInt("conflict_status", 0);
            String message = data.optString("conflict_msg", "");
            DebugLog.i(TAG, "handleQueueConflict, user_conflict, conflict_status " + status);
            // Status 1 with a message only shows that message and exits; status 2 lets the user
            // choose to continue through the conflict dialog.
            if (status == 1 && !TextUtils.isEmpty(message)) {
                ToastUtils.defaultToast(getApplicationContext(), message);
                exitActivity();
                return;
            }
            if (status == 2) {
                // 允许继续穿透排队
                showUserConflictDialog();
                return;
            }
        }
        if (data.optBoolean("is_another_waiting", false)) {
            showAnotherGameDialog(data.optString("conflict_game", "游戏"));
            return;
        }
        // unknown
        handleError("B00023");
    }

    /**
     * Updates the entity from the server data and marks the data ready under the same tag before
     * starting play.
     */
    private void handleQueueData(JSONObject data, String tag) {
        GameInfoUpdater.updateFromQueueData(playEntity, data);
        CloudGameStats.getInstance().markDataReady(tag);
        jumpToGamePlay(playEntity);
    }

    /**
     * Replaces the queue dialog with a notice that cannot be cancelled, so its single button is
     * the only way out, and it exits the activity.
     */
    private void showKickOffDialog() {
        DebugLog.i(TAG, "showKickOffWaitingDialog ");
        if (queueDialog != null && queueDialog.isShowing()) {
            queueDialog.dismiss();
        }

        if (kickOffDialog != null && kickOffDialog.isShowing()) return;

        kickOffDialog = new AlertDialog1.Builder(this)
                .setPositiveBtnCss("base_view_alert_n1_confirm_green")
                .setMessage("您的账号开启了新游戏，并在本机退出了" + playEntity.getGameName() + "的运行")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitActivity();
                    }
                }).setCancelable(false).create();

        kickOffDialog.show();
    }

    /**
     * Offers to move the session to this device: the quick-switch button sends an exit-queue
     * request with an empty ticket, and on "A00000" the queue is requested again as a first
     * attempt; the other button exits.
     */
    private void showAnotherGameDialog(String gameName) {
        String message = "您的账号当前在其他设备中正在运行" +
                gameName + "，是否使用当前设备继续体验" +
                playEntity.getGameName();
        AlertDialog2 alertDialog2 = new AlertDialog2.Builder(this)
                .setMessage(message)
                .setNegativeButton("快速切换", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EffectReporter.buildExitQueueRequest(playEntity.getGameId(),
                                playEntity.getManufacturer(),
                                "",
                                playEntity.getChannelId()).sendRequest(new IHttpCallback<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                if (response != null) {
                                    DebugLog.i(TAG, "cancelGameQueue onResponse " + response.toString());
                                    String rCode = response.optString("code");
                                    if ("A00000".equals(rCode)) {
                                        requestQueueInfo(false);
                                    } else {
                                        // Any other reply code is passed to handleError, which
                                        // shows it in the toast and exits.
                                        handleError(rCode);
                                    }

                                }
                            }

                            @Override
                            public void onErrorResponse(HttpException httpException) {
                                DebugLog.i(TAG, "cancelGameQueue onErrorResponse " + httpException.toString());
                                handleError(null);
                            }
                        });
                    }
                })
                .setPositiveButton("我再想想", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitActivity();
                    }
                })
                .setCancelable(false)
                .create();

        alertDialog2.show();
    }

    /**
     * Hides the queue overlay window, starts GamePlayActivity with the given entity, then stops
     * the queue service and finishes; the activity starts before this screen closes.
     */
    private void jumpToGamePlay(GamePlayEntity playEntity) {
        CloudLog.log(TAG + ",jump2GamePlay:" + playEntity.toString());
        QueueOverlayManager.getInstance().updateQueueWindow(false, null, -1);
        Intent intent = new Intent(this, GamePlayActivity.class);
        intent.putExtra("game_play_entity", playEntity);
        // Status 3003 is reported only when the playEntity field holds a wait ticket, that is,
        // when a queue ticket was issued; direct jumps without a ticket skip it.
        if (!TextUtils.isEmpty(this.playEntity.getWaitTicket())) {
            EffectReporter.report(new MapBuilder()
                    .gameId(this.playEntity.getGameId())
                    .manufacturer(this.playEntity.getManufacturer())
                    .channelId(this.playEntity.getChannelId())
                    .status(3003)
                    .phoneId(this.playEntity.getPhoneId())
                    .isPhone(this.playEntity.isPhone())
                    .setGameVip(this.playEntity.isVipUser()));
        }

        startActivity(intent);
        stopQueueService();
        exitActivity();
    }

    /**
     * Called when the change-game exit request fails or returns a non-success code.
     */
    private void showChangeFailed() {
        ToastUtils.defaultToast(GameQueueActivity.this, "更换游戏失败");
        exitActivity();
    }

    /**
     * 退出activity的异常处理
     */
    private void handleError(String status) {
        // A non-null status is appended in parentheses, for example "B00023" for an unknown
        // conflict; null gives the plain message.
        String message = status != null ? "云主机服务异常，请稍后再试(" + status + ")" : "云主机服务异常，请稍后再试";
        ToastUtils.defaultToast(GameQueueActivity.this, message);
        EffectReporter.report(new MapBuilder()
                .gameId(this.playEntity.getGameId())
                .manufacturer(this.playEntity.getManufacturer())
                .channelId(this.playEntity.getChannelId())
                .status(3004)
                .error("queueActivity " + "handleError, code is :" + status)
                .isPhone(this.playEntity.isPhone())
                .setGameVip(this.playEntity.isVipUser())
        );

        // 播放失败上报给统计平台
        CloudLog.pingback(this.playEntity.getManufacturer(), "error", true, false, null);

        // Every error path also reports the game process stat with the same code 80120008 that is
        // used for cancelled queues, with the toast text as its message.
        CloudGameStats.getInstance().reportProcess("game.process", 80120008L, message);
        exitActivity();
    }

    /**
     * Starts the "game.process" stat from the installer's create time when that time is positive,
     * otherwise from now, and reports how long the jump to this screen took. For example, with
     * installerJump 10000 and createTime 10500, status 2003 is sent with a duration of 500.
     */
    private void reportTimeInfo() {
        String timeInfo = playEntity.getTimeInfoJson();
        try {
            JSONObject json = new JSONObject(timeInfo);
            installerJumpTime = json.optLong("installerJump");
            long installerCreateTime = json.optLong("installerCreate");
            // The stat label depends only on whether the manufacturer code is 4.
            CloudGameStats.getInstance().init("game.process",
                    playEntity.getManufacturer() == 4 ? "privilin" : "huawei",
                    "game.process");
            if (installerCreateTime > 0) {
                CloudGameStats.getInstance().startAt("game.process", installerCreateTime);
            } else {
                CloudGameStats.getInstance().start("game.process");
            }
            CloudGameStats.getInstance().begin("game.process");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 进入队列页时间上报
        if (installerJumpTime > 0) {
            EffectReporter.report(new MapBuilder()
                    .gameId(this.playEntity.getGameId())
                    .manufacturer(this.playEntity.getManufacturer())
                    .channelId(this.playEntity.getChannelId())
                    .status(2003)
                    .isPhone(this.playEntity.isPhone())
                    .setGameVip(this.playEntity.isVipUser())
                    .playDuration(createTime - installerJumpTime));
        }
    }

    /**
     * Every exit in this class comes through here, so cleanup is left to onDestroy.
     */
    private void exitActivity() {
        finish();
    }


    /**
     * Clears the service's UI-bound flag, shows the background notification only when the user
     * chose to keep queueing, unregisters from the bus, frees both request stat tags, and closes
     * any auth dialog.
     */
    @Override
    protected void onDestroy() {
        GameQueueService.setUiBound(false);
        if (continueQueue) {
            GameQueueService.showQueueNotification();
        }
        MessageEventBusManager.getInstance().unregister(this);
        CloudGameStats.getInstance().release(playWaitTag);
        CloudGameStats.getInstance().release(playWaitRetryTag);
        if (authDialog != null) {
            authDialog.dismiss();
        }
        super.onDestroy();

    }

    /**
     * Auth code "200" passes. Any other non-empty code shows the server's AUTH_FAILED tips with
     * two or three buttons, or a toast and exit when no tips exist, and returns false; with any
     * other button count no dialog is shown. An empty code passes unless this is a cloud phone
     * with less than 60 remaining, for example 59, which shows a toast and exits.
     */
    private boolean checkAuthentication() {
        String tipId = playEntity.getAuthCode();
        CloudLog.log("isUserAuthenticationPassed authCode=" + tipId);
        if (!TextUtils.isEmpty(tipId)) {
            if ("200".equals(tipId)) {
                return true;
            } else {
                DialogTipsEntity authFailedTips = playEntity.getDialogTipsEntity(DialogTipsType.AUTH_FAILED);

                if (authFailedTips != null) {
                    if (authFailedTips.getButtonsCount() == 2) {
                        DialogButtonEntity buttonEntity0 = authFailedTips.getButtonEntity(0);
                        DialogButtonEntity buttonEntity1 = authFailedTips.getButtonEntity(1);
                        // Button entities are captured by the listeners, so each click is handled
                        // with the code and URL of its own button.
                        authDialog = AuthDialogFactory.showTwoButtonDialog(this,
                                buttonEntity0.getText(), buttonEntity1.getText(),
                                authFailedTips.getContent(), new AuthDialogFactory.AuthDialogListener() {
                                    @Override
                                    public void onFirstButton() {
                                        handleDialogButton(buttonEntity0);
                                    }

                                    @Override
                                    public void onSecondButton() {
                                        handleDialogButton(buttonEntity1);
                                    }
                                });
                    } else if (authFailedTips.getButtonsCount() == 3) {
                        DialogButtonEntity buttonEntity0 = authFailedTips.getButtonEntity(0);
                        DialogButtonEntity buttonEntity1 = authFailedTips.getButtonEntity(1);
                        DialogButtonEntity buttonEntity2 = authFailedTips.getButtonEntity(2);
                        authDialog = AuthDialogFactory.showThreeButtonDialog(this,
                                buttonEntity0.getText(), buttonEntity1.getText(),
                                buttonEntity2.getText(),
                                authFailedTips.getContent(), new AuthDialogFactory.AuthDialog3ButtonListener() {
                                    @Override
                                    public void onFirstButton() {
                                        handleDialogButton(buttonEntity0);
                                    }

                                    @Override
                                    public void onSecondButton() {
                                        handleDialogButton(buttonEntity1);
                                    }

                                    @Override
                                    public void onThirdButton() {
                                        handleDialogButton(buttonEntity2);
                                    }
                                });
                    }
                } else {
                    DebugLog.i(TAG, "authFailedTips return null");
                    ToastUtils.defaultToast(this, "当前游戏可能已经下架或维护中，建议从云游戏中心再次体验");
                    exitActivity();
                }
                return false;
            }
        } else {
            if (!playEntity.isPhone() || playEntity.getRemainTime() >= 60) {
                return true;
            }

            ToastUtils.defaultToast(this, "云手机体验时长不足~");
            exitActivity();
            return false;
        }
    }

    /**
     * Used after an auth button action so the dialog is closed before the activity finishes.
     */
    private void dismissAndExit() {
        if (authDialog != null) {
            authDialog.dismiss();
        }
        exitActivity();
    }

    /**
     * 处理各个按钮点击之后的跳转
     *
     * @param buttonEntity
     */
    private void handleDialogButton(DialogButtonEntity buttonEntity) {
        // The "login" code opens the login route with actionid 1, and any other code jumps to the
        // button's URL; both cases then close the dialog and finish this activity.
        if ("login".equals(buttonEntity.getCode())) {
            QYIntent intent = new QYIntent("iqiyi://router/passport/lite");
            intent.withParams("actionid", 1);
            AuthDialogFactory.startIntent(GameQueueActivity.this, intent);
        } else {
            AuthDialogFactory.jump(GameQueueActivity.this, buttonEntity.getUrl());
        }
        dismissAndExit();
    }
}
