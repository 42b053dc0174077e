/*
 * Drives GameQueueService against a local CloudGameServer that gives a canned reply to the
 * queue-poll endpoint. Results are watched through three channels: GameQueueEvent posts on the
 * message event bus, collected in events; the service's static queue state (getGamePlayEntity,
 * isInQueue, isQueueSuccess, isQueueing); and the broadcasts and toasts Robolectric records. Each
 * test sets the reply before startQueue, then waits until an event or a state change arrives.
 * setUp starts the server and registers for events; tearDown unregisters, destroys any running
 * service and stops the server.
 */
package com.iqiyi.cloudgame.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.iqiyi.cloudgame.CloudGameServer;
import com.iqiyi.cloudgame.entity.GamePlayEntity;
import com.iqiyi.cloudgame.entity.GameQueueEvent;
import com.iqiyi.cloudgame.entity.QueueType;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.velreren.basecore.eventbus.MessageEventBusManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Queue polling in the background, as the queue screen starts it, and its end by broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class GameQueueServiceTest {
    private final CloudGameServer server = new CloudGameServer();
    /**
     * Events are added on the main thread by event-bus delivery while the test thread reads them
     * through lastEvent, hence a copy-on-write list.
     */
    private final List<GameQueueEvent> events = new CopyOnWriteArrayList<>();
    private Application app;
    private ServiceController<GameQueueService> controller;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQueueEvent(GameQueueEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        server.start();
        app = RuntimeEnvironment.getApplication();
        MessageEventBusManager.getInstance().register(this);
        // This is a static flag that would carry over between tests, so it is reset to false here;
        // the kick-off test relies on no screen being bound.
        GameQueueService.setUiBound(false);
    }

    @After
    public void tearDown() throws Exception {
        MessageEventBusManager.getInstance().unregister(this);
        // controller is null when no service was started, or when a test has already destroyed the
        // service and cleared the field itself.
        if (controller != null) {
            controller.destroy();
        }
        server.stop();
    }

    private void startQueue() {
        GamePlayEntity entity = new GamePlayEntity();
        entity.setGameId("g1");
        entity.setGameName("坦克大战");
        entity.setWaitTicket("t-1");
        // The retry interval in milliseconds is kept small so that polls repeat quickly inside the
        // tests' waits.
        entity.setRetryMs(20);
        // The entity travels in the start intent under "game_play_entity". create() then
        // startCommand(0, 1) runs onCreate and onStartCommand with flags 0 and start id 1.
        controller = Robolectric.buildService(GameQueueService.class,
                new Intent(app, GameQueueService.class).putExtra("game_play_entity", entity));
        controller.create().startCommand(0, 1);
    }

    private GameQueueEvent lastEvent() {
        // Returns null when nothing has arrived yet, which the waitFor conditions test for.
        return events.isEmpty() ? null : events.get(events.size() - 1);
    }

    @Test
    public void waitingReply_updatesThePlaceInTheQueue() throws Exception {
        // Code B00010 with a waiting block means queue size 2 and a new ticket, t-2, replacing the
        // t-1 that the first poll sends.
        server.answer("/v1/api/games/play_waiting", "{\"code\":\"B00010\",\"data\":{\"waiting\":"
                + "{\"waiting_queue_size\":2,\"retry_ms\":20,\"ticket\":\"t-2\"}}}");

        startQueue();
        CloudGameServer.waitFor(() -> lastEvent() != null);

        assertEquals(QueueType.UPDATE, lastEvent().getType());
        assertEquals(2, GameQueueService.getGamePlayEntity().getWaitNum());
        assertEquals("t-2", GameQueueService.getGamePlayEntity().getWaitTicket());
        assertTrue(GameQueueService.isInQueue("g1"));
        // The poll's request body must carry the starting ticket t-1; find looks up the recorded
        // request for that path.
        String body = server.find("/v1/api/games/play_waiting").getBody().readUtf8();
        assertTrue(body, body.contains("ticket=t-1"));
    }

    @Test
    public void phoneHandedOut_endsPollingAndKeepsThePhone() throws Exception {
        // Code A00000 with a phone id ends the wait: the service reports SUCCESS, keeps p7 on the
        // entity and broadcasts on the queue action.
        server.answer("/v1/api/games/play_waiting", "{\"code\":\"A00000\",\"data\":{\"phone_id\":\"p7\"}}");

        startQueue();
        CloudGameServer.waitFor(() -> lastEvent() != null);

        assertEquals(QueueType.SUCCESS, lastEvent().getType());
        assertTrue(GameQueueService.isQueueSuccess("g1"));
        assertEquals("p7", GameQueueService.getGamePlayEntity().getPhoneId());
        // get(0) requires the success broadcast to be the first one sent in this test.
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.iqiyi.cloudgame.queue", broadcast.getAction());
    }

    @Test
    public void threeFailedPolls_giveUpTheQueue() throws Exception {
        // Every poll gets this error code, so the failures build up until the service gives up,
        // toasts the timeout and posts DEQUEUE.
        server.answer("/v1/api/games/play_waiting", "{\"code\":\"E00500\",\"data\":{}}");

        startQueue();
        CloudGameServer.waitFor(() -> lastEvent() != null);

        assertEquals(QueueType.DEQUEUE, lastEvent().getType());
        assertEquals("排队超时，请重新进入游戏", ShadowToast.getTextOfLatestToast());
        assertFalse(GameQueueService.isQueueing());
        // The exit_waiting request is awaited only after destroy, so it may come from either the
        // give-up path or shutdown. The field is cleared so that tearDown does not destroy the
        // service a second time.
        controller.destroy();
        controller = null;
        CloudGameServer.waitFor(() -> server.find("/v1/api/games/exit_waiting") != null);
        assertNotNull(server.find("/v1/api/games/exit_waiting"));
    }

    @Test
    public void kickedOffWhileNoScreenIsShown_notifiesAndStops() throws Exception {
        // Code B00023 with kicked_off_waiting arrives while setUiBound(false) holds. The service
        // clears its entity and broadcasts status "3" with a toast naming the game.
        server.answer("/v1/api/games/play_waiting", "{\"code\":\"B00023\",\"data\":{\"kicked_off_waiting\":true}}");

        startQueue();
        // This test waits for the entity to become null rather than for an event, because this
        // path is checked through state and broadcast.
        CloudGameServer.waitFor(() -> GameQueueService.getGamePlayEntity() == null);

        assertNull(GameQueueService.getGamePlayEntity());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent kickOff = broadcasts.get(0);
        assertEquals("3", kickOff.getStringExtra("game_status"));
        assertEquals("您的账号开启了新游戏，并在本机退出了坦克大战的运行", kickOff.getStringExtra("toast_msg"));
    }

    @Test
    public void endBroadcastForTheQueuedGame_stopsTheService() throws Exception {
        server.answer("/v1/api/games/play_waiting", "{\"code\":\"B00010\",\"data\":{\"waiting\":"
                + "{\"waiting_queue_size\":2,\"retry_ms\":20,\"ticket\":\"t-2\"}}}");
        startQueue();

        // A status-2 broadcast for a different game id must be ignored, so no stopped service is
        // recorded. setPackage limits delivery to the app's own receivers.
        app.sendBroadcast(new Intent("com.iqiyi.cloudgame.queue").setPackage(app.getPackageName())
                .putExtra("game_id", "other").putExtra("game_status", "2"));
        // Idling delivers the broadcast to the receiver on the main looper before the check runs.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStoppedService());

        // The same status for g1 must stop the service, which Robolectric records as a
        // stopped-service intent naming GameQueueService.
        app.sendBroadcast(new Intent("com.iqiyi.cloudgame.queue").setPackage(app.getPackageName())
                .putExtra("game_id", "g1").putExtra("game_status", "2"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(GameQueueService.class.getName(), stopped.getComponent().getClassName());
    }
}
