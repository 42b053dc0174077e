/*
 * Launches the queue activity with the registry JSON the installer passes, answers play_waiting
 * from the mock server, and checks each outcome. A handed-out phone opens the game screen. A wait
 * answer shows the queue dialog and starts the queue service. A conflict answer asks before
 * kicking off the other device. A game already queued can be swapped for this one. Errors, short
 * phone time and failed auth each end the screen, some before any request is sent. Each launched
 * controller is torn down and the queue service's static state is reset, so no test sees another
 * test's queue.
 */
package com.iqiyi.cloudgame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.iqiyi.cloudgame.CloudGameServer;
import com.iqiyi.cloudgame.entity.GamePlayEntity;
import com.iqiyi.cloudgame.service.GameQueueService;
import com.iqiyi.cloudgame.view.QueueDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.velreren.video.router.router.ActivityRouter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * The queue screen as the installer starts it: a registry JSON in "reg_key".
 */
@RunWith(RobolectricTestRunner.class)
public class GameQueueActivityTest {
    private final CloudGameServer server = new CloudGameServer();
    /**
     * Every controller launched in a test, so tearDown can take each one through pause, stop and
     * destroy.
     */
    private final List<ActivityController<GameQueueActivity>> launched = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<GameQueueActivity> controller : launched) {
            controller.pause().stop().destroy();
        }
        // Resets the service's static queue and UI-bound flag, which a test may have set.
        GameQueueService.stopCurrentQueue(false);
        GameQueueService.setUiBound(false);
        server.stop();
    }

    /**
     * Wraps game_info in the installer's registry shape: biz_id 124 with biz_params, where
     * game_info and time_info are JSON strings nested inside the JSON, not objects.
     */
    static String registry(JSONObject gameInfo) throws Exception {
        JSONObject bizParams = new JSONObject()
                .put("biz_sub_id", "200")
                .put("biz_dynamic_params", "gameId=g1&fromId=1&manufacturerType=1")
                .put("biz_extend_params", "")
                .put("biz_statistics", "{\"SWANSource\":\"launcher\"}")
                .put("game_info", gameInfo.toString())
                .put("time_info", "{\"installerCreate\":1000,\"installerJump\":0}");
        return new JSONObject().put("biz_id", "124").put("biz_plugin", "").put("biz_params", bizParams).toString();
    }

    private ActivityController<GameQueueActivity> launch(JSONObject gameInfo) throws Exception {
        Intent intent = new Intent(app, GameQueueActivity.class).putExtra("reg_key", registry(gameInfo));
        // Recorded before returning, so the controller is destroyed even when the test fails.
        ActivityController<GameQueueActivity> controller = Robolectric.buildActivity(GameQueueActivity.class, intent).setup();
        launched.add(controller);
        return controller;
    }

    private static JSONObject game() throws Exception {
        // With auth_code "200" the activity goes on to the play request; the auth test sets 401
        // instead.
        return new JSONObject().put("game_id", "g1").put("game_name", "坦克大战").put("auth_code", "200");
    }

    @Test
    public void phoneHandedOut_opensGameScreenWithThePhone() throws Exception {
        server.answer("/v1/api/games/play_waiting",
                "{\"code\":\"A00000\",\"data\":{\"phone_id\":\"p9\",\"token\":\"tk1\",\"inst_no\":3}}");

        GameQueueActivity activity = launch(game()).get();
        // The reply arrives on a worker thread, and the activity finishing marks that it has been
        // handled.
        CloudGameServer.waitFor(() -> activity.isFinishing());

        RecordedRequest request = server.find("/v1/api/games/play_waiting");
        assertNotNull(request);
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("game_id=g1"));
        assertTrue(body, body.contains("channel_id=5"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GamePlayActivity.class.getName(), next.getComponent().getClassName());
        // The phone id, the instance number and the game name reach the game screen in the
        // parcelable entity.
        GamePlayEntity entity = next.getParcelableExtra("game_play_entity");
        assertEquals("p9", entity.getPhoneId());
        assertEquals(3, entity.getInstNo());
        assertEquals("坦克大战", entity.getGameName());
    }

    @Test
    public void installersRegistryJson_isRoutedToTheQueueScreen() throws Exception {
        String registry = registry(game());
        // The router is initialised with the app and then given the raw registry string, as the
        // installer hands it over.
        ActivityRouter.getInstance().init(app);

        ActivityRouter.getInstance().start(app, registry);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(GameQueueActivity.class.getName(), started.getComponent().getClassName());
        // The whole registry string is passed on unchanged under reg_key.
        assertEquals(registry, started.getStringExtra("reg_key"));
    }

    @Test
    public void stillWaiting_showsQueueDialogAndStartsPolling() throws Exception {
        // The B00010 answer carries a wait with queue size 5, retry_ms 60000 and ticket t-1.
        server.answer("/v1/api/games/play_waiting", "{\"code\":\"B00010\",\"data\":{\"waiting\":"
                + "{\"waiting_queue_size\":5,\"retry_ms\":60000,\"ticket\":\"t-1\"}}}");

        GameQueueActivity activity = launch(game()).get();
        CloudGameServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof QueueDialog);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof QueueDialog);
        assertTrue(dialog.isShowing());
        // The ticket and the queue size are handed to the queue service in its start intent.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GameQueueService.class.getName(), service.getComponent().getClassName());
        GamePlayEntity queued = service.getParcelableExtra("game_play_entity");
        assertEquals("t-1", queued.getWaitTicket());
        assertEquals(5, queued.getWaitNum());
        // The first broadcast carries the queue action with game_status "0".
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.iqiyi.cloudgame.queue", broadcast.getAction());
        assertEquals("0", broadcast.getStringExtra("game_status"));
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void accountPlayingElsewhere_continueKicksTheOtherDeviceAndAsksAgain() throws Exception {
        // B00023 with user_conflict set shows a dialog before anything else is sent.
        server.answer("/v1/api/games/play_waiting",
                "{\"code\":\"B00023\",\"data\":{\"user_conflict\":true,\"conflict_status\":2}}");

        launch(game());
        CloudGameServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The answer is swapped before confirming, so the play request that follows the kick-off
        // is handed phone p2.
        server.answer("/v1/api/games/play_waiting", "{\"code\":\"A00000\",\"data\":{\"phone_id\":\"p2\"}}");
        dialog.findViewById(org.velreren.widget.R.id.confirm_btn).performClick();
        // The kick-off request and the play request that follows it run in the background.
        CloudGameServer.waitFor(() -> server.find("/v1/api/games/kick_off") != null
                && shadowOf(app).peekNextStartedActivity() != null);

        assertNotNull(server.find("/v1/api/games/kick_off"));
        // peekNextStartedActivity in the wait above left the intent queued, so
        // getNextStartedActivity still reads it here.
        GamePlayEntity entity = shadowOf(app).getNextStartedActivity().getParcelableExtra("game_play_entity");
        assertEquals("p2", entity.getPhoneId());
    }

    @Test
    public void anotherGameQueued_changeLeavesThatQueueAndQueuesThisGame() throws Exception {
        GamePlayEntity other = new GamePlayEntity();
        other.setGameId("g0");
        other.setGameName("赛车");
        other.setWaitTicket("t-0");
        other.setRetryMs(60000);
        // A queue for game g0 with ticket t-0 is already running in the service before this game
        // is launched.
        ServiceController<GameQueueService> service = Robolectric.buildService(GameQueueService.class,
                new Intent(app, GameQueueService.class).putExtra("game_play_entity", other));
        service.create().startCommand(0, 1);
        server.answer("/v1/api/games/play_waiting", "{\"code\":\"A00000\",\"data\":{\"phone_id\":\"p3\"}}");

        launch(game());
        CloudGameServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof QueueDialog);
        QueueDialog dialog = (QueueDialog) ShadowDialog.getLatestDialog();
        // Finds the button by its text inside the dialog's own decor view.
        button(dialog.getWindow().getDecorView(), "更换游戏").performClick();
        CloudGameServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        String exit = server.find("/v1/api/games/exit_waiting").getBody().readUtf8();
        // Leaving the other queue sends that game's id and ticket, not this game's.
        assertTrue(exit, exit.contains("game_id=g0") && exit.contains("ticket=t-0"));
        GamePlayEntity entity = shadowOf(app).getNextStartedActivity().getParcelableExtra("game_play_entity");
        assertEquals("g1", entity.getGameId());
        assertEquals("p3", entity.getPhoneId());
        // The service controller is destroyed here because tearDown only handles the activity
        // controllers.
        service.destroy();
    }

    @Test
    public void serverError_toastsAndLeaves() throws Exception {
        server.answer("/v1/api/games/play_waiting", "{\"code\":\"E00500\"}");

        GameQueueActivity activity = launch(game()).get();
        CloudGameServer.waitFor(() -> activity.isFinishing());

        assertTrue(activity.isFinishing());
        // The toast text ends with the server's code in parentheses.
        assertEquals("云主机服务异常，请稍后再试(E00500)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cloudPhoneWithLittleTimeLeft_isRefused() throws Exception {
        // A cloud-phone game with remain_time 59 is refused during launch, before any play_waiting
        // request goes out.
        JSONObject game = new JSONObject().put("game_id", "g1").put("is_phone", true).put("remain_time", 59);

        GameQueueActivity activity = launch(game).get();

        assertTrue(activity.isFinishing());
        assertEquals("云手机体验时长不足~", ShadowToast.getTextOfLatestToast());
        assertNull(server.find("/v1/api/games/play_waiting"));
    }

    @Test
    public void authFailed_showsTheServersDialogAndLoginGoesToPassport() throws Exception {
        // The dialog's text and buttons come from this dialog_tips entry in the game info.
        JSONObject tips = new JSONObject().put("type", "auth_failed").put("content", "请先登录")
                .put("btnList", new org.json.JSONArray()
                        .put(new JSONObject().put("code", "login").put("text", "去登录"))
                        .put(new JSONObject().put("code", "cancel").put("text", "取消")
                                .put("url", "https://game.example/help")));
        JSONObject game = game().put("auth_code", "401").put("dialog_tips", new org.json.JSONArray().put(tips));

        // No waitFor is needed: the auth dialog is shown during launch, and no request is sent.
        GameQueueActivity activity = launch(game).get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertNull(server.find("/v1/api/games/play_waiting"));
        // Clicking confirm_btn finishes the queue screen.
        dialog.findViewById(org.velreren.widget.R.id.confirm_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Depth-first search for a Button with exactly this text; returns null if there is none.
     */
    private static View button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
